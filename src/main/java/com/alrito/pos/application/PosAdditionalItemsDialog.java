/*
 * Lets the cashier pick revisions, colors, sizes and up to ten lists of additional items for one
 * sales line, then writes the picks into the screen's sales document. createGroups builds the
 * group panes in their configured order, and the constructor lays the ones with buttons into a
 * scrolling grid. showDialog must be called to add the buttons and open the dialog. On OK,
 * required groups are checked recursively through their sub-groups; if none is empty, items are
 * added as new lines and property picks are written onto the line at lineNumber.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.NamaPosAdditionalItemsType;
import com.alrito.namacontrols.NamaContextMenu;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPosAdditionalItems;
import com.alrito.pos.domain.details.PosAdditionalItemsLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.util.POSResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;

public class PosAdditionalItemsDialog extends NamaDialog<ButtonType> {

	private PosItemAdditionalItems additionalItems;
	private AbsPosSalesScreen screen;
	private List<PosAdditionalItemsGroupPane> groups;
	/**
	 * Index into the sales document's details of the line that property groups change. It is
	 * swapped for a newly added line while that line's sub-groups are written, then restored.
	 */
	private int lineNumber;
	private POSItem posItem;

	public PosAdditionalItemsDialog(PosItemAdditionalItems items, AbsPosSalesScreen salesScreen, int lineNumber, POSItem item) {
		super(POSResourcesUtil.id("AdditionalItems") + " - " + item.nameByLanguage());
		this.additionalItems = items;
		this.screen = salesScreen;
		this.lineNumber = lineNumber;
		this.posItem = item;
		int rowIndex = 1;
		// Each group takes half the stage's width less ten pixels.
		double dialogWidth = screen.fetchStage().getWidth() / 2;
		ScrollPane scrollPane = new ScrollPane();
		GridPane pane = new GridPane();
		groups = createGroups(this.additionalItems, posItem);
		// Groups with no buttons are left out of the grid but kept in groups, so they are still
		// validated and processed on OK.
		for (PosAdditionalItemsGroupPane g : groups) {
			if (ObjectChecker.isNotEmptyOrNull(g.getButtons())) {
				g.setPrefWidth(dialogWidth - 10);
				pane.add(g, 0, rowIndex++);
			}
		}
		scrollPane.setFitToWidth(true);
		scrollPane.setContent(pane);
		content(scrollPane);
	}

	/**
	 * Property groups take the positions set in the settings, and the additional groups fill the
	 * free positions from 1 up in type order. With revisions at 1 and sizes at 3, the ten
	 * additional groups get 2, 4, 5 … 12. After sorting the result is revisions, group 1, sizes,
	 * group 2 and so on.
	 */
	public static List<PosAdditionalItemsGroupPane> createGroups(PosItemAdditionalItems additionalItems, POSItem posItem) {
		List<Pair<Integer, PosAdditionalItemsGroupPane>> groupsOrder = new ArrayList<Pair<Integer, PosAdditionalItemsGroupPane>>();
		List<Integer> positionsUsedInItemProperties = new ArrayList<Integer>();
		if (additionalItems.getShowItemRevisions()) {
			PosAdditionalItemsGroupPane group = new PosAdditionalItemsGroupPane(posItem, null, false,
					additionalItems.getMakeItemRevisionsRequired(), posItem.nameByLanguage() + " : " + additionalItems.getRevisionsTitleInPos(),
					PosItemBasicProperty.Revision, additionalItems.getItemRevisionsDisplayMethod(),
					ObjectChecker.toZeroIfNull(additionalItems.getAdditionalItemsCountPerPage()), true, true);
			// The configured order is used as given; equal orders are allowed, and the stable sort
			// then keeps revisions before colors before sizes.
			groupsOrder.add(new Pair<Integer,PosAdditionalItemsGroupPane>(additionalItems.getItemRevisionsOrder(), group));
			positionsUsedInItemProperties.add(additionalItems.getItemRevisionsOrder());
		}
		if (additionalItems.getShowItemColors()) {
			PosAdditionalItemsGroupPane group = new PosAdditionalItemsGroupPane(posItem, null, false,
					additionalItems.getMakeItemColorsRequired(), posItem.nameByLanguage() + " : " + additionalItems.getColorsTitleInPos(),
					PosItemBasicProperty.Color, additionalItems.getItemColorsDisplayMethod(),
					ObjectChecker.toZeroIfNull(additionalItems.getAdditionalItemsCountPerPage()), true, true);
			groupsOrder.add(new Pair<Integer,PosAdditionalItemsGroupPane>(additionalItems.getItemColorsOrder(), group));
			positionsUsedInItemProperties.add(additionalItems.getItemColorsOrder());
		}
		if (additionalItems.getShowItemSizes()) {
			PosAdditionalItemsGroupPane group = new PosAdditionalItemsGroupPane(posItem, null, false,
					additionalItems.getMakeItemSizesRequired(), posItem.nameByLanguage() + " : " + additionalItems.getSizesTitleInPos(),
					PosItemBasicProperty.Size, additionalItems.getItemSizesDisplayMethod(),
					ObjectChecker.toZeroIfNull(additionalItems.getAdditionalItemsCountPerPage()), true, true);
			groupsOrder.add(new Pair<Integer,PosAdditionalItemsGroupPane>(additionalItems.getItemSizesOrder(), group));
			positionsUsedInItemProperties.add(additionalItems.getItemSizesOrder());
		}
		List<PosAdditionalItemsGroupPane> groups = new ArrayList<PosAdditionalItemsGroupPane>();
		// addItemsGroup adds one group per call unless the settings are empty, so the dialog
		// always gets ten candidate groups, which keeps the position filling below predictable.
		addItemsGroup(additionalItems.getAdditionalItems1(), NamaPosAdditionalItemsType.AdditionalItems1, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems2(), NamaPosAdditionalItemsType.AdditionalItems2, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems3(), NamaPosAdditionalItemsType.AdditionalItems3, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems4(), NamaPosAdditionalItemsType.AdditionalItems4, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems5(), NamaPosAdditionalItemsType.AdditionalItems5, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems6(), NamaPosAdditionalItemsType.AdditionalItems6, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems7(), NamaPosAdditionalItemsType.AdditionalItems7, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems8(), NamaPosAdditionalItemsType.AdditionalItems8, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems9(), NamaPosAdditionalItemsType.AdditionalItems9, additionalItems, groups, posItem);
		addItemsGroup(additionalItems.getAdditionalItems10(), NamaPosAdditionalItemsType.AdditionalItems10, additionalItems, groups, posItem);
		// additional item groups fill the positions not taken by revisions, colors and sizes
		int position = 1;
		// Each pass either skips a position held by a property group or gives it to the next
		// additional group, and the loop ends once every group has a position.
		while (ObjectChecker.isNotEmptyOrNull(groups)) {
			if (!positionsUsedInItemProperties.contains(position))
				groupsOrder.add(new Pair<Integer,PosAdditionalItemsGroupPane>(position, groups.remove(0)));
			position++;
		}
		// List.sort is stable, so groups with the same position keep the order in which they were
		// added.
		groupsOrder.sort(Comparator.comparing(Pair::getX));
		return groupsOrder.stream().map(Pair::getY).collect(Collectors.toList());
	}

	public void showDialog() {
		// The dialog pane's height is the stage's height divided by 1.5, two thirds of it.
		getDialogPane().setPrefHeight(screen.fetchStage().getHeight() / 1.5);
		setResizable(true);
		addOkButton("");
		addCancelButton("");
		dialogHandler();
	}

	private void dialogHandler() {
		// Old errors are cleared first so each OK press shows only the current missing groups, all
		// joined one per line.
		setOkAction(e -> {
			removeErrors();
			StringBuilder errors = new StringBuilder();
			if (isAnyRequiredEmpty(groups, posItem, errors))
				error(errors.toString());
			else
				addSelectedToDoc(groups);
		});
		showAndWait();
	}

	/**
	 * Walks the groups depth-first, naming sub-group messages after the sub-group's basic item; |=
	 * keeps checking after the first error so every missing group is reported.
	 */
	private boolean isAnyRequiredEmpty(List<PosAdditionalItemsGroupPane> groups, POSItem basicItem, StringBuilder errors) {
		boolean hasErrors = false;
		for (PosAdditionalItemsGroupPane group : groups) {
			if (ObjectChecker.isNotEmptyOrNull(group.getSubGroups()))
				hasErrors |= isAnyRequiredEmpty(group.getSubGroups(), group.getBasicItem(), errors);
			// A required property group with no buttons is not checked, while a required
			// additional-items group is checked even when it has no buttons.
			if (group.isRequired() && (ObjectChecker.isEmptyOrNull(group.getGroupForProperty()) || ObjectChecker.isNotEmptyOrNull(group.getButtons()))) {
				if (ObjectChecker.isEmptyOrNull(group.getSelectedButtons())) {
					String message = basicItem.nameByLanguage() + " : " + group.getText() + " مطلوبة ";
					// The Arabic text is the default and the English one is used when isArabic is
					// false or null.
					if (ObjectChecker.isFalseOrNull(POSResourcesUtil.isArabic()))
						message = basicItem.nameByLanguage() + " : " + group.getText() + " required";
					errors.append(message);
					errors.append("\n");
					hasErrors = true;
				}
			}
		}
		return hasErrors;
	}

	public static void addItemsGroup(List<? extends AbsPosAdditionalItems> items, NamaPosAdditionalItemsType type,
			PosItemAdditionalItems additionalItems, List<PosAdditionalItemsGroupPane> groups, POSItem item) {
		// With empty settings nothing is added, so the group count and the positions in
		// createGroups shrink.
		if (ObjectChecker.isEmptyOrNull(additionalItems))
			return;
		// Uses the first settings line of the matching type, or a new blank line when none
		// matches, so every type still gets a group.
		PosAdditionalItemsLine line = additionalItems.getAdditionalItemsSettings().stream()
				.filter(l -> ObjectChecker.areEqual(l.getAdditionalItemsType(), type)).findFirst().orElse(new PosAdditionalItemsLine());
		PosAdditionalItemsGroupPane group = new PosAdditionalItemsGroupPane(item, (List) items, line,
				ObjectChecker.toZeroIfNull(additionalItems.getAdditionalItemsCountPerPage()));
		groups.add(group);
	}

	/**
	 * Groups are handled in display order; this method is also called again for the sub-groups of
	 * each item that is added.
	 */
	private void addSelectedToDoc(List<PosAdditionalItemsGroupPane> groups) {
		AbsPOSSales salesDoc = screen.getSalesDoc();
		for (PosAdditionalItemsGroupPane group : groups) {
			addDetailsToDoc(salesDoc, group);
		}
	}

	private void addDetailsToDoc(AbsPOSSales salesDoc, PosAdditionalItemsGroupPane group) {
		List<PosAdditionalItemBtn> selectedButtons = group.getSelectedButtons();
		if (ObjectChecker.isEmptyOrNull(selectedButtons))
			return;
		// Groups with no property add each selected item as a new line; property groups change the
		// existing line instead.
		if (ObjectChecker.isEmptyOrNull(group.getGroupForProperty())) {
			selectedButtons.forEach(b -> {
				POSItem item = b.getItem();
				// The document's size before the add is the index the new line receives.
				int lineIndex = salesDoc.fetchDetails().size();
				POSResult result = new POSResult();
				// Each selected item is added once with quantity one and the unit of its button.
				salesDoc.addSalesLine(POSResourcesUtil.fetchMainRegister(), item.getCode(), lineIndex, BigDecimal.ONE, true, screen, true, b.getPosUnit(),
						result);
				if (result.isSucceeded()) {
					// Pointing lineNumber at the new line makes the property sub-groups of this
					// item write onto it rather than the main line; the saved value is put back
					// afterwards.
					int mainLineNumber = lineNumber;
					lineNumber = lineIndex;
					// Only the sub-groups built for this button's item are written, matched by
					// item id.
					List<PosAdditionalItemsGroupPane> subGroups = group.getSubGroups().stream()
							.filter(g -> ObjectChecker.areEqual(g.getBasicItem().getId(), item.getId())).collect(Collectors.toList());
					if (ObjectChecker.isNotEmptyOrNull(subGroups))
						addSelectedToDoc(subGroups);
					lineNumber = mainLineNumber;
				} else {
					POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
				}
			});
		} else {
			// lineNumber is the line passed to the constructor, or the added line while its
			// sub-groups are handled.
			AbsPOSSalesLine line = (AbsPOSSalesLine) salesDoc.fetchDetails().get(lineNumber);
			// Only the first selected button counts here, so a property group gives one value to
			// the line.
			Map.Entry<String, String> pair = (Map.Entry<String, String>) selectedButtons.get(0).getUserData();
			// A revision stores the entry's key as the revision id; a size or color passes the
			// whole entry to fillColorOrSizeCols with the matching column.
			if (ObjectChecker.areEqual(group.getGroupForProperty(), PosItemBasicProperty.Revision))
				line.getItemDimensions().setRevisionId(pair.getKey());
			else if (ObjectChecker.isAnyEqualToFirst(group.getGroupForProperty(), PosItemBasicProperty.Size, PosItemBasicProperty.Color))
				NamaContextMenu.fillColorOrSizeCols(
						ObjectChecker.isAnyEqualToFirst(group.getGroupForProperty(), PosItemBasicProperty.Size) ? POSSalesTableFields.Size_Col
								: POSSalesTableFields.Color_Col,
						line.getItemDimensions(), pair);
			// The unit price and free lines are worked out again because the line's dimensions
			// have just changed.
			salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), line, false, screen);
		}
	}

}

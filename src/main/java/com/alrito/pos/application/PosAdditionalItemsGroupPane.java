/*
 * Builds a collapsible POS panel of selectable buttons, either one per value of an item's
 * revision, colour or size, or one per inventory item matched by a list of additional-item lines.
 * For item lines, listItemsAndFillGroup turns the lines into an OR query through the static
 * type-to-criteria map, counts and fetches one page of items, rebuilds the buttons and hands them
 * to fillPaneContent, which lays them out in a grid with the nested sub-group box below. The
 * search field and paging buttons rerun that listing, sharing listingCurrentPage and
 * listingMaxPage, and are enabled only while the pane is expanded. Sub-groups for a chosen item
 * are added and removed by item id, and toNormalGroup copies the pane's state into a plain group
 * object.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.modules.namapos.enums.ItemPropertiesDisplayMethod;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.controllers.PosAdditionalItemsGroup;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPosAdditionalItems;
import com.alrito.pos.domain.details.PosAdditionalItemsLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class PosAdditionalItemsGroupPane extends TitledPane {

	private boolean multiSelect;
	private boolean required;
	private List<AbsPosAdditionalItems> additionalItems;
	private PosItemBasicProperty groupForProperty;
	/**
	 * Columns per grid row in fillPaneContent; the sub-group box also spans this many columns.
	 */
	private int btnsPerRow = 5;
	private List<PosAdditionalItemBtn> buttons = new ArrayList<>();
	private GridPane paneContent;
	private NamaVBox subGroupsPane;
	private List<PosAdditionalItemsGroupPane> subGroups = new ArrayList<>();
	private POSItem basicItem;
	private int countOfItemsPerPage = 10;
	private Label pageInfoLabel = new NamaLabel();
	private TextField searchField;
	/**
	 * Zero-based current page and last valid page index; listItemsAndFillGroup sets the maximum
	 * and the paging handlers keep the current page within 0 to that maximum.
	 */
	private int listingCurrentPage = 0;
	private int listingMaxPage = 0;
	private Button prevBtn = new Button(">>");
	private Button nextBtn = new Button("<<");
	/**
	 * Holds the default revision once isDefaultProperty has looked it up, so later entries of the
	 * same pane reuse it.
	 */
	private String defaultRevision = null;
	/**
	 * Shared by every pane and filled by typeCriteriaMap(String) on its first call.
	 */
	private static HashMap<String, TypeCriteriaObj> typeCriteriaMap = new HashMap<>();

	/**
	 * Takes the multi-select, required, search and paging flags from the settings line and titles
	 * the pane as the item name plus that line's POS title; with no property passed, the pane
	 * lists items from the lines.
	 */
	public PosAdditionalItemsGroupPane(POSItem basicItem, List<AbsPosAdditionalItems> lines, PosAdditionalItemsLine settingsLine, int countOfItems) {
		this(basicItem, lines, settingsLine.getCanMultiSelect(), settingsLine.getMakeAddItemsRequired(), basicItem.nameByLanguage() + " : " + ObjectChecker.toStringOrEmpty(settingsLine.getTitleInPOS()),  null, null,
				countOfItems, settingsLine.getAddSearchButton(), settingsLine.getAddPagingButton());
	}

	public PosAdditionalItemsGroupPane(POSItem basicItem, List<AbsPosAdditionalItems> lines, Boolean canMultiSelect, Boolean makeRequired, String title, PosItemBasicProperty property, String strPropertiesDisplayMethod,
			int countOfItems, Boolean addSearchBtn, Boolean addPagingBtn) {
		ItemPropertiesDisplayMethod propertiesDisplayMethod;
		// An unknown name makes valueOf throw IllegalArgumentException; a null or empty one falls
		// back to CodeAndName.
		if (ObjectChecker.isNotEmptyOrNull(strPropertiesDisplayMethod))
			propertiesDisplayMethod = ItemPropertiesDisplayMethod.valueOf(strPropertiesDisplayMethod);
		else
			propertiesDisplayMethod = ItemPropertiesDisplayMethod.CodeAndName;
		ScrollPane pane = new ScrollPane();
		paneContent = new GridPane();
		paneContent.setVgap(5);
		paneContent.setHgap(5);
		// These Boolean arguments are unboxed here, so passing null throws.
		this.multiSelect = canMultiSelect;
		this.required = makeRequired;
		this.additionalItems = lines;
		this.groupForProperty = property;
		if (countOfItems > 0) {
			// A count of zero or less keeps the default of 10, which keeps the page division in
			// listItemsAndFillGroup away from zero.
			countOfItemsPerPage = countOfItems;
		}
		this.basicItem = basicItem;
		subGroupsPane = new NamaVBox();
		GridPane headerPane = new GridPane();

		Label titleOfTitledPane = new Label(title);
		searchField = new TextField();
		searchField.setPromptText(POSResourcesUtil.id("search") + " ...");
		NamaHBox btnsBox = new NamaHBox();
		NamaHBox searchHBox = new NamaHBox();
		prevBtn.setVisible(false);
		nextBtn.setVisible(false);
		btnsBox.getChildren().addAll(prevBtn, nextBtn);
		// Search and paging start disabled because the pane starts collapsed, and the listener
		// below keeps them enabled exactly while it is expanded.
		disableSearchAndPaging(true);
		this.expandedProperty().addListener((observable, oldValue, expanded) -> {
			if (expanded)
				disableSearchAndPaging(false);
			else
				disableSearchAndPaging(true);
		});
		headerPane.add(titleOfTitledPane, 0, 0);
		headerPane.add(searchHBox, 1, 0);
		HBox pageInfo = new HBox();
		pageInfo.setPadding(new Insets(5, 20, 5, 20));
		pageInfo.getChildren().add(pageInfoLabel);
		POSSettingsUtil.setFonts(18, getClass().getClassLoader(), titleOfTitledPane, prevBtn, nextBtn, pageInfoLabel);
		headerPane.add(pageInfo, 2, 0);
		headerPane.add(btnsBox, 3, 0);
		// Each text change restarts at the first page, since the filter changes the match count
		// and so the page range.
		searchField.textProperty().addListener((observable, oldValue, newValue) -> {
			listingCurrentPage = 0;
			listItemsAndFillGroup(newValue);
		});
		nextBtn.setOnAction(event -> {
			if (listingCurrentPage < listingMaxPage) {
				listingCurrentPage++;
				listItemsAndFillGroup();
			}
		});
		prevBtn.setOnAction(event -> {
			if (listingCurrentPage > 0) {
				listingCurrentPage--;
				listItemsAndFillGroup();
			}
		});
		nextBtn.setTooltip(new POSTooltip("next"));
		prevBtn.setTooltip(new POSTooltip("previous"));
		if (addSearchBtn) {
			searchHBox.getChildren().add(searchField);
			HBox.setHgrow(searchField, Priority.ALWAYS);
		}
		if (addPagingBtn) {
			prevBtn.setVisible(true);
			nextBtn.setVisible(true);
		}
		// The four header columns take 30, 45, 15 and 10 percent of the width for the title,
		// search box, page info and paging buttons.
		headerPane.getColumnConstraints().addAll(createGridWidthConstraint(30), createGridWidthConstraint(45), createGridWidthConstraint(15), createGridWidthConstraint(10));
		this.setGraphic(headerPane);
		// the title is the pane's text (read by the dialog's messages, sub-groups and REST), shown once in the header
		this.setText(title);
		// GRAPHIC_ONLY shows only the header grid, so the text set above is not drawn a second
		// time.
		this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		this.setPadding(new Insets(0, 10, 5, 10));
		pane.setPadding(new Insets(0, 10, 5, 10));
		pane.setContent(paneContent);
		this.setContent(pane);
		this.setExpanded(false);
		POSSettingsUtil.setFonts(20, getClass().getClassLoader(), this);

		// A property group builds its buttons once from the fetched map and never pages; otherwise
		// item lines drive a paged listing, and with neither the grid stays empty, without even
		// the sub-group box.
		if (groupForProperty != null) {

			Map<String, String> properties = new HashMap<>();
			if (ObjectChecker.areEqual(groupForProperty, PosItemBasicProperty.Revision))
				properties = POSItem.fetchRevisions(basicItem.getId());
			else if (ObjectChecker.areEqual(groupForProperty, PosItemBasicProperty.Color))
				properties = POSItem.fetchColors(basicItem);
			else if (ObjectChecker.areEqual(groupForProperty, PosItemBasicProperty.Size))
				properties = POSItem.fetchSizes(basicItem);
			// Each map entry becomes one button; only in a revision group can isDefaultProperty
			// mark one as the default.
			properties.entrySet().forEach(prop -> {
				buttons.add(new PosAdditionalItemBtn(prop, null, this, null, propertiesDisplayMethod, isDefaultProperty(groupForProperty, basicItem, prop)));
			});
			fillPaneContent();
		} else if (ObjectChecker.isNotEmptyOrNull(additionalItems)) {
			listItemsAndFillGroup();
		}
	}

	private void disableSearchAndPaging(boolean disabled) {
		prevBtn.setDisable(disabled);
		nextBtn.setDisable(disabled);
		searchField.setDisable(disabled);
		pageInfoLabel.setDisable(disabled);
	}

	private void listItemsAndFillGroup() {
		listItemsAndFillGroup(null);
	}

	private void listItemsAndFillGroup(String textToSearch) {
		String query = " where ( ";
		HashMap<String, Object> params = new HashMap<>();
		int index = 1;
		// One criterion per line, with each parameter suffixed by the line's 1-based position so
		// lines of the same type keep distinct names: an InvItem line then an ItemClass1 line give
		// " where (  id = :id1 or  itemClass1 = :itemClass2 ) ", with id1 bound to the raw UUID
		// and itemClass2 to the loaded class entity.
		for (AbsPosAdditionalItems line : additionalItems) {
			TypeCriteriaObj typeCriteriaObj = typeCriteriaMap(line.getItemType());
			if (ObjectChecker.isNotEmptyOrNull(typeCriteriaObj)) {
				query += typeCriteriaObj.query + index;
				params.put(typeCriteriaObj.paramId + index, typeCriteriaObj.function.apply(line.getItemID()));
			}
			if (index < additionalItems.size()) {
				query += " or ";
			} else {
				query += " ) ";
			}
			index++;
		}
		// Search matches name1 under Arabic and name2 otherwise, as a substring through the
		// surrounding % wildcards.
		if (ObjectChecker.isNotEmptyOrNull(textToSearch)) {
			if (POSResourcesUtil.isArabic()) {
				query += " and name1 like :val ";
			} else {
				query += " and name2 like :val ";
			}
			params.put("val", "%" + textToSearch + "%");
		}
		Number count = POSPersister.count(POSItem.class, query, params);
		// With 25 matches and 10 per page, (25 - 1) / 10 gives 2, so pages 0 to 2 and the label
		// reads "1 - 3"; zero matches gives (0 - 1) / 10, which Java truncates to 0.
		listingMaxPage = (count.intValue() - 1) / countOfItemsPerPage;
		pageInfoLabel.setText(listingCurrentPage + 1 + " - " + (listingMaxPage + 1) + " " + POSResourcesUtil.id("page"));

		// Fetches only the current page, loading id, code and both names, ordered by code
		// ascending.
		List<POSItem> items = POSPersister.selectTop(POSItem.class, query, countOfItemsPerPage, "asc", params, true, new DTOPageData(listingCurrentPage, countOfItemsPerPage),
				Arrays.asList("id", "code", "name1", "name2"), "code");
		// Clearing replaces the previous page's buttons, so getSelectedButtons and toNormalGroup
		// see only the page now shown.
		buttons.clear();
		if (ObjectChecker.isNotEmptyOrNull(items)) {
			items.forEach(i -> {
				buttons.add(new PosAdditionalItemBtn(null, i, this, fetchAdditionalLineForItem(i), null, false));
			});
		}

		fillPaneContent();
	}

	/**
	 * Returns the first line in list order whose item ID equals the item's own id or the id of its
	 * section or any of its ten classes, or null when none matches; this links a listed item back
	 * to the line that brought it in.
	 */
	private AbsPosAdditionalItems fetchAdditionalLineForItem(POSItem item) {
		return additionalItems.stream().filter(l ->
				ObjectChecker.areEqual(l.getItemID(), item.getId())
				|| isEqualItemDim(item.getSection(), l)
				|| isEqualItemDim(item.getItemClass1(), l)
				|| isEqualItemDim(item.getItemClass2(), l)
				|| isEqualItemDim(item.getItemClass3(), l)
				|| isEqualItemDim(item.getItemClass4(), l)
				|| isEqualItemDim(item.getItemClass5(), l)
				|| isEqualItemDim(item.getItemClass6(), l)
				|| isEqualItemDim(item.getItemClass7(), l)
				|| isEqualItemDim(item.getItemClass8(), l)
				|| isEqualItemDim(item.getItemClass9(), l)
				|| isEqualItemDim(item.getItemClass10(), l)).findFirst().orElse(null);
	}

	/**
	 * False when the item has no value for that dimension.
	 */
	private static boolean isEqualItemDim(POSMasterFile obj, AbsPosAdditionalItems l) {
		return ObjectChecker.isNotEmptyOrNull(obj) && ObjectChecker.areEqual(l.getItemID(), obj.getId());
	}

	private static ColumnConstraints createGridWidthConstraint(int widthPercent) {
		ColumnConstraints constraints = new ColumnConstraints();
		constraints.setPercentWidth(widthPercent);
		constraints.setHgrow(Priority.ALWAYS);
		return constraints;
	}

	/**
	 * Lays buttons left to right, btnsPerRow to a row, then starts a fresh row for the sub-group
	 * box spanning all columns: 7 buttons fill rows 0 and 1 and put the box on row 2, 5 buttons
	 * put it on row 1, and no buttons put it on row 0.
	 */
	private void fillPaneContent() {
		paneContent.getChildren().clear();
		int col = 0, row = 0;
		for (PosAdditionalItemBtn btn : buttons) {
			if (col == btnsPerRow) {
				row++;
				col = 0;
			}
			paneContent.add(btn, col++, row);
		}
		if (col != 0) {
			row++;
			col = 0;
		}
		paneContent.add(subGroupsPane, col, row++, btnsPerRow, 1);
	}

	/**
	 * Does nothing for a null item or one without additional items; otherwise nests the groups
	 * that PosAdditionalItemsDialog.createGroups builds for the item in a titled pane headed by
	 * this pane's text plus the item name, and records them in subGroups so callers reach them
	 * through getSubGroups.
	 */
	public void addSubGroupForItem(POSItem item) {
		if (item == null)
			return;
		PosItemAdditionalItems posItemAdditionalItems = POSResourcesUtil.fetchAdditionalItemsForItem(item);
		if (posItemAdditionalItems == null)
			return;
		TitledPane subGroupPane = new POSAdditionalItemsSubGroupPane(item);
		subGroupPane.setText(getText() + " : " + item.nameByLanguage());
		subGroupPane.setExpanded(false);
		subGroupPane.setStyle("-fx-text-fill: green");
		POSSettingsUtil.setFonts(22, getClass().getClassLoader(), subGroupPane);
		NamaVBox container = new NamaVBox();
		container.setSpacing(3);
		List<PosAdditionalItemsGroupPane> groups = PosAdditionalItemsDialog.createGroups(posItemAdditionalItems, item);
		container.getChildren().addAll(groups);
		subGroupPane.setContent(container);
		subGroupsPane.getChildren().add(subGroupPane);
		subGroups.addAll(groups);
	}

	/**
	 * Matches by item id in both lists; the cast holds because only addSubGroupForItem adds to the
	 * private subGroupsPane, and it adds only POSAdditionalItemsSubGroupPane instances.
	 */
	public void removeSubGroupsForItem(POSItem item) {
		subGroupsPane.getChildren().removeIf(g -> ObjectChecker.areEqual(((POSAdditionalItemsSubGroupPane) g).getItem().getId(), item.getId()));
		subGroups.removeIf(g -> ObjectChecker.areEqual(g.getBasicItem().getId(), item.getId()));
	}

	public List<PosAdditionalItemsGroupPane> getSubGroups() {
		return subGroups;
	}

	/**
	 * Only revision groups have a default: the item's default revision is looked up by code on the
	 * first call and kept in defaultRevision, then each entry's key is compared with it, and an
	 * empty result marks nothing.
	 */
	private boolean isDefaultProperty(PosItemBasicProperty groupForProperty, POSItem basicItem, Map.Entry<String, String> prop) {
		if (ObjectChecker.areNotEqual(groupForProperty, PosItemBasicProperty.Revision))
			return false;
		defaultRevision = defaultRevision == null ? ObjectChecker.toStringOrEmpty(POSItem.findDefaultRevision(basicItem.getCode())) : defaultRevision;
		if (ObjectChecker.isEmptyOrNull(defaultRevision))
			return false;
		return ObjectChecker.areEqual(prop.getKey(), defaultRevision);
	}

	public POSItem getBasicItem() {
		return basicItem;
	}

	// Fills the item type to query criteria map on first use
	public static TypeCriteriaObj typeCriteriaMap(String type) {
		// Any non-empty map counts as already filled. Each entry pairs a criterion, its parameter
		// base name and how the line's UUID becomes the bound value: the UUID itself for InvItem,
		// the entity loaded by id for the section and class types. An unknown type returns null
		// and adds no criterion.
		if (ObjectChecker.isNotEmptyOrNull(typeCriteriaMap))
			return typeCriteriaMap.get(type);
		typeCriteriaMap.put("InvItem", new TypeCriteriaObj(" id = :id", "id", id -> id));
		typeCriteriaMap.put("ItemSection", new TypeCriteriaObj(" section = :section", "section", id -> POSPersister.findByID(POSItemSection.class, id)));
		typeCriteriaMap.put("ItemClass1", new TypeCriteriaObj(" itemClass1 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass1.class, id)));
		typeCriteriaMap.put("ItemClass2", new TypeCriteriaObj(" itemClass2 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass2.class, id)));
		typeCriteriaMap.put("ItemClass3", new TypeCriteriaObj(" itemClass3 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass3.class, id)));
		typeCriteriaMap.put("ItemClass4", new TypeCriteriaObj(" itemClass4 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass4.class, id)));
		typeCriteriaMap.put("ItemClass5", new TypeCriteriaObj(" itemClass5 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass5.class, id)));
		typeCriteriaMap.put("ItemClass6", new TypeCriteriaObj(" itemClass6 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass6.class, id)));
		typeCriteriaMap.put("ItemClass7", new TypeCriteriaObj(" itemClass7 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass7.class, id)));
		typeCriteriaMap.put("ItemClass8", new TypeCriteriaObj(" itemClass8 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass8.class, id)));
		typeCriteriaMap.put("ItemClass9", new TypeCriteriaObj(" itemClass9 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass9.class, id)));
		typeCriteriaMap.put("ItemClass10", new TypeCriteriaObj(" itemClass10 = :itemClass", "itemClass", id -> POSPersister.findByID(POSItemClass10.class, id)));
		return typeCriteriaMap.get(type);
	}

	public PosItemBasicProperty getGroupForProperty() {
		return groupForProperty;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public boolean isRequired() {
		return required;
	}

	public List<PosAdditionalItemBtn> getButtons() {
		return buttons;
	}

	/**
	 * Filters the buttons of the current page by their selection state.
	 */
	public List<PosAdditionalItemBtn> getSelectedButtons() {
		return buttons.stream().filter(b -> b.isSelected()).collect(Collectors.toList());
	}
	
	/**
	 * Copies the title, flags, property and the buttons now held, each converted by toNormalBtn,
	 * into a plain group.
	 */
	public PosAdditionalItemsGroup toNormalGroup() {
		PosAdditionalItemsGroup group = new PosAdditionalItemsGroup();
		group.setTitle(getText());
		group.setMultiSelect(multiSelect);
		group.setRequired(required);
		group.setGroupForProperty(groupForProperty);
		group.setButtons(buttons.stream().map(PosAdditionalItemBtn::toNormalBtn).collect(Collectors.toList()));
		return group;
	}

	/**
	 * One entry of the type map: the criterion text, the parameter name to which
	 * listItemsAndFillGroup appends an index, and the function producing the bound value.
	 */
	static class TypeCriteriaObj {
		String query;
		String paramId;
		Function<UUID, Object> function;

		public TypeCriteriaObj(String query, String paramId, Function<UUID, Object> function) {
			this.query = query;
			this.paramId = paramId;
			this.function = function;
		}

	}
}

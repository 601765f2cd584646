package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.util.POSFreeItemMatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

/**
 * Lists the free items still pending on the invoice's lines and lets the
 * cashier add them by scanning.
 * <ul>
 * <li>{@code mustAddItemFreeItemsBeforePayment} is ON → "Continue Payment"
 * stays disabled until every pending entitlement has been added.</li>
 * <li>Setting OFF → adding is allowed but not required.</li>
 * </ul>
 * Scanning an item that is not among the pending free offers shows an error.
 */
public class NamaPendingFreeItemsDialog extends NamaDialog<ButtonType> {

	private final AbsPOSSales salesDoc;
	private final POSRegistery register;
	private final AbsPosSalesScreen view;
	private final boolean mustAdd;

	private final List<PendingFreeEntitlement> entitlements;
	private final NamaVBox labelsBox = new NamaVBox(8);
	private final NamaSearchBox scanField;
	private NamaButton continueBtn;
	private boolean continueClicked;

	/**
	 * mustAdd is read from the POS config once, so a later config change does not affect an open
	 * dialog.
	 */
	private NamaPendingFreeItemsDialog(AbsPOSSales salesDoc, POSRegistery register, AbsPosSalesScreen view, Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent) {
		super("pendingFreeItemsTitle");
		this.salesDoc = salesDoc;
		this.register = register;
		this.view = view;
		this.mustAdd = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getMustAddItemFreeItemsBeforePayment());
		this.entitlements = buildEntitlements(pendingByParent);
		// view may be null; the search box then gets no stage.
		this.scanField = new NamaSearchBox(POSItem.class, view, "details.item.item", view == null ? null : view.fetchStage(), false);
		this.scanField.setSuppressScreenSelectAction(true);
		// With the search button hidden, items arrive only through the code box.
		this.scanField.getSearchBtn().setVisible(false);
		PosScene.applyScannerOnlyIfNeeded(scanField);
		getDialogPane().setId("pending-free-items-dialog");
		POSSettingsUtil.addStyleSheetFor("css/pendingfreeitems.css", getDialogPane());
		setResizable(true);
		buildContent();
		// Must run after buildContent, which creates continueBtn.
		refreshControlsState();
	}

	/**
	 * @return true when the dialog was closed without "Continue Payment" (or
	 *         without all pending free items being added); false otherwise.
	 */
	public static boolean showDialogAndWait(AbsPOSSales salesDoc, POSRegistery register, AbsPosSalesScreen view, Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent) {
		NamaPendingFreeItemsDialog dialog = new NamaPendingFreeItemsDialog(salesDoc, register, view, pendingByParent);
		dialog.scanField.getCodeBox().requestFocus();
		dialog.showAndWait();
		// continueClicked is set only by "Continue Payment" or by scanning the last pending item,
		// so closing any other way returns true.
		return !dialog.continueClicked;
	}

	/** One entry per pending free item of each parent line, carrying its remaining quantity. */
	private static List<PendingFreeEntitlement> buildEntitlements(Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent) {
		List<PendingFreeEntitlement> list = new ArrayList<>();
		// claimAsFree fills entitlements in this list's order, which follows the map's iteration
		// order.
		pendingByParent.forEach((parent, frees) -> frees.forEach(free -> list.add(new PendingFreeEntitlement(parent, free))));
		return list;
	}

	private void buildContent() {
		NamaVBox body = new NamaVBox();
		body.getStyleClass().add("pfi-body");

		NamaLabel header = new NamaLabel("customerHasPendingFreeItems");
		header.getStyleClass().add("pfi-header");
		body.getChildren().add(header);

		// Each entitlement gets a row: a bullet, a name, an optional sub-text, and a quantity badge.
		labelsBox.getStyleClass().add("pfi-list-box");
		ScrollPane scroller = new ScrollPane(labelsBox);
		scroller.setFitToWidth(true);
		scroller.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		scroller.getStyleClass().add("pfi-scroller");
		body.getChildren().add(scroller);
		rebuildLabels();

		// selected is null when nothing was picked; onItemSelected then falls back to the typed
		// code.
		scanField.setAfterSelectionFunc(selected -> {
			onItemSelected((POSItem) selected);
			return null;
		});
		MaterialTextField scanBox = new MaterialTextField(scanField, POSResourcesUtil.id("scanFreeItemPrompt"));
		scanBox.getStyleClass().add("pfi-scan-field");
		// Lift the floating label by half its own height plus 8 pixels.
		scanBox.getFloatingLabel().translateYProperty().bind(scanBox.getFloatingLabel().heightProperty().divide(-2).subtract(8));
		// Leave some space between the list and the scan field.
		NamaVBox.setMargin(scanBox, new Insets(14, 0, 0, 0));
		body.getChildren().add(scanBox);

		continueBtn = new NamaButton("continuePayment");
		continueBtn.getStyleClass().add("apply-button");
		continueBtn.setOnAction(e -> {
			// Ignores the action while the button is disabled.
			if (continueBtn.isDisabled()) {
				return;
			}
			continueClicked = true;
			hide();
		});
		body.getChildren().add(continueBtn);
		content(body);
	}

	/**
	 * Fulfilled entitlements are skipped; if none are left, a single empty-state label is shown
	 * instead.
	 */
	private void rebuildLabels() {
		labelsBox.getChildren().clear();
		boolean any = false;
		for (PendingFreeEntitlement e : entitlements) {
			if (e.isFulfilled()) {
				continue;
			}
			labelsBox.getChildren().add(buildEntitlementRow(e));
			any = true;
		}
		if (!any) {
			NamaLabel empty = new NamaLabel("allFreeItemsAdded");
			empty.getStyleClass().add("pfi-empty-state");
			labelsBox.getChildren().add(empty);
		}
	}

	/** One styled row: bullet, name + optional sub-text, and a quantity badge. */
	private Node buildEntitlementRow(PendingFreeEntitlement e) {
		NamaHBox row = new NamaHBox();
		row.getStyleClass().add("pfi-row");

		NamaLabel bullet = new NamaLabel("•");
		bullet.getStyleClass().add("pfi-bullet");

		NamaVBox textBox = new NamaVBox(2);
		NamaLabel name = new NamaLabel(entitlementHeading(e));
		name.getStyleClass().add("pfi-section-label");
		textBox.getChildren().add(name);
		String groupChoices = groupChoiceList(e);
		if (groupChoices != null) {
			NamaLabel sub = new NamaLabel(POSResourcesUtil.id("chooseOneFromGroup", groupChoices));
			sub.getStyleClass().add("pfi-sub-text");
			textBox.getChildren().add(sub);
		}
		NamaHBox.setHgrow(textBox, Priority.ALWAYS);

		// stripTrailingZeros turns 2.000 into 2, and toPlainString keeps 10 from showing as 1E+1
		// after stripping.
		NamaLabel qtyBadge = new NamaLabel("× " + e.remainingQty.stripTrailingZeros().toPlainString());
		qtyBadge.getStyleClass().add("pfi-qty-badge");

		row.getChildren().addAll(bullet, textBox, qtyBadge);
		return row;
	}

	/** The group name for a group entitlement, else the item name itself. */
	private String entitlementHeading(PendingFreeEntitlement e) {
		if (e.group != null) {
			return e.group.nameByLanguage();
		}
		return e.free.getItem().nameByLanguage();
	}

	/** Comma-separated list of the free-group's item choices, or null for a plain item. */
	private String groupChoiceList(PendingFreeEntitlement e) {
		if (e.group == null) {
			return null;
		}
		// Lines with no item or an empty name are dropped; if none remain, null is returned and no
		// sub-text is shown.
		String items = e.group.getDetails().stream().map(line -> line.getItem() == null ? null : line.getItem().nameByLanguage())
				.filter(ObjectChecker::isNotEmptyOrNull).collect(Collectors.joining(", "));
		return ObjectChecker.isEmptyOrNull(items) ? null : items;
	}

	/**
	 * Handles a scanned or typed item: when no item was selected, the typed code
	 * is looked up; a match is claimed as a pending free item, a miss shows an
	 * error. Afterwards the scan field is cleared and focused again, unless all
	 * entitlements are fulfilled, in which case the dialog closes.
	 */
	private void onItemSelected(POSItem scanned) {
		// Read before the field is cleared below.
		String typedCode = scanField.getCodeBox().getText();
		BigDecimal scannedQty = BigDecimal.ONE;
		// The typed text is parsed only when the search produced no item.
		if (scanned == null && ObjectChecker.isNotEmptyOrNull(typedCode)) {
			TypedScan typedScan = resolveTypedScan(typedCode.trim());
			scanned = typedScan.item;
			scannedQty = typedScan.qty;
		}
		// Empty input with no item clears the field without an error.
		if (scanned == null) {
			if (ObjectChecker.isNotEmptyOrNull(typedCode)) {
				POSErrorAndInfoMessagesUtil.showError(POSResourcesUtil.id("itemNotFoundForBarcode", typedCode), fetchStage());
			}
			scanField.clear();
			scanField.getCodeBox().requestFocus();
			return;
		}
		// Any scanned quantity beyond what the matching entitlements still owe is not added.
		if (!claimAsFree(scanned, scannedQty)) {
			POSErrorAndInfoMessagesUtil.showError(POSResourcesUtil.id("itemNotInPendingFreeOffers"), fetchStage());
			scanField.clear();
			scanField.getCodeBox().requestFocus();
			return;
		}
		// The dialog closes here, so the labels and controls are not refreshed.
		if (allEntitlementsFulfilled()) {
			// Just satisfied the last pending free item — close like clicking
			// "Continue Payment".
			continueClicked = true;
			hide();
			return;
		}
		rebuildLabels();
		refreshControlsState();
		scanField.clear();
		scanField.getCodeBox().requestFocus();
	}

	private boolean allEntitlementsFulfilled() {
		return entitlements.stream().allMatch(PendingFreeEntitlement::isFulfilled);
	}

	/** Adds the scanned quantity to free lines if it matches the remaining free entitlements. */
	private boolean claimAsFree(POSItem scanned, BigDecimal scannedQty) {
		// Splits the scanned quantity across matching entitlements in list order. E.g. a scan of 3
		// against two matching entitlements owing 2 each adds a free line of 2 and one of 1,
		// leaving the second owing 1.
		BigDecimal unclaimedQty = scannedQty;
		boolean claimed = false;
		for (PendingFreeEntitlement e : entitlements) {
			if (unclaimedQty.signum() <= 0) {
				break;
			}
			if (e.isFulfilled() || !e.matches(scanned)) {
				continue;
			}
			BigDecimal claimedQty = unclaimedQty.min(e.remainingQty);
			// Each claim adds its own free line carrying this entitlement's UOM, dimensions,
			// parent line id and group.
			salesDoc.addSalesFreeLine(register, scanned, salesDoc.fetchDetails().size(), claimedQty, e.free.getQty().getUom(), e.free.getSpecificDimensions(), e.parent.getId(), null, e.group, false, false, view);
			e.decrement(claimedQty);
			unclaimedQty = unclaimedQty.subtract(claimedQty);
			claimed = true;
		}
		return claimed;
	}

	/** Supports typed scanner input such as "quantity*barcode" or "barcode*quantity". */
	private TypedScan resolveTypedScan(String typedCode) {
		// Only exactly two parts are treated as quantity and code. Any other count looks up the
		// whole text with quantity 1. Since split drops trailing empty strings, "5*" is looked up
		// as the code "5*".
		String[] parts = typedCode.split("\\*");
		if (parts.length != 2) {
			return new TypedScan(findItemByCodeOrBarcode(typedCode), BigDecimal.ONE);
		}
		// "3*ABC" resolves on this first try. For "ABC*3", "ABC" is not a number, so the reversed
		// order is tried next.
		TypedScan qtyThenCode = resolveTypedScan(parts[0], parts[1]);
		if (qtyThenCode.item != null) {
			return qtyThenCode;
		}
		return resolveTypedScan(parts[1], parts[0]);
	}

	/**
	 * A quantity that is invalid or not positive yields no item, so the caller tries the other
	 * order. If both fail, the "not found" error shows the whole typed text.
	 */
	private TypedScan resolveTypedScan(String qtyText, String code) {
		BigDecimal qty = parsePositiveQty(qtyText.trim());
		if (qty == null) {
			return new TypedScan(null, BigDecimal.ONE);
		}
		return new TypedScan(findItemByCodeOrBarcode(code.trim()), qty);
	}

	/**
	 * Returns null for zero, negative or non-numeric text.
	 */
	private static BigDecimal parsePositiveQty(String qtyText) {
		try {
			BigDecimal qty = new BigDecimal(qtyText);
			return qty.signum() > 0 ? qty : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Checks the item code first, then the barcode, whose item is loaded by id.
	 */
	private static POSItem findItemByCodeOrBarcode(String code) {
		if (ObjectChecker.isEmptyOrNull(code)) {
			return null;
		}
		POSItem item = (POSItem) POSPersister.findByCode(POSItem.class, code);
		if (item != null) {
			return item;
		}
		POSItemCode barcode = (POSItemCode) POSPersister.findByCode(POSItemCode.class, code);
		if (barcode != null && barcode.getItemId() != null) {
			return POSPersister.findByID(POSItem.class, barcode.getItemId());
		}
		return null;
	}

	private void refreshControlsState() {
		boolean hasPending = !allEntitlementsFulfilled();
		// Continue stays disabled only while items are pending and the config requires adding
		// them. Scanning is disabled once nothing is pending.
		continueBtn.setDisable(mustAdd && hasPending);
		scanField.setDisable(!hasPending);
		// Move focus to "Continue Payment" once nothing remains.
		if (!hasPending) {
			continueBtn.requestFocus();
		}
	}

	private Stage fetchStage() {
		return view == null ? null : view.fetchStage();
	}

	/**
	 * Opens the item search dialog restricted to the items that the pending
	 * free entitlements offer.
	 */
	private void openFilteredSearchDialog(ActionEvent event) {
		Set<UUID> ids = collectEligibleItemIds();
		// Nothing to search for when no items are eligible.
		if (ObjectChecker.isEmptyOrNull(ids)) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		NamaPOSSearchDialog.POSSearchRequest req = new NamaPOSSearchDialog.POSSearchRequest();
		req.klass = POSItem.class;
		req.fieldId = scanField.getOnField();
		req.screen = scanField.getScreen();
		req.customeType = scanField.getCustomeType();
		req.parameters = params;
		req.fromOpenDocAction = ObjectChecker.isTrue(scanField.getFromOpenDocAction());
		req.searchInAllRegisters = false;
		req.register = register;
		String condition = NamaPOSSearchDialog.calcCondition(req) + " and id in :pendingFreeItemIds";
		params.put("pendingFreeItemIds", new ArrayList<>(ids));
		NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>(scanField.getOnField());
		searchDialog.fromDialog(this);
		searchDialog.showDialog(event, scanField, condition, params, 0);
	}

	/**
	 * Walks the still-pending entitlements and collects the items that could
	 * satisfy at least one of them: the explicit item on a loose-item
	 * entitlement, or every member of a free-group entitlement.
	 */
	private Set<UUID> collectEligibleItemIds() {
		Set<UUID> ids = new HashSet<>();
		for (PendingFreeEntitlement e : entitlements) {
			if (e.isFulfilled()) {
				continue;
			}
			if (e.group != null) {
				for (POSFreeGroupLine line : e.group.getDetails()) {
					if (line.getItem() != null) {
						ids.add(line.getItem().getId());
					}
				}
			} else if (e.free.getItem() != null) {
				ids.add(e.free.getItem().getId());
			}
		}
		return ids;
	}

	/**
	 * A pending free-item entitlement of a parent line: the offer it belongs
	 * to, its optional free group and the quantity still owed, which is
	 * decremented as the cashier claims units through the dialog.
	 */
	private static class PendingFreeEntitlement {
		private final AbsPOSSalesLine parent;
		private final POSItemSalesFreeItem free;
		private final POSFreeItemGroup group;
		private BigDecimal remainingQty;

		private PendingFreeEntitlement(AbsPOSSalesLine parent, POSItemSalesFreeItem free) {
			this.parent = parent;
			this.free = free;
			// The group is loaded once. An empty group id makes this a plain-item entitlement.
			this.group = ObjectChecker.isEmptyOrNull(free.getGroupId()) ? null : POSPersister.findByID(POSFreeItemGroup.class, free.getGroupId());
			// claimAsFree takes at most remainingQty, so decrement never goes below zero. A
			// starting quantity of zero or less counts as fulfilled from the outset.
			this.remainingQty = free.getQty().getValue();
		}

		private boolean matches(POSItem scanned) {
			return POSFreeItemMatcher.matches(scanned, free, group);
		}

		private void decrement(BigDecimal claimedQty) {
			remainingQty = remainingQty.subtract(claimedQty);
		}

		private boolean isFulfilled() {
			return remainingQty.signum() <= 0;
		}
	}

	private static class TypedScan {
		private final POSItem item;
		private final BigDecimal qty;

		private TypedScan(POSItem item, BigDecimal qty) {
			this.item = item;
			this.qty = qty;
		}
	}
}

package com.alrito.pos.application;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSLabeledTextArea;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSPendingReturnUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.stage.Popup;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSDocumentType docType;
	protected Node invCodeTextField;
	protected NamaTextField salesReturnCodeTextField = new NamaTextField(POSFieldType.Text);

	protected NamaTextField deductionPercent;
	protected NamaTextField deductionValue;
	protected NamaTextField netValue;

	@Override
	public void onCustomerRemoved() {
		getSalesDoc().setCustomer(null);
		// The address field is refreshed along with the customer.
		updateFieldsEvent(Arrays.asList("customer", "customerAddress"), salesDoc);
	}

	/**
	 * True when some table line has no match in details; an empty table gives false.
	 */
	private boolean newItemsAdded(List<? extends AbsPOSSalesLine> details) {
		ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
		for (AbsPOSSalesLine tableLine : items) {
			int matchedIndex = CollectionsUtility.find(details,
					(first, second) -> _lambda$newItemsAdded$145((AbsPOSSalesLine) first, (AbsPOSSalesLine) second),
					tableLine);
			if (matchedIndex == -1)
				return true;
		}
		return false;
	}

	// True unless the document holds both invoice lines and return lines
	private boolean invoiceOnlyOrReturnOnly() {
		// Every detail is cast to POSSalesRepalcementLine, so a document holding other line types
		// fails here.
		boolean isInvoice = CollectionsUtility.filter(salesDoc.fetchDetails(),
				line -> _lambda$invoiceOnlyOrReturnOnly$146((POSSalesRepalcementLine) line)).size() > 0;
		boolean isReturn = CollectionsUtility.filter(salesDoc.fetchDetails(),
				line -> _lambda$invoiceOnlyOrReturnOnly$147((POSSalesRepalcementLine) line)).size() > 0;
		return ObjectChecker.isAnyFalseOrNull(isInvoice, isReturn);
	}

	public void addItemOrItemList(TableView<POSMasterFile> table, BigDecimal qty, Boolean free,
								  POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, POSMasterFile selectedItem,
								  boolean freeItemsOnInvoiceOffer, boolean freeFromItemsCount) {
		List<POSMasterFile> selectedLines = CollectionsUtility.filter(table.getItems(),
				item -> _lambda$addItemOrItemList$148((POSMasterFile) item));
		addItemOrItemList(qty, free, offerLine, freeItemGroup, selectedItem, freeItemsOnInvoiceOffer,
				freeFromItemsCount, selectedLines);
	}

	public void addItemOrItemList(BigDecimal qty, Boolean free,
								  POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, POSMasterFile selectedItem,
								  boolean freeItemsOnInvoiceOffer, boolean freeFromItemsCount, List<POSMasterFile> selectedLines) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(selectedLines)) {
			// A non-empty selection wins over selectedItem. The new line's index is the current
			// table size.
			getSalesDoc().addItemsList(register, selectedLines, qty, free, offerLine, freeItemGroup,
					freeItemsOnInvoiceOffer, freeFromItemsCount, this);
		} else if (ObjectChecker.isNotEmptyOrNull(selectedItem)) {
			// free is unboxed here, so it must not be null when a single item is added.
			if (free) {
				getSalesDoc().addSalesFreeLine(register, (POSItem) selectedItem, getSalesTable().getItems().size(), qty,
						AbsPOSSales.fetchUnitFor((POSItem) selectedItem, freeItemGroup), new POSItemSpecificDimensions(),
						null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeFromItemsCount, this);
			} else {
				POSResult result = new POSResult();
				getSalesDoc().addSalesLine(register, selectedItem.getCode(), getSalesTable().getItems().size(), qty,
						true, this, result);
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			}
		}
	}

	protected Stage stage;

	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();

	public void fillFieldsMapWith(String fieldId, Class klass) {
		// A second call with the same fieldId replaces the earlier entry.
		map.put(fieldId, new IPOSFieldInfo() {

			@Override
			public void update(AbsPOSSales posSales) {

			}

			@Override
			public String namaField() {
				return fieldId;
			}

			@Override
			public String posFieldValue() {
				POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
				if (ObjectChecker.isEmptyOrNull(posRegistery))
					return "";
				// The value is read from the main register on every call; an empty string means
				// there is no register or no dimension of that class.
				POSSavable dim = posRegistery.fetchDim(klass);
				if (ObjectChecker.isEmptyOrNull(dim))
					return "";
				return dim.getId().toString();
			}
		});
	}

	private void deductionValAction() {
		String dedValue = this.deductionValue.getText();
		if (ObjectChecker.isEmptyOrNull(dedValue)) {
			dedValue = "0.0";
		}
		// An empty field counts as zero; text that is not a number makes BigDecimal throw
		// NumberFormatException.
		BigDecimal deductionValue = new BigDecimal(dedValue);
		if (salesDoc instanceof PosCancelReservation) {
			((PosCancelReservation) salesDoc).setDeductionValue(deductionValue);
			BigDecimal deductionPercentage = NaMaMath
					.calcPercentage(((PosCancelReservation) salesDoc).getReservationAmount(), deductionValue);
			deductionPercent.setText("" + deductionPercentage);
			((PosCancelReservation) salesDoc).setDeductionPercentage(deductionPercentage);
			// Net is the reservation amount minus the deduction, e.g. 500 - 50 = 450.
			BigDecimal netValue_ = ((PosCancelReservation) salesDoc).getReservationAmount().subtract(deductionValue);
			((PosCancelReservation) salesDoc).setNetValue(netValue_);
			netValue.setText("" + netValue_);
		}
	}

	private void deductionPercentAction() {
		String deduPercent = deductionPercent.getText();
		if (ObjectChecker.isEmptyOrNull(deduPercent))
			deduPercent = "0.0";
		BigDecimal deductionPercentage = new BigDecimal(deduPercent);
		if (salesDoc instanceof PosCancelReservation) {
			((PosCancelReservation) salesDoc).setDeductionPercentage(deductionPercentage);
			BigDecimal deductionValue_ = NaMaMath
					.calcPercentageValue(((PosCancelReservation) salesDoc).getReservationAmount(), deductionPercentage);
			deductionValue.setText("" + deductionValue_);

			((PosCancelReservation) salesDoc).setDeductionValue(deductionValue_);
			// Value, percentage and net stay in step whichever field was edited, e.g. a value of
			// 50 on 500 gives a net of 450.
			BigDecimal netValue_ = ((PosCancelReservation) salesDoc).getReservationAmount().subtract(deductionValue_);
			((PosCancelReservation) salesDoc).setNetValue(netValue_);
			netValue.setText("" + netValue_);
		}
	}

	public static void deleteAction(Event e, AbsPosSalesScreen screen) {
		// Return and replacement screens take the code from the return field; other screens take
		// it from the invoice field.
		String docCode = !screen.isReturn() && !screen.isReplacement() ? ((NamaTextField) screen.invCodeTextField).getText()
				: screen.salesReturnCodeTextField.getText();
		AbsPOSSales doc = (AbsPOSSales) POSPersister.findByCode(screen.fetchDocumentClass(), docCode);
		if (!PosScene.confirmDelete(e, null, screen))
			return;

		if (ObjectChecker.areEqual(doc.docType(), POSDocumentType.Invoice)) {
			deletePOSHeldSalesInvoices(e, screen, Arrays.asList((POSSalesInvoice) doc), () -> {
			});
		} else
			deleteAction(e, screen, doc);

		// A fresh document is started after any confirmed delete, whether or not anything was
		// removed.
		screen.addNewDocument();
	}

	public static void deleteAction(Event e, AbsPosSalesScreen screen, AbsPOSSales salesDoc) {
		if (ObjectChecker.isEmptyOrNull(salesDoc))
			return;

		// Only held documents are deleted. The checks run in order: pending-return check, then the
		// CanDeleteHold capability.
		if (!salesDoc.getHold())
			return;

		if (!POSPendingReturnUtil.canDelete(salesDoc, screen.getStage(), e))
			return;

		POSResult result = POSSecurityUtil.checkIfHasCapability(screen, salesDoc,
				POSSecurityCapability.CanDeleteHold);
		if (result.isFailed())
			return;
		// On a return, its credit note is deleted with action history before the return itself.
		if (screen.isReturn() && ObjectChecker.isNotEmptyOrNull(((POSSalesReturn) salesDoc).getCreditNote()))
			POSPersister.deleteWithActionHistory(((POSSalesReturn) salesDoc).getCreditNote());
		POSResult deleteResult = POSPersister.delete(salesDoc);
		if (deleteResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(deleteResult, screen.getStage());
		}

	}

	public static void deletePOSHeldSalesInvoices(Event e, AbsPosSalesScreen screen, List<POSSalesInvoice> invoices,
												  Runnable afterDeleteAction) {
		POSResult result = new POSResult();
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing()))
			deletePOSHeldSalesInvoices(e, screen, invoices, "", afterDeleteAction, result);
		else {
			StringBuilder deleteReason = new StringBuilder();
			NamaDialog<ButtonType> deleteReasonDialog = new NamaDialog<ButtonType>("deletionReason");
			POSLabeledTextArea deleteReasonTextField = new POSLabeledTextArea("deletionReason");
			deleteReasonDialog.content(deleteReasonTextField);
			deleteReasonDialog.addOkButton("");
			deleteReasonDialog.setOkAction(actionEvent -> {
				// The dialog stays open with an error only when the config requires a reason and
				// none was typed.
				if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getMakeHeldInvoiceDeletionReasonRequired())
						&& ObjectChecker.isEmptyOrNull(deleteReasonTextField.getValue())) {
					deleteReasonDialog.error("Deletion reason required");
					return;
				} else {
					deleteReasonDialog.removeErrors();
				}
			});
			Optional<ButtonType> dialogResult = deleteReasonDialog.showAndWait();
			// The reason is kept only when the dialog closes with an APPLY button; any other close
			// passes an empty reason and deletion still goes ahead.
			if (dialogResult.isPresent() && ObjectChecker.areEqual(dialogResult.get().getButtonData(), ButtonBar.ButtonData.APPLY))
				deleteReason.append(ObjectChecker.toStringOrEmpty(deleteReasonTextField.getValue()));
			deletePOSHeldSalesInvoices(e, screen, invoices, ObjectChecker.toStringOrEmpty(deleteReason), afterDeleteAction, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, screen.getStage());
			}
		}
	}

	public static void deletePOSHeldSalesInvoices(Event e, AbsPosSalesScreen screen, List<POSSalesInvoice> invoices,
												  String deletionReason, Runnable afterDeleteAction, POSResult result) {
		if (ObjectChecker.isEmptyOrNull(invoices))
			return;

		// Invoices that are not held are removed from the caller's own list, so callers see the
		// shortened list afterwards.
		invoices.removeIf(i -> !i.getHold());

		boolean sent = false;

		// Each invoice is read again by id, so the sent-to-server check below uses the stored
		// state rather than the caller's copy.
		List<POSSalesInvoice> invs = new ArrayList<>();
		for (POSSalesInvoice inv : invoices) {
			invs.add(POSPersister.findByID(POSSalesInvoice.class, inv.getId()));
		}
		// Deletion stops at the first held invoice not yet sent to the server when sending on shift closing is on
		com.alrito.common.utilities.Callback callback = t -> {
			for (POSSalesInvoice salesDoc : invs) {
				if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing())
						&& ObjectChecker.isFalse(salesDoc.isSentHeldToServer()))
					return;
				deleteAction(e, screen, salesDoc);
			}
			Platform.runLater(afterDeleteAction);
		};

		// With sending on shift closing off or unset, deletion runs at once; otherwise the
		// callback and reason go to handleExceptions, and a false return marks the result as
		// FailedToSendHeldInvoices.
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing()))
			callback.done(null);
		else {
			sent = POSDataWriterUtil
					.handleExceptions(v -> _lambda$deletePOSHeldSalesInvoices$153(invs, callback, deletionReason, (Void) v));
			if (!sent) {
				result.failure("FailedToSendHeldInvoices");
			}
		}

	}

	public void removeDiscountsAction() {
		if (salesDoc.isOldPaidInvoice() || ObjectChecker.areEqual(docType, POSDocumentType.Return))
			return;
		// Only held documents or documents not yet persisted may be edited; return lines are left
		// untouched.
		if (ObjectChecker.isNotEmptyOrNull(salesTable.getItems()) && (salesDoc.getHold() || !POSEntityUtil.isPersistedDoc(docType, salesDoc))) {
			ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
			for (AbsPOSSalesLine line : items) {
				if (isReturnLine(line))
					continue;
				POSDiscountTax posDiscountTax = new POSDiscountTax();
				posDiscountTax.setPercentage(BigDecimal.ZERO);
				posDiscountTax.setValue(BigDecimal.ZERO);
				line.setDiscount1(posDiscountTax);
				// One zeroed discount object is shared by all eight slots, so changing one slot's
				// object changes them all.
				line.setDiscount2(posDiscountTax);
				line.setDiscount3(posDiscountTax);
				line.setDiscount4(posDiscountTax);
				line.setDiscount5(posDiscountTax);
				line.setDiscount6(posDiscountTax);
				line.setDiscount7(posDiscountTax);
				line.setDiscount8(posDiscountTax);
				// Setting the line back at its own index makes the observable list report a
				// change, so the table redraws the edited line.
				salesTable.getItems().set(salesTable.getItems().indexOf(line), line);
			}
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
		// Taxes are cleared after discounts even when the table is empty; an old paid invoice or a
		// return document returns before reaching this.
		removeTaxesAction();
	}

	public void removeTaxesAction() {
		if (ObjectChecker.areEqual(docType, POSDocumentType.Return))
			return;
		// Without the CanCancelTaxes capability, the method returns with no change and no message.
		if (!POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanCancelTaxes).isSucceeded())
			return;
		if (ObjectChecker.isNotEmptyOrNull(salesTable.getItems()) && (salesDoc.getHold() || !POSEntityUtil.isPersistedDoc(docType, salesDoc))) {
			ObservableList<AbsPOSSalesLine> items = salesTable.getItems();
			for (AbsPOSSalesLine line : items) {
				if (isReturnLine(line))
					continue;
				POSDiscountTax posDiscountTax = new POSDiscountTax();
				posDiscountTax.setPercentage(BigDecimal.ZERO);
				posDiscountTax.setValue(BigDecimal.ZERO);
				line.setTax1(posDiscountTax);
				line.setTax2(posDiscountTax);
				salesTable.getItems().set(salesTable.getItems().indexOf(line), line);
			}
			updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}

	public static void showHelpMenu(IHasToolBar hasToolBar) {
		// The menu node is looked up by its id and must exist as a POSSlideMenu; each call toggles
		// it.
		POSSlideMenu slideMenu = (POSSlideMenu) hasToolBar.fetchPane().lookup("#" + hasToolBar.menuId());
		if (slideMenu.isShown()) {
			slideMenu.hide();
		} else
			slideMenu.show();
	}

	protected NamaSearchBox table;

	public static Dialog activatedDialog;

	private void fireHoldInvoiceSelection(AbsPOSSales invoice, Popup popup, Event e) {
		if (!POSPendingReturnUtil.canOpen(invoice, stage))
			return;

		if (!notSavedOrChangedData()
				|| (notSavedOrChangedData() && PosScene.continueWithoutSaving(e, activatedDialog, this))) {
			openInvoice(invoice, true, e);
			// This runs after openInvoice, so it uses the id of whatever salesDoc holds at that
			// point.
			POSSalesInvoice.deleteTableEntries(salesDoc.getId());
			if (popup != null)
				popup.hide();
		}
	}

}

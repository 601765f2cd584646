package com.alrito.pos.application;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.contracts.common.DTOINamaPOSHasSrcInvoice;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.modules.namapos.enums.CaptainOrderInvoicePrintingMode;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.orm.POSEntitySaveRequest;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.ValidateDocRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import javafx.application.Platform;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.stage.Stage;
import javafx.util.StringConverter;

abstract public class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected AbsPOSSales salesDoc;
	protected NamaTableView<AbsPOSSalesLine> salesTable;
	protected POSDocumentType docType;
	protected POSTotalsShowPanel showPane;
	protected NamaSearchBox currencyName;
	protected NamaSearchBox warehouse;
	protected NamaSearchBox location;
	protected NamaSearchBox toLocation;
	protected NamaSearchBox itemCodeField;
	protected NamaSearchBox customerCodeTextField;
	protected NamaTextField customerAddress;
	protected NamaComboBox<String> returnTypeCombo;
	private boolean showingReturnTypeOfDoc;
	protected NamaSearchBox addressRegion;
	protected NamaSearchBox reservation;
	protected NamaSearchBox docCategory;
	protected NamaSearchBox toWarehouse;
	protected POSSubsidiaryBox posSubsidiaryBox;
	protected NamaTimeField fromTime;
	protected NamaTimeField toTime;
	protected NamaDatePicker reservationDate;

	protected boolean renderingExistDoc = false;

	public static <T extends DTOAbsPOSSalesDoc & DTOINamaPOSHasSrcInvoice> POSResult saveOperation(
		POSEntitySaveRequest saveRequest, AbsPosSalesScreen screen) {
		// Warn on re-commit of old returns if enabled
		if (POSEntityUtil.isReturn(saveRequest.salesDoc.docType())
			&& ObjectChecker.isTrue(POSGeneralSettings.getProperty("preventOldReturnRecommit"))) {
			// The error is shown only when a return with this code already exists locally, and the
			// save goes on either way.
			POSSalesReturn salesReturn =
				(POSSalesReturn) POSPersister.findByCode(POSSalesReturn.class, saveRequest.salesDoc.getCode());
			if (salesReturn != null) {
				POSErrorAndInfoMessagesUtil.showError(
					"يرجى عدم تغيير أي شئ و الاتصال بشركة المثال حالاً لحل هذه المشكلة بإذن الله", screen.getStage());
			}
		}
		if (screen != null) {
			// Header fields are copied into the document so the save uses the values on screen.
			screen.updateSalesDocData();
		}
		return POSEntityMediator.saveOperation(saveRequest);
	}

	public void updateSalesDocData() {
		if (salesDoc instanceof POSOrderReservation) {
			try {
				((POSOrderReservation) salesDoc).setFromTime(fromTime.fetchValue());
				((POSOrderReservation) salesDoc).setToTime(toTime.fetchValue());
				((POSOrderReservation) salesDoc).setReservationDate(reservationDate.fetchValueAsDate());
			} catch (Exception e) {
				// A bad reservation time or date is logged, and the rest of the header is still
				// copied.
				POSLogger.error(e);
			}
		}
		salesDoc.updateCustomer(customerCodeTextField.getIdBox().getText(), this);
		salesDoc.updateDocCategory(docCategory.getIdBox().getText());
		salesDoc.updateWarehouse(warehouse.getIdBox().getText());
		salesDoc.updateToWarehouse(toWarehouse.getIdBox().getText());
		salesDoc.updateLocator(location.getIdBox().getText(), this);
		salesDoc.updateToLocator(toLocation.getIdBox().getText(), this);
		salesDoc.updateCurrency(currencyName.getIdBox().getText(), true, this);
		salesDoc.setAddress(customerAddress.getText());
		salesDoc.setAddressRegion((PosAddressRegion) addressRegion.fetchValue());
		salesDoc.updateReservation(reservation.getIdBox().getText(), true);
		// The subsidiary is updated only when the box exists and a type is chosen.
		if (ObjectChecker.isNotEmptyOrNull(posSubsidiaryBox) && ObjectChecker.isNotEmptyOrNull(posSubsidiaryBox.getTypeCombo().getValue()))
			salesDoc.updateSubsidiary(posSubsidiaryBox.getReference(), posSubsidiaryBox.getType());
	}

	public boolean notSavedOrChangedData() {
		UUID id = (getSalesDoc() == null) ? null : getSalesDoc().getId();
		// A document with no id has nothing to compare against, so it counts as unchanged.
		if (ObjectChecker.isEmptyOrNull(id))
			return false;
		AbsPOSSales salesDocument = (AbsPOSSales) POSPersister.findByID(fetchDocumentClass(), id);
		// The document has an id but is not persisted yet. It is treated as unsaved only when the
		// table holds lines.
		if (ObjectChecker.isEmptyOrNull(salesDocument) && ObjectChecker.isNotEmptyOrNull(salesTable.getItems()))
			return true;
		if (ObjectChecker.isEmptyOrNull(salesDocument) && ObjectChecker.isEmptyOrNull(salesTable.getItems()))
			return false;
		AbsPOSSales lastDoc = POSResourcesUtil.lastScreensDocs.get(docType);
		if (ObjectChecker.isNotEmptyOrNull(lastDoc)) {
			// For a persisted document, only line differences against the last stored screen
			// document count.
			return hasChangedLines((List) lastDoc.fetchDetails(), salesTable.getItems());
		}
		return false;
	}

	public static void printForm(POSRegistery register, boolean hold, boolean printFullInvoice, POSResult posResult,
		AbsPOSSales salesDoc) {
		if (hold || posResult.isFailed())
			return;

		if (isDocPrintableFromCaptainOrderOnly(salesDoc))
			return;

		// The full form needs both the request and the CanPrintFullInvoice capability.
		if (ObjectChecker.isTrue(printFullInvoice) && POSSecurityUtil
			.checkIfHasCapability(POSSecurityCapability.CanPrintFullInvoice).isSucceeded()) {
			POSReportDefinition.printFullForm(register, salesDoc, com.alrito.common.utilities.Callback.NULL);
		}
		// The normal form is skipped only when the register's doNotPrintNormalWithFullForm and
		// printFullInvoice are both true.
		if (ObjectChecker.isAnyFalseOrNull(register.getDoNotPrintNormalWithFullForm(), printFullInvoice)) {
			POSReportDefinition.printForm(register, salesDoc, com.alrito.common.utilities.Callback.NULL);
		}
	}

	/**
	 * True only for a sales invoice made from a captain order while the POS config's printing mode
	 * is CaptainOrderOnly. Such invoices are not printed here.
	 */
	private static boolean isDocPrintableFromCaptainOrderOnly(AbsPOSSales salesDoc) {
		if (salesDoc instanceof POSSalesInvoice) {
			var invoice = (POSSalesInvoice) salesDoc;
			if (ObjectChecker.isFalse(invoice.getFromCaptainOrder())) {
				return false;
			}
			return ObjectChecker.areEqual(POSResourcesUtil.fetchPOSConfig().getCaptainOrderInvoicePrintingMode(),
				CaptainOrderInvoicePrintingMode.CaptainOrderOnly);
		}
		return false;
	}

	protected void doOpenInvoiceAction(AbsPOSSales doc, boolean hold, boolean tempDoc) {
		String code = doc.getCode();
		// With an empty code nothing is loaded, but editability is still set below.
		if (ObjectChecker.isNotEmptyOrNull(code)) {
			salesDoc.docSelectionMoreAction(doc, this);
			salesDoc.selectSalesDoc(doc, this);
			updateHeaderInformation(salesDoc);
		}
		// Held and temporary documents stay editable; any other opened document is read-only.
		if (hold || tempDoc) {
			salesTable.setEditable(true);
			changeHeaderGridDisablility(false);
		} else {
			salesTable.setEditable(false);
			changeHeaderGridDisablility(true);
		}
	}

	protected void updateHeaderInformation(AbsPOSSales salesDoc) {
		getToolBar().updateInformation(salesDoc);
	}

	protected void selectFromInvoiceAction(POSSalesInvoice invoice, String fromInvCode) {
		if (!(salesDoc instanceof IPOSDocFromInvoice))
			return;
		var returnOrReplacement = (IPOSDocFromInvoice) salesDoc;
		returnOrReplacement.setFromInvCode(fromInvCode);
		returnOrReplacement.setFromInvoiceId(invoice.getId());
		returnOrReplacement.updateFromInvoiceValueDate(invoice);
		var fromRemoteRegister = invoice.getFromRemoteRegister();
		// Remote register fields are set only when the invoice came from a remote register.
		if (fromRemoteRegister) {
			returnOrReplacement.setSrcInvoiceFromRemoteRegister(fromRemoteRegister);
			returnOrReplacement.setSrcInvoiceRegisterId(invoice.getRegisterId());
		}

		returnOrReplacement.setSalesInvoice(invoice);
		var result = new POSResult();
		if (isDateNotInGracePeriod(invoice.getValueDate())) {
			result.failure(POSResourcesUtil.id(
				"Current machine can return or replace invoices within {0} days only and the requested invoice {1} value date {2} is not in the grace period",
				fetchInvoiceGracePeriod(), invoice.getCode(), invoice.getValueDate()));
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		POSSalesReturn.validateReturnByPaymentMethodDays(invoice, result);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		PosSalesUtil.fromInvoiceAction(salesDoc, invoice, this);
		// The customer is locked while the document is linked to a source invoice.
		customerCodeTextField.setDisable(ObjectChecker.isNotEmptyOrNull(returnOrReplacement.getFromInvCode()));
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(salesDoc);
	}

	private void createReturnTypeCombo() {
		returnTypeCombo = new NamaComboBox<>(
			new ArrayList<>(Arrays.asList("posFullReturn", "posPartialReturn")), this, "partialReturn");
		returnTypeCombo.setConverter(new StringConverter<>() {
			@Override
			public String toString(String returnType) {
				return returnType == null ? "" : POSResourcesUtil.id(returnType);
			}

			@Override
			public String fromString(String string) {
				return null;
			}
		});
		showReturnType(false);
	}

	private void showReturnType(boolean partial) {
		// The flag makes onReturnTypeChanged ignore this programmatic change. The finally block
		// clears it even if setValue throws.
		showingReturnTypeOfDoc = true;
		try {
			returnTypeCombo.setValue(partial ? "posPartialReturn" : "posFullReturn");
		} finally {
			showingReturnTypeOfDoc = false;
		}
	}

	private void onReturnTypeChanged(String returnType) {
		if (showingReturnTypeOfDoc || renderingExistDoc)
			return;
		if (!(salesDoc instanceof POSSalesReturn))
			return;
		var salesReturn = (POSSalesReturn) salesDoc;
		var partial = ObjectChecker.areEqual(returnType, "posPartialReturn");
		if (salesReturn.returnsPartially() == partial)
			return;
		// A read-only document cannot switch modes, so the combo is set back to the mode the
		// return really has.
		if (!salesTable.isEditable()) {
			showReturnType(salesReturn.returnsPartially());
			return;
		}
		// Reloading from the source invoice rebuilds the lines for the newly chosen full or
		// partial mode.
		salesReturn.setPartialReturn(partial);
		var invoice = salesReturn.fetchSalesInvoice();
		if (invoice != null) {
			selectFromInvoiceAction(invoice, salesReturn.getFromInvCode());
		}
	}

	/**
	 * On a partial return, lines with null or zero qty are taken out of both the details and the
	 * table before payment. They are keyed by their original row index so restoreLinesNotReturned
	 * can put them back in place. Any other document gets an empty map back.
	 */
	private TreeMap<Integer, AbsPOSSalesLine> removeLinesNotReturnedFromPartialReturn() {
		TreeMap<Integer, AbsPOSSalesLine> linesNotReturned = new TreeMap<>();
		if (salesDoc instanceof POSSalesReturn && ((POSSalesReturn) salesDoc).returnsPartially()) {
			List<AbsPOSSalesLine> lines = salesTable.getItems();
			for (int i = 0; i < lines.size(); i++) {
				AbsPOSSalesLine line = lines.get(i);
				if (ObjectChecker.isEmptyOrNull(line.getQty()) || ObjectChecker.isEmptyOrZero(line.getQty().getValue())) {
					linesNotReturned.put(i, line);
				}
			}
			if (linesNotReturned.isEmpty())
				return linesNotReturned;

			((POSSalesReturn) salesDoc).getDetails().removeAll(linesNotReturned.values());
			salesTable.getItems().removeAll(linesNotReturned.values());
			salesDoc.updateTotals(this);
			return linesNotReturned;
		}
		return linesNotReturned;
	}

	private void restoreLinesNotReturned(TreeMap<Integer, AbsPOSSalesLine> linesNotReturned) {
		if (linesNotReturned.isEmpty())
			return;
		List<POSSalesReturnLine> details = ((POSSalesReturn) salesDoc).getDetails();
		// When the table shows the details list itself, adding to details already updates the
		// table, so the second insert is skipped to avoid duplicate rows.
		boolean tableSharesDetailsList = salesTable.getItems() == details;
		linesNotReturned.forEach((index, line) -> {
			// Lines go back in ascending original index because the TreeMap is sorted, so each
			// line returns to its old row. Example: zero-qty rows 0 and 2 are put back at 0, then
			// at 2. Math.min clamps an index that is now past the end to an append.
			details.add(Math.min(index, details.size()), (POSSalesReturnLine) line);
			if (!tableSharesDetailsList) {
				salesTable.getItems().add(Math.min(index, salesTable.getItems().size()), line);
			}
		});
		salesDoc.updateTotals(this);
	}

	public static void deleteLineFromTable(int indexToDelete, AbsPosSalesScreen screen, AbsPOSSales salesDoc,
		TableView<AbsPOSSalesLine> salesTable) {
		if (!salesTable.isEditable())
			return;
		List<? extends AbsPOSSalesLine> items = salesDoc.fetchDetails();
		int deletedCount = bulkDelete(POSResourcesUtil.fetchMainRegister(), items, screen, salesDoc);
		// Checked lines take priority; the single selected or indexed line is deleted only when no
		// line is checked.
		if (deletedCount > 0)
			return;
		int salesSelectedIndex = indexToDelete;
		if (salesSelectedIndex == -1) {
			// indexOf gives -1 when nothing is selected, and deleteSelectedIndexLine then deletes
			// the last line.
			salesSelectedIndex = items.indexOf(salesTable.getSelectionModel().getSelectedItem());
		}
		deleteSelectedIndexLine(POSResourcesUtil.fetchMainRegister(), salesSelectedIndex, items, screen, salesDoc);
	}

	public static int bulkDelete(POSRegistery register, List<? extends AbsPOSSalesLine> items, AbsPosSalesScreen screen,
		AbsPOSSales salesDoc) {
		int deletedCount = 0;
		// Deleting runs from the end so removing a line does not shift the indices of lines not
		// yet visited.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getSelected()) {
				deleteSelectedIndexLine(register, i, items, screen, salesDoc);
				deletedCount++;
			}
		}
		return deletedCount;
	}

	private static void deleteSelectedIndexLine(POSRegistery register, int salesSelectedIndex,
		List<? extends AbsPOSSalesLine> items, AbsPosSalesScreen screen,
		AbsPOSSales salesDoc) {
		int size = items.size();
		if (salesSelectedIndex < size && size > 0) {
			// A negative index means the last line. An index at or past the size, or an empty
			// list, deletes nothing.
			if (salesSelectedIndex < 0) {
				salesSelectedIndex = size - 1;
			}
			salesDoc.deleteSalesLineAction(register, salesSelectedIndex, screen);
			// After a delete the item image shows the last remaining line, or is cleared when no
			// lines remain. screen may be null when this is called statically.
			if (items.size() > 0) {
				AbsPOSSalesLine absPOSSalesLine = items.get(items.size() - 1);
				POSItem item = POSPersister.findByID(POSItem.class, absPOSSalesLine.getItem().getId().toString());
				if (ObjectChecker.areAllNotEmptyOrNull(item, screen)) {
					screen.showPane.updateItemImg(item.getId().toString(), absPOSSalesLine.getItemCode());
				}
			} else {
				if (ObjectChecker.areAllNotEmptyOrNull(screen)) {
					screen.showPane.getChildren().clear();
				}
			}
			if (ObjectChecker.areAllNotEmptyOrNull(screen)) {
				Platform.runLater(() -> screen.itemCodeField.getCodeBox().requestFocus());
			}
		}
	}

	public void recalcLineDiscountFromOffers() {
		// OUTER OFFERS
		// DISCOUNT PER LINE
		AbsPOSSales salesDoc = this.salesDoc;
		List<? extends AbsPOSSalesLine> fromApplyOnItemsOffer = salesDoc.fetchDetails().stream()
			.filter(l -> ObjectChecker.isTrue(l.getDiscountConsidersOtherItemsInInvoice())).toList();
		// Only lines whose discount depends on other invoice lines are recalculated. The view is
		// refreshed once after the loop.
		for (AbsPOSSalesLine salesLine : fromApplyOnItemsOffer) {
			salesDoc.applyDiscountsOnLine(salesLine, new ArrayList<>());
			salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), salesLine, false, this, false);
		}
		salesDoc.refreshViewAfterAddLine(null, this, null);
	}

	/**
	 * Every discount location maps to an empty list, so lookups by location never return null.
	 */
	private static HashMap<DiscountLocation, List<POSItemDiscountLine>> createEmptyDiscountMap() {
		HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap = new HashMap<>();
		discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());
		return discountsMap;
	}

	public void multiCashAction(boolean shouldPrintAfterPayment) {
		// Focus goes back to the item code field even when payment is refused.
		itemCodeField.getCodeBox().requestFocus();
		POSResult result = new POSResult();
		if (salesDoc.isOldPaidInvoice()) {
			result.failure("Old paid invoice");
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		// Resolve deferred free items before payment
		if (PaymentDialogHelper.resolveDeferredFreeItemsAtPayment(salesDoc, POSResourcesUtil.fetchMainRegister(), this))
			return;
		// Zero-qty lines are removed before net and validation are computed, and they are restored
		// only when validation fails. On success the payment dialog works on the document without
		// them.
		TreeMap<Integer, AbsPOSSalesLine> linesNotReturned = removeLinesNotReturnedFromPartialReturn();
		BigDecimal net = calcDocumentNet();
		var req = createValidateDocReq(result);
		validateDoc(req, result);
		if (result.isSucceeded()) {
			MultiplePaymentDialog multiDialog = new MultiplePaymentDialog(POSResourcesUtil.methods, net,
				customerCodeTextField.getIdBox().getText());
			multiDialog.draw(salesDoc, shouldPrintAfterPayment, this);
		} else {
			restoreLinesNotReturned(linesNotReturned);
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		}
	}

}

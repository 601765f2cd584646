package com.alrito.pos.application;
import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.modules.namapos.contracts.common.DTOUpdateSalesManReq;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.favouriteitems.FavouritesContainerBuilder;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSInvoicesService;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.PosSalesUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
	protected Stage stage;
	protected AbsPOSSales salesDoc;
	protected POSDocumentType docType;

	protected Node invCodeTextField;
	protected NamaTextField goToHeldInvoiceTextField;
	protected List<POSSalesInvoice> mergedHeldInvoices = new ArrayList<POSSalesInvoice>();
	protected NamaTextField discountPercentTextField;
	protected NamaTextField discountValTextField;
	protected NamaTextField currencyRate;

	protected NamaSearchBox itemCodeField;
	protected NamaSearchBox customerCodeTextField;
	protected NamaSearchBox salesManCodeTextField;
	protected NamaSearchBox table;
	protected NamaTextField discount2ValTextField;
	protected HBox invoiceCodeBox;

	protected NamaTimeField fromTime, toTime;
	protected NamaDatePicker reservationDate;

	protected boolean renderingExistDoc = false;
	
	public interface ISetter {
		void set(AbsPOSSalesLine line, GenericValue value);
	}

	/**
	 * Static, so one map is shared by every screen instance.
	 */
	protected static Map<String, ISetter> namaFieldsWithPOSFields;

	public void updateSalesMan() {
		POSResult result = new POSResult();
		// Only documents committed before can change salesman. For them the salesman is validated
		// and saved locally first.
		if (!salesDoc.getComitBefore())
			return;
		POSEntityUtil.checkSalesMan(salesManCodeTextField.getCodeBox().getText(), salesDoc, documentType(), result);
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}
		result.accumulate(POSPersister.saveOrUpdate(salesDoc));
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
			return;
		}

		// Unsent documents stop after the local save. Only sent documents are also updated on the
		// server.
		if (!salesDoc.getSent()) {
			return;
		}
		DTOUpdateSalesManReq salesManReq = new DTOUpdateSalesManReq();
		salesManReq.setInvoiceCode(salesDoc.getCode());
		salesManReq.setEmployee(POSMasterFile.toRef(salesDoc.getSalesMan()));
		try {
			ServiceResponse serviceResponse = POSWSClient.instance.updatePOSSalesInvSalesMan(new SendRequest<>(salesManReq));
			if (serviceResponse.succeded()) {
				result.setArMessage("تم تعديل مندوب المبيعات بنجاح");
				result.setEnMessage("Successful Update");
				POSErrorAndInfoMessagesUtil.showInfo(result, stage);
			}
		} catch (NaMaServiceExcepption e) {
			result.accumulate(ResultDTO.findLeafFailureResults(e.getFaultInfo()));
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		}
	}

	public Node getInvCodeTextField() {
		return invCodeTextField;
	}

	/**
	 * Has no effect on invoice screens. When both the id and the typed code are empty, the screen
	 * is reset to a blank invoice with an empty code.
	 */
	public void selectInvoiceAction(String invoiceId) {
		if (isInvoice()) {
			return;
		}
		String invCode;
		// The invoice code field is either a NamaSearchBox or a plain TextField. Any other node
		// type throws ClassCastException here.
		if (invCodeTextField instanceof NamaSearchBox) {
			invCode = ((NamaSearchBox) invCodeTextField).getCodeBox().getText();
		} else {
			invCode = ((TextField) invCodeTextField).getText();
		}
		if (ObjectChecker.areAllEmptyOrNull(invoiceId, invCode)) {
			selectFromInvoiceAction(new POSSalesInvoice(), "");
			updateCommonFields();
			return;
		}
		selectInvoiceAction(invoiceId, invCode);
	}

	public void selectInvoiceAction(String invoiceId, String invCode) {
		if (isInvoice()) {
			return;
		}
		// The server is searched only when the config flag is set and the connection is up.
		// Otherwise the invoice is searched locally.
		Boolean returnAndReplaceInvoicesUsingNamaServer = POSResourcesUtil.fetchPOSConfig().getReturnAndReplaceInvoicesUsingNamaServer();
		if (ObjectChecker.isTrue(returnAndReplaceInvoicesUsingNamaServer) && PosScene.connectionIsUp()) {
			POSSalesInvoice posSalesInvoice = searchForInvoiceOnServer(invCode);
			// A null from the server search leaves the screen unchanged.
			if (posSalesInvoice == null)
				return;
			selectFromInvoiceAction(posSalesInvoice, invCode);
		} else {
			POSResult result = new POSResult();
			POSSalesInvoice invoice = PosSalesUtil.searchForInvoiceLocally(invCode, invoiceId, result);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
			} else {
				selectFromInvoiceAction(invoice, invCode);
			}
		}
	}

	private void disc2ValAction() {
		// Without the fraction discount capability, the entry is ignored without a message.
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUserFractionDiscounts).isFailed())
			return;
		BigDecimal disc2 = BigDecimal.ZERO;
		// Empty text counts as zero. Non-numeric text makes the BigDecimal constructor throw
		// NumberFormatException.
		if (ObjectChecker.isNotEmptyOrNull(discount2ValTextField.getText())) {
			disc2 = new BigDecimal(discount2ValTextField.getText());
		}
		salesDoc.setDiscount2Value(disc2);
		salesDoc.updateTotals(this);
	}

	@Override
	public void fireSelectItemAction(Class<?> onKlass, TableView<POSMasterFile> table, POSMasterFile selectedItem) {
		// SalesInvoice ReCall
		if (ObjectChecker.areEqual(POSSalesInvoice.class, onKlass) && !isInvoice()) {
			((NamaSearchBox) getInvCodeTextField()).getCodeBox().setText(selectedItem.getCode());
			String selectedItemId = ServerStringUtils.toUUIDStr(selectedItem.getId());
			((NamaSearchBox) getInvCodeTextField()).getIdBox().setText(selectedItemId);
			selectInvoiceAction(selectedItemId);
		}
		if (ObjectChecker.isAnyEqualToFirst(onKlass, POSSalesInvoice.class, POSSalesReturn.class, POSSalesReplacement.class) && (((AbsPOSSales) selectedItem).getHold() || ((AbsPOSSales) selectedItem).getPaymentDelayed())) {
			AbsPOSSales invoice = selectedItem != null ? (AbsPOSSales) selectedItem : (AbsPOSSales) table.getSelectionModel().getSelectedItem();
			invoiceTypeWithFunction(((AbsPOSSales) selectedItem).getHold() ? POSInvoiceType.Hold : POSInvoiceType.DelayedPayment).apply(invoice, null, null);
		}
		if (onKlass == POSItem.class) {
			addItemOrItemList(table, BigDecimal.ONE, false, null, null, selectedItem, false, false);
		}
		itemCodeField.requestFocus();
	}

	private void discPercentAction() {
		BigDecimal discountPercent = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(discountPercentTextField.getText())) {
			discountPercent = new BigDecimal(discountPercentTextField.getText());
		}
		salesDoc.applyHeaderDiscountPercent(discountPercent, this);
		updateFieldsEvent(Arrays.asList("discountP"), salesDoc);
		// Focus is moved later on the FX thread, so it happens after the current event has been
		// handled.
		Platform.runLater(() -> {
			itemCodeField.requestFocus();
		});
	}

	private void discValAction() {
		BigDecimal discountVal = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(discountValTextField.getText())) {
			discountVal = new BigDecimal(discountValTextField.getText());
		}
		// The accumulated money is reset and recalculated first. Then the new value is stored and
		// the totals are recalculated a second time. The percent is zeroed so the two header
		// discount fields do not both carry a value.
		salesDoc.getInvoiceMoney().resetAccumualtingValues();
		salesDoc.updateLineAndTotalMoney(this, true);
		salesDoc.setDiscountValue(discountVal);
		salesDoc.setDiscountPercent(BigDecimal.ZERO);
		salesDoc.updateLineAndTotalMoney(this, true);
		updateFieldsEvent(Arrays.asList("discountV"), salesDoc);
		Platform.runLater(() -> {
			itemCodeField.requestFocus();
		});
	}

	private void goToHeldInvoiceAction(KeyEvent e) {
		try {
			String heldInvoiceCode = ObjectChecker.toStringOrEmpty(goToHeldInvoiceTextField.getText());
			// Acts only on ENTER with a non-blank code.
			if (ObjectChecker.isBlankOrNull(heldInvoiceCode) || ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
				return;

			// The finally block hides this indicator and clears the field on every exit, including
			// when the lookup returns nothing.
			BorderPaneCreator.setProgressIndicatorVisibility(true);
			POSResult result = new POSResult();
			POSSalesInvoice heldInvoice = POSInvoicesService.fetchHeldInvoiceByCode(POSResourcesUtil.fetchMainRegister(), heldInvoiceCode, result);

			if (heldInvoice == null) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
				return;
			}

			// In merge mode, a held invoice is merged at most once, matched by id against
			// mergedHeldInvoices. Focus returns to the field so the next code can be typed.
			// Without merge mode, the held invoice is opened instead.
			if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getMergeHeldInvoicesWithGoToHeldInvoiceField())) {
				boolean addedBefore = mergedHeldInvoices.stream().anyMatch(s -> ObjectChecker.areEqual(s.getId(), heldInvoice.getId()));
				if (!addedBefore)
					mergeHeldInvoiceIntoCurrent(heldInvoice);

				Platform.runLater(() -> {
					goToHeldInvoiceTextField.requestFocus();
				});
			} else {
				openInvoice(heldInvoice, true, e);
			}
		} finally {
			BorderPaneCreator.setProgressIndicatorVisibility(false);
			goToHeldInvoiceTextField.clear();
		}
	}

	private void mergeHeldInvoiceIntoCurrent(POSSalesInvoice heldInvoice) {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		POSResult accumulatingResult = new POSResult();
		for (AbsPOSSalesLine line : heldInvoice.fetchDetails()) {
			POSResult result = new POSResult();
			// Passing the current detail count as the index appends each merged line after the
			// existing ones. Quantity and unit are copied from the held line. Each line's result
			// is collected separately, so one failing line does not stop the rest. All errors are
			// shown together at the end.
			salesDoc.addSalesLine(register, line.getItemCode(), salesDoc.fetchDetails().size(), line.getQty().getValue(), true, this, false, line.getQty().getUom(), result);
			accumulatingResult.accumulate(result);
		}
		salesDoc.updateLineAndTotalMoney(this, true);
		// The invoice is recorded even when some of its lines failed. Entering its code again is
		// then skipped by the id check in goToHeldInvoiceAction.
		mergedHeldInvoices.add(heldInvoice);
		if (accumulatingResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(accumulatingResult, stage);
		}
	}

	protected NamaSearchBox getCustomerCodeTextField() {
		return customerCodeTextField;
	}

	public FavouritesContainerBuilder getFavouritesContainerBuilder() {
		return null;
	}

	public boolean fieldsPreDefinedByUser() {
		return false;
	}

	/**
	 * Checks run in order and the first match wins. Stock taking details is the fallback when no
	 * other type matches.
	 */
	public String calcEntityType() {
		if (isInvoice())
			return "NamaPOSSalesInvoice";
		if (isReplacement())
			return "NamaPOSSalesReplacement";
		if (isReturn())
			return "NamaPOSSalesReturn";
		if (isStockTransfer()) {
			return "NamaPOSStockTransferReq";
		}
		if (isScrapDoc()) {
			return "NamaPOSScrapDoc";
		}
		if (isShortfallsDoc()) {
			return "NamaPOSShortfallsDoc";
		}
		return "NamaPOSStockTakingDetails";
	}

	@Override
	public void updateSubsidiary(POSMasterFile subsidiary, String subsidiaryType) {
		salesDoc.updateSubsidiary(subsidiary, subsidiaryType);
	}

	protected void discountFieldsEvents() {
		discountPercentTextField.textProperty().addListener(v -> {
			// renderingExistDoc silences these listeners while an existing document is being
			// filled in. This keeps loading from firing change events.
			if (renderingExistDoc) {
				return;
			}
			preventNegativeSignAndChars(discountPercentTextField);
			fireOnFieldChangedEvent("discountPercent", discountPercentTextField.getText());
		});
		discountValTextField.textProperty().addListener(v -> {
			if (renderingExistDoc) {
				return;
			}
			preventNegativeSignAndChars(discountValTextField);
			fireOnFieldChangedEvent("discountValue", discountValTextField.getText());
		});

		if (invCodeTextField instanceof NamaSearchBox) {
			NamaTextField invoiceCodeBox = ((NamaSearchBox) invCodeTextField).getCodeBox();
			invoiceCodeBox.textProperty().addListener((o) -> {
				if (renderingExistDoc) {
					return;
				}
				preventNegativeSignAndChars(invoiceCodeBox);
			});
		}

		// Focus and Enter handlers apply each discount: on focus loss when the value changed, or
		// on ENTER with non-empty text.
		discountPercentTextField.focusedProperty().addListener((observable, oldValue, newValue) -> _lambda$discountFieldsEvents$230(observable, oldValue, newValue));

		discountPercentTextField.setOnKeyPressed(e -> _lambda$discountFieldsEvents$231(e));
		currencyRate.setOnKeyPressed(e -> _lambda$discountFieldsEvents$232(e));

		discount2ValTextField.focusedProperty().addListener((observable, oldValue, newValue) -> _lambda$discountFieldsEvents$233(observable, oldValue, newValue));

		discount2ValTextField.setOnKeyPressed(e -> _lambda$discountFieldsEvents$234(e));

		discountValTextField.focusedProperty().addListener((observable, oldValue, newValue) -> _lambda$discountFieldsEvents$235(observable, oldValue, newValue));

		discountValTextField.setOnKeyPressed(e -> _lambda$discountFieldsEvents$236(e));

	}

	public static void updateSalesDocsValueDate(List<? extends AbsPOSSales> salesDocs) {
		for (AbsPOSSales doc : salesDocs) {
			// Each document's date and time are refreshed and then saved one at a time.
			POSResourcesUtil.updateDocDateAndTime(doc);
			POSPersister.saveOrUpdate(doc);
		}
	}

	public boolean reservationWithoutPayment() {
		return isOrderReservation() && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotShowPaymentDialogInReservation());
	}
	
	/**
	 * Only documents created from an invoice have a grace period. Every other document gets 0,
	 * which isDateNotInGracePeriod treats as unlimited.
	 */
	public Integer fetchInvoiceGracePeriod() {
		if (salesDoc instanceof IPOSDocFromInvoice) {
			IPOSDocFromInvoice fromInvoice = (IPOSDocFromInvoice)salesDoc;
			return fromInvoice.fetchInvoiceGracePeriod();
		}
		return 0;
	}

	public boolean isDateNotInGracePeriod(Date valueDate) {
		// A missing or zero grace period means no limit, so no date is ever reported as outside
		// it.
		if (ObjectChecker.isEmptyOrZero(fetchInvoiceGracePeriod())) {
			return false;
		}
		LocalDate invValueDate = LocalDateUtils.dateToLocalDate(valueDate);
		if (invValueDate == null) {
			return false;
		}
		// Worked example: with a grace period of 3, the cutoff is today minus 2 days, because
		// today counts as day one. A value date before that cutoff is outside the period, and the
		// cutoff day itself is still inside it.
		return LocalDate.now().minusDays((fetchInvoiceGracePeriod().intValue() - 1)  /* dates including today */).isAfter(invValueDate);
	}

	
	/**
	 * Maps server field paths to setters on a sales line. The map is built on first call and kept
	 * in the static field for all later calls. Each setter casts the value: String for dimensions,
	 * EntityReferenceData for the unit, BigDecimal for quantity and prices, Date for dates. A
	 * value of another type throws ClassCastException.
	 */
	public static Map<String, ISetter> namaWithPOSFields() {
		if (namaFieldsWithPOSFields != null) {
			return namaFieldsWithPOSFields;
		}
		namaFieldsWithPOSFields = new ConcurrentHashMap<>();

		namaFieldsWithPOSFields.put("details.specificDimensions.box", (l, v) -> l.getItemDimensions().setBox((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.color", (l, v) -> l.getItemDimensions().setColor((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.lotId", (l, v) -> l.getItemDimensions().setLotId((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.size", (l, v) -> l.getItemDimensions().setSize((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.secondSerial", (l, v) -> l.getItemDimensions().setSecondSerial((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.serialNumber", (l, v) -> l.getItemDimensions().setSerialNumber((String) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.specificDimensions.revisionId", (l, v) -> l.getItemDimensions().setRevisionId((String) v.fieldValue()));

		// The unit is resolved by looking up a local POSUnit with the reference's code.
		namaFieldsWithPOSFields.put("details.quantity.quantity.primeQty.uom", (l, v) -> l.getQty().setUom(POSPersister.findByCode(POSUnit.class, ((EntityReferenceData) v.fieldValue()).getCode())));
		namaFieldsWithPOSFields.put("details.quantity.quantity.primeQty.value", (l, v) -> l.getQty().setValue((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.price.unitPrice", (l, v) -> l.setUnitPrice((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.price.price", (l, v) -> l.setNetPrice((BigDecimal) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.expiryDate", (l, v) -> l.setExpiryDate((Date) v.fieldValue()));
		namaFieldsWithPOSFields.put("details.productionDate", (l, v) -> l.setProductionDate((Date) v.fieldValue()));
		

		return namaFieldsWithPOSFields;
	}

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	public Date fetchReservationFromTime() {
		// Returns null unless both the date and the from time are set. Otherwise the two are
		// joined into one local date-time.
		if (ObjectChecker.isAnyEmptyOrNull(reservationDate.getValue(), fromTime.fetchValue())) {
			return null;
		}
		return LocalDateUtils.localDateTimeToDateTime (reservationDate.getValue().atTime(fromTime.fetchLocalTime()));
	}

	public Date fetchReservationToTime() {
		// Returns null unless both the date and the to time are set.
		if (ObjectChecker.isAnyEmptyOrNull(reservationDate.getValue(), toTime.fetchValue())) {
			return null;
		}
		return LocalDateUtils.localDateTimeToDateTime (reservationDate.getValue().atTime(toTime.fetchLocalTime()));
	}

	public void updateDocType(POSDocumentType docType) {
		this.docType = docType;
	}

	private void _lambda$discountFieldsEvents$236(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(discountValTextField.getText())) {
			discValAction();
		}
	}

	// Applies the header discount value when the field loses focus with a changed value
	private void _lambda$discountFieldsEvents$235(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		// Empty text is read as 0.0, so clearing the field and leaving it still applies a zero
		// discount when the stored value differs.
		BigDecimal discountValueAsDecimal = new BigDecimal((String) ObjectChecker.getFirstNotEmptyObj(discountValTextField.getText(), "0.0"));
		if (!newValue && ObjectChecker.areNotEqual(salesDoc.getDiscountValue(), discountValueAsDecimal)) {
			discValAction();
		}
	}

	private void _lambda$discountFieldsEvents$234(KeyEvent e) {
		if (e.getCode().equals(KeyCode.ENTER) && ObjectChecker.isNotEmptyOrNull(discount2ValTextField.getText())) {
			disc2ValAction();
		}
	}

}

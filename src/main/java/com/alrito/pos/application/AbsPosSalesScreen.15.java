package com.alrito.pos.application;
import com.alrito.common.ResultDTO;
import com.alrito.common.TriFunction;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.namapos.contracts.common.DTOInvoiceFromServerReq;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.factories.POSSalesInvoiceFactory;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSWSClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.stage.Modality;
import javafx.stage.Popup;
import javafx.stage.Stage;

@SuppressWarnings("unchecked")
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected Stage stage;
	protected PosScene scene;
	@SuppressWarnings("rawtypes")
	protected AbsPOSSales salesDoc;
	protected POSDocumentType docType;
	protected NamaSearchBox itemCodeField;
	protected NamaButton showPaymentsDetails = new NamaButton();

	public POSSalesInvoice searchForInvoiceOnServer(String invCode) {
		// Only documents that implement IPOSDocFromInvoice can be built from a server invoice; any
		// other document returns null without showing a message.
		if (!(salesDoc instanceof IPOSDocFromInvoice)) {
			return null;
		}
		POSResult posResult = new POSResult();
		// When server lookup is off or unset in the POS config, the user sees the same not-found
		// error a local miss gives, and no request is sent.
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getReturnAndReplaceInvoicesUsingNamaServer())) {
			posResult.failure(POSResourcesUtil.id("Could not find invoice with code {0}", invCode));
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return null;
		}
		DTOInvoiceFromServerReq req = new DTOInvoiceFromServerReq();
		req.setInvoiceCode(invCode);
		req.setDocType(docType.name());
		GetResult<DTONamaPOSSalesInvoice> response = POSWSClient.instance.searchForInvoice(new SendRequest(req));
		DTONamaPOSSalesInvoice invoice = response.getData();
		// Empty server data shows a generic message followed by the leaf failures from the server
		// result, so the real cause is visible.
		if (ObjectChecker.isEmptyOrNull(invoice)) {
			posResult.failure(POSResourcesUtil.id("InvalidCodeOrPreventedOperation"));
			posResult.failure(ResultDTO.findLeafFailureResults(response.getResult()));
			POSErrorAndInfoMessagesUtil.showError(posResult, stage);
			return null;
		}
		POSSalesInvoice posInvoiceFromDTO = POSSalesInvoiceFactory.createPOSInvoiceFromDTO(invoice);
		// Dimensions and warehouse always come from this register, not from the invoice as stored
		// on the server.
		posInvoiceFromDTO.setGenericDims(POSResourcesUtil.fetchRegisterDims());
		posInvoiceFromDTO.setWarehouse(POSResourcesUtil.fetchRegisterWarehouse());
		((IPOSDocFromInvoice) salesDoc).setFromInvoiceOnServer(true);
		((IPOSDocFromInvoice) salesDoc)
				.setSrcInvoiceFromRemoteRegister(ObjectChecker.areNotEqual(POSResourcesUtil.fetchRegisterId().toString(), invoice.getRegister().getId()));
		return posInvoiceFromDTO;
	}

	public void showPaymentsDetails() {
		// Held and delayed-payment documents show no payment dialog.
		if (ObjectChecker.isAnyTrue(salesDoc.getHold(), salesDoc.getPaymentDelayed()))
			return;

		NamaDialog<ButtonType> dialog = new NamaDialog<>("showPaymentsDetails");
		dialog.getDialogPane().setId("payment-details-dialog");
		NamaTableView<AbsPOSPaymentLine> payments = new NamaTableView<>();
		payments.setColumnResizePolicy(NamaTableView.CONSTRAINED_RESIZE_POLICY_ALL_COLUMNS);
		TableColumn<AbsPOSPaymentLine, String> methodName = new POSTableColumn<>("paymentMethod");
		methodName.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, String>("methodName"));
		TableColumn<AbsPOSPaymentLine, BigDecimal> value = new POSTableColumn<>("value");
		value.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, BigDecimal>("value"));
		TableColumn<AbsPOSPaymentLine, String> authorizationNumber = new POSTableColumn<>("authorizationNumber");
		authorizationNumber.setCellValueFactory(new PropertyValueFactory<AbsPOSPaymentLine, String>("authorizationNumber"));
		payments.getColumns().addAll(methodName, value, authorizationNumber);
		ObservableList<AbsPOSPaymentLine> paymentLines = FXCollections.observableArrayList(salesDoc.fetchPayments());

		// A synthetic cash line is added only when the main register has no cash method id. A
		// negative cash value shows as zero.
		if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchMainRegister().fetchCashMethodId()))
			paymentLines.add(salesDoc.createPaymentLine(POSResourcesUtil.id("cash"), null, salesDoc.calcCashValue().compareTo(BigDecimal.ZERO) > 0 ? salesDoc.calcCashValue() : BigDecimal.ZERO, "", true));
		// The debit line is always added, with negative values clamped to zero.
		paymentLines.add(salesDoc.createPaymentLine(POSResourcesUtil.id("debitValue"), null, salesDoc.calcDebitValue().compareTo(BigDecimal.ZERO) > 0 ? salesDoc.calcDebitValue() : BigDecimal.ZERO, "", false));
		// Rounding to display decimals applies to every line in the list, including those from
		// fetchPayments.
		paymentLines.stream().forEach(l -> l.setValue(NaMaMath.round(l.getValue(), POSMoneyUtils.displayDecimalPlaces)));

		// Reservation payments are copied into new lines, so rounding and renaming never touch the
		// reservation's own lines. For example, method "Card" on reservation "R7" is listed as
		// "Card - Reservation - R7".
		if (salesDoc instanceof POSSalesInvoice && salesDoc.getReservation() != null) {
			List<AbsPOSPaymentLine> lines = new ArrayList<>();
			salesDoc.getReservation().fetchPayments().stream().forEach(l -> {
				AbsPOSPaymentLine newLine = new POSSalesPaymentLine();
				newLine.setAuthorizationNumber(l.getAuthorizationNumber());
				newLine.setCash(l.getCash());
				newLine.setCurrency(l.getCurrency());
				newLine.setMethod_id(l.getMethod_id());
				newLine.setShiftCode(l.getShiftCode());
				newLine.setValue(NaMaMath.round(l.getValue(), POSMoneyUtils.displayDecimalPlaces));
				newLine.setMethodName(l.getMethodName() + " - " + POSResourcesUtil.id("Reservation") + " - " + salesDoc.getReservation().getCode());
				lines.add(newLine);
			});
			paymentLines.addAll(lines);
		}
		payments.setItems(paymentLines);
		payments.setNodeOrientation(POSResourcesUtil.getOrientation());
		// The dialog is non-modal, so the sales screen stays usable while it is open.
		dialog.initModality(Modality.NONE);
		POSLabeledTextField total = new POSLabeledTextField("total", this);
		total.setValue(salesDoc.fetchNetPrice());
		total.getField().setEditable(false);
		NamaVBox container = new NamaVBox(payments, total);
		NamaHBox.setHgrow(container, Priority.ALWAYS);
		dialog.content(container);
		dialog.show();
		if (scene != null) {
			// A new filter is added to the scene every time the dialog is shown. It is skipped
			// when no scene is set.
			scene.addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEvent -> _lambda$showPaymentsDetails$181(dialog, container, mouseEvent));
		}
	}

	private void mustEnterItemError() {
		itemCodeField.getNameBox().setText("");
		POSResult result = new POSResult();
		result.failure(POSResourcesUtil.id("mustEnterItemCodeToAdd"));
		POSErrorAndInfoMessagesUtil.showError(result, stage);
	}

	private boolean isReturnLine(AbsPOSSalesLine line) {
		// Only a negative quantity marks a return line; a null quantity counts as a sale line.
		return line.getQty() != null && ObjectChecker.isNegative(line.getQty().getValue());
	}
	HashMap<POSInvoiceType, String> invoicesListTitles = new HashMap<>();
	HashMap<POSInvoiceType, String> invoicesListCountQueries = new HashMap<>();
	HashMap<POSInvoiceType, String> invoicesListQueries = new HashMap<>();
	HashMap<POSInvoiceType, TriFunction<AbsPOSSales, Popup, Event, Void>> invoicesListFuns = new HashMap<>();

	/**
	 * Filled lazily on the first call. Only Hold and DelayedPayment have titles, so
	 * HoldFromCallCenter gets null.
	 */
	private String invoiceTypeWithTitle(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListTitles)) {
			return invoicesListTitles.get(type);
		}
		invoicesListTitles.put(POSInvoiceType.Hold, "listHoldInvoices");
		invoicesListTitles.put(POSInvoiceType.DelayedPayment, "listDelayedPaymentInvoices");
		return invoicesListTitles.get(type);
	}

	private String invoiceTypeWithCountQuery(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListCountQueries)) {
			return invoicesListCountQueries.get(type);
		}
		invoicesListCountQueries.put(POSInvoiceType.Hold, " where hold = true ");
		invoicesListCountQueries.put(POSInvoiceType.DelayedPayment, " where paymentDelayed = true ");
		invoicesListCountQueries.put(POSInvoiceType.HoldFromCallCenter, " where hold = true and fromCallCenter = true ");
		return invoicesListCountQueries.get(type);
	}

	/**
	 * The list and count queries use the same condition text for each type.
	 */
	private String invoiceTypeWithQuery(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListQueries)) {
			return invoicesListQueries.get(type);
		}
		invoicesListQueries.put(POSInvoiceType.Hold, " where hold = true ");
		invoicesListQueries.put(POSInvoiceType.DelayedPayment, " where paymentDelayed = true ");
		invoicesListQueries.put(POSInvoiceType.HoldFromCallCenter, " where hold = true and fromCallCenter = true ");
		return invoicesListQueries.get(type);
	}

	private TriFunction<AbsPOSSales, Popup, Event, Void> invoiceTypeWithFunction(POSInvoiceType type) {
		if (ObjectChecker.isNotEmptyOrNull(invoicesListFuns)) {
			return invoicesListFuns.get(type);
		}
		invoicesListFuns.put(POSInvoiceType.Hold, (invoice, popup, event) -> _lambda$invoiceTypeWithFunction$182(invoice, popup, event));
		invoicesListFuns.put(POSInvoiceType.DelayedPayment, (invoice, popup, event) -> _lambda$invoiceTypeWithFunction$183(invoice, popup, event));
		invoicesListFuns.put(POSInvoiceType.HoldFromCallCenter, (invoice, popup, event) -> _lambda$invoiceTypeWithFunction$184(invoice, popup, event));
		return invoicesListFuns.get(type);
	}

	public void showListOfFeaturedInvoices(POSInvoiceType posInvoiceType) {
		showListOfFeaturedInvoices(posInvoiceType, null);
	}

	public void showListOfFeaturedInvoices(POSInvoiceType posInvoiceType, String extraCondition) {
		NamaSearchBox searchBox = new NamaSearchBox(fetchDocumentClass(), this, "", fetchStage());
		// Every invoice type uses the hold-invoices title key.
		NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>("listHoldInvoices");
		// The dialog stays registered as active only while showDialog runs, and is cleared once it
		// returns.
		setActivatedDialog(searchDialog);
		searchDialog.heldInvoicesScreen = true;
		String query = invoiceTypeWithQuery(posInvoiceType);
		String countQuery = invoiceTypeWithCountQuery(posInvoiceType);
		if (ObjectChecker.isNotEmptyOrNull(extraCondition)) {
			// The list query gets the extra condition only where it contains "order by". The count
			// query always has it appended.
			query = query.replace("order by", "and " + extraCondition + " order by");
			countQuery += " and " + extraCondition;
		}
		searchDialog.setPredefinedCountCondition(countQuery);
		searchDialog.showDialog(new ActionEvent(), searchBox, query, new HashMap(), 0);
		setActivatedDialog(null);
	}

	@Override
	public void doPostSaveAction() {
		// After a save, a fresh document is started and the header grid is enabled again.
		addNewDocument();
		changeHeaderGridDisablility(false);
	}

}

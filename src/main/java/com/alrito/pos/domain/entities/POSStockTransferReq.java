/*
 * Models a stock transfer request as a payment-free JPA document that moves lines from a source
 * warehouse to a destination warehouse and location. Besides the inherited source fields, it keeps
 * lazy destination references that its getters replace with what POSPersister.materialize returns.
 * The screen edits the destination through updateToWarehouse, updateToLocator and
 * updateWarehouseFromRegister. updateFieldsAndSave fills and persists the request,
 * writeDocToServerFirst sends it and reports a failed reply as a POSResult, and toDTO builds the
 * server transfer object.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockTransferReq;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSStockTransferReqLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Entity
public class POSStockTransferReq extends AbsPOSSales implements IPosDocWithoutPayment {

	/**
	 * This is the destination warehouse. The field is lazy, so read it through getToWarehouse
	 * rather than directly.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse toWarehouse;
	
	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation toLocation;

	/**
	 * Lines are owned through each line's request field. orphanRemoval deletes lines that are
	 * dropped from the list, and lineNumber keeps their order.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "request")
	@OrderColumn(name = "lineNumber")
	private List<POSStockTransferReqLine> details;

	public POSStockTransferReq() {
		// required
	}

	/**
	 * The screen argument is unused; the constructor starts an empty line list and copies the
	 * register's generic dimensions.
	 */
	public POSStockTransferReq(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSStockTransferReq";
	}

	public POSWarehouse getToWarehouse() {
		// The field is overwritten with the object that materialize returns, so later reads use
		// that object.
		return toWarehouse = POSPersister.materialize(POSWarehouse.class, toWarehouse);
	}

	public void setToWarehouse(POSWarehouse toWarehouse) {
		this.toWarehouse = toWarehouse;
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return new ArrayList<>();
	}

	@Override
	public String fromInvoiceCode() {
		return null;
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		setDetails((List<POSStockTransferReqLine>) list);
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID method_id, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		return null;
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		T t = (T) new POSStockTransferReqLine();
		t.updateInvoice(this);
		return t;
	}

	@Override
	public void initializeLists() {
		// getDetails has no null guard here, so this call needs a list to be set first, as the
		// screen constructor does.
		getDetails().size();
	}

	public List<POSStockTransferReqLine> getDetails() {
		return details;
	}


	public void setDetails(List<POSStockTransferReqLine> details) {
		this.details = details;
	}

	/**
	 * In this override, the second and third parameters are the source and destination warehouse
	 * ids. The destination location is set separately, through updateToLocator.
	 */
	@Override
	public void updateFieldsAndSave(String code, String fromWare, String toWare, String receiptSrcType,
			UUID receiptSrcId) {
		this.setCode(code);
		this.setWarehouse(POSPersister.findByID(POSWarehouse.class, fromWare));
		this.setToWarehouse(POSPersister.findByID(POSWarehouse.class, toWare));
		this.assignIds();
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift();
		this.setShiftCode(lastOpenShift.getCode());
		setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		// The request is sent at once only when settings are loaded and transfer-on-save is
		// enabled for this entity type. Errors go through handleExceptions.
		if (POSResourcesUtil.currentSetting != null && POSSettingsInfo
				.mustTransferWithSave(calcNamaEntityType())) {
			POSDataWriterUtil.handleExceptions(
					v -> POSDataWriterUtil.writeStockTransferReqs(
							POSResourcesUtil.fetchMainRegister(), Arrays.asList(this)));
		}
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// The list view shows the code, source warehouse, value date and shift code.
		List<String> fields = Arrays.asList("code", "warehouse", "valueDate", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	/**
	 * The body is empty because a transfer request carries no payments.
	 */
	@Override
	public void addPaymentDetails(Map<POSPaymentMethod, List<PaymentInfo>> payments, POSRegistery register) {

	}

	@Override
	public void initializeSearchLevelLists() {

	}

	@Override
	public BigDecimal calcCashValue() {
		return BigDecimal.ZERO;
	}

	@Override
	public BigDecimal calcDebitValue() {
		return BigDecimal.ZERO;
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.StockTransferReq;
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		return CollectionsUtility.join(allDocsCommonFields,
				Arrays.asList("invoiceCode", "fromWarehouse", "toWarehouse"));
	}

	@Override
	public void updateToWarehouse(String toWarehouseId) {
		if (ObjectChecker.isNotEmptyOrNull(toWarehouseId))
			setToWarehouse(POSPersister.findByID(POSWarehouse.class, toWarehouseId));
		else
			setToWarehouse(null);
	}

	@Override
	public void updateToLocator(String toLocatorId, AbsPosSalesScreen posSalesScreen) {
		if (ObjectChecker.isNotEmptyOrNull(toLocatorId)) {
			setToLocation(POSPersister.findByID(POSLocation.class, toLocatorId));
		}
		else
			setToLocation(null);
		if(ObjectChecker.isNotEmptyOrNull(getToLocation())) {
			for (AbsPOSSalesLine line : fetchDetails()) {
				line.setLocation(getToLocation());
				posSalesScreen.getSalesTable().getItems().set(posSalesScreen.getSalesTable().getItems().indexOf(line), line);
			}
		}
	}

	public void setToLocation(POSLocation toLocation) {
		this.toLocation = toLocation;
	}
	
	public POSLocation getToLocation() {
		return toLocation = POSPersister.materialize(POSLocation.class, toLocation);
	}
	
	@Override
	public void updateWarehouseFromRegister(POSWarehouse warehouse) {
		setToWarehouse(warehouse);
	}

	@Override
	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		// The result starts as a success and is marked failed only when the first response reports
		// failure. A null or empty response list counts as success, and only the first response is
		// checked.
		POSResult posResult = new POSResult();
		List<ServiceResponse> serviceResponses = POSDataWriterUtil
				.writeStockTransferReqToNamaFirst(register, Arrays.asList(this));
		if (ObjectChecker.isNotEmptyOrNull(serviceResponses) && !serviceResponses.get(0).succeded()) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSStockTransferReq dtoReq = new DTONamaPOSStockTransferReq();
		dtoReq.setId(getId().toString());
		dtoReq.setDocCategory(POSMasterFile.toRef(getDocCategory()));
		// The creation time sent to the server is taken from the value time.
		dtoReq.setPosCreationTime(convertDateToDateTimeString(getValueTime()));
		dtoReq.setValueDate(getValueDate());
		dtoReq.setIssueDate(dtoReq.getValueDate());
		dtoReq.setShiftCode(getShiftCode());
		dtoReq.setRegister(POSMasterFile.toRef(register()));
		dtoReq.setDetails(CollectionsUtility.convert(getDetails(), (line) -> line.convertToDTO()));
		dtoReq.setWarehouse(POSMasterFile.toRef(getWarehouse()));
		dtoReq.setToWarehouse(POSMasterFile.toRef(getToWarehouse()));
		dtoReq.setToLocator(POSMasterFile.toRef(getToLocation()));
		dtoReq.setLocator(POSMasterFile.toRef(getLocation()));
		dtoReq.setPosStockTransferReq(getCode());
		// The stored user is used first, with the configured current user as the fallback.
		dtoReq.setFirstAuthor(POSMasterFile.toRef(
				(POSUser) ObjectChecker.getFirstNotNullObj(getCurrentUser(), POSSettingsInfo.fetchConfiguration().getCurrentUser())));
		POSActualDTOConverter.updateDocAttachments(this, dtoReq);
		return dtoReq;
	}


}

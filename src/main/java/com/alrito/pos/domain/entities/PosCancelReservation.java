/*
 * A POS sales document that cancels an order reservation. It holds the reservation date and times,
 * the reservation amount, and the deduction and net values, and it owns detail, table and payment
 * lines through cascading ordered lists. It plugs into the AbsPOSSales flow: the factory methods
 * create lines for it, and effects lists the cash part and the payment lines. updateFieldsAndSave
 * stamps code, stock place, shift, time and user before saving. After commit, postCommitAction
 * marks the linked reservation canceled. toDTO builds the server DTO, and the two write methods
 * send it and report failure through a POSResult.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSCancelReservation;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSCancelReservationPayLine;
import com.alrito.pos.domain.details.PosCancelReservTableLine;
import com.alrito.pos.domain.details.PosCancelReservationLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;

@Entity
public class PosCancelReservation extends AbsPOSSales
		implements IPosDocWithoutPayment, IHasReservationAmount {

	@Temporal(TemporalType.DATE)
	private Date reservationDate;
	@Temporal(TemporalType.TIME)
	private Date fromTime;
	@Temporal(TemporalType.TIME)
	private Date toTime;

	private BigDecimal reservationAmount;
	private BigDecimal deductionPercentage;
	private BigDecimal deductionValue;
	private BigDecimal netValue;

	/**
	 * Table lines link back through the line's "invoice" property, and OrderColumn stores each
	 * list index in lineNumber so the order survives reloads.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<PosCancelReservTableLine> tableLines;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "cancelReservation")
	@OrderColumn(name = "lineNumber")
	private List<PosCancelReservationLine> details;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "cancelReservation")
	@OrderColumn(name = "lineNumber")
	private List<POSCancelReservationPayLine> paymentLines;

	/**
	 * Boolean wrapper, so an unsaved or unset document reads null, not false.
	 */
	private Boolean paid;

	public Boolean getPaid() {
		return paid;
	}

	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	public PosCancelReservation() {
	}

	/**
	 * Starts with an empty details list and the generic dimensions of the current register.
	 */
	public PosCancelReservation(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	public List<POSCancelReservationPayLine> getPaymentLines() {
		// Lazy creation means callers never get null, and the created list becomes the mapped
		// collection that is persisted.
		if (paymentLines == null)
			paymentLines = new ArrayList<>();
		return paymentLines;
	}

	public void setPaymentLines(List<POSCancelReservationPayLine> paymentLines) {
		this.paymentLines = paymentLines;
	}

	public Date getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	@Override
	public BigDecimal getReservationAmount() {
		return reservationAmount;
	}

	@Override
	public void setReservationAmount(BigDecimal reservationAmount) {
		this.reservationAmount = reservationAmount;
	}

	public BigDecimal getDeductionPercentage() {
		return deductionPercentage;
	}

	public void setDeductionPercentage(BigDecimal deductionPercentage) {
		this.deductionPercentage = deductionPercentage;
	}

	public BigDecimal getDeductionValue() {
		return deductionValue;
	}

	public void setDeductionValue(BigDecimal deductionValue) {
		this.deductionValue = deductionValue;
	}

	public BigDecimal getNetValue() {
		return netValue;
	}

	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

	public List<PosCancelReservTableLine> getTableLines() {
		if (tableLines == null)
			tableLines = new ArrayList<>();
		return tableLines;
	}

	public void setTableLines(List<PosCancelReservTableLine> tableLines) {
		this.tableLines = tableLines;
	}

	public List<PosCancelReservationLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<PosCancelReservationLine> details) {
		this.details = details;
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return getPaymentLines();
	}

	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		List<IPOSFinancialEffect> effects = new ArrayList<>();
		// The cash part is added only when paid cash is non-null and non-zero. Every payment line
		// follows it, so for a cash amount of 50 and two card lines the list holds three effects.
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			effects.add(new POSSalesInvoice.InvoiceCashPart(this));
		}
		effects.addAll(getPaymentLines());
		return effects;
	}

	@Override
	public String fromInvoiceCode() {
		// A cancellation has no source invoice, so an empty code is returned.
		return "";
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// The cast is unchecked, so callers must pass PosCancelReservationLine elements. A wrong
		// element type only fails when the list is later read as this type.
		setDetails((List<PosCancelReservationLine>) list);
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID methodId, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		// The caller picks T, and the line is returned without a back-reference to this document.
		return (T) new POSCancelReservationPayLine(methodName, methodId, value, authorizationNumber, cash);
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		PosCancelReservationLine line = new PosCancelReservationLine();
		// The back-reference is set here because the details list is mapped by "cancelReservation"
		// on the line side. Without it the line would not be linked when saved.
		line.setCancelReservation(this);
		return (T) line;
	}

	@Override
	public BigDecimal calcCashValue() {
		// Uses the same cash part object that effects adds, so the reported cash value and the
		// financial effect agree.
		return new POSSalesInvoice.InvoiceCashPart(this).getAmount();
	}

	@Override
	public BigDecimal calcDebitValue() {
		// This document records no debit amount.
		return BigDecimal.ZERO;
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.POSCancelReservation;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// Field ids for the list columns, in display order.
		List<String> fields = Arrays.asList("reservation", "code", "customer", "reservationAmount", "netValue",
				"valueDate", "paymentMethods", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		// The shared sales-document fields plus the invoice code, times and reservation amount.
		return CollectionsUtility.join(SalesDocCommonFieldIds,
				Arrays.asList("invoiceCode", "times", "reservationAmount"));
	}

	@Override
	public void initializeLists() {
		super.initializeLists();
		// Calling size() loads the lazy table lines while the session is still open.
		getTableLines().size();
	}

	@Override
	public void updateFieldsAndSave(String code, String warehouse, String location, String receiptSrcType,
			UUID receiptSrcId) {
		// Order matters here: code, warehouse and location are set and ids are assigned before the
		// save. Shift data comes from the main register, the value date and time are the current
		// moment, and the user comes from the loaded configuration.
		setCode(code);
		setWarehouse(POSPersister.findByID(POSWarehouse.class, warehouse));
		setLocation(POSPersister.findByID(POSLocation.class, location));
		assignIds();
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		updateShiftData(register);
		setValueDate(new Date());
		setValueTime(new Date());
		setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		// Transfer on save happens only when a current setting is loaded and the settings require
		// immediate transfer for this entity type. handleExceptions runs the write for a
		// single-element list.
		if (POSResourcesUtil.currentSetting != null && POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
			POSDataWriterUtil.handleExceptions(
					ignored -> POSDataWriterUtil.writeCancelReservations(register, Arrays.asList(this)));
		}
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSCancelReservation";
	}

	@Override
	public void postCommitAction(Session session) {
		super.postCommitAction(session);
		// The reservation is taken by id from the commit session (the copy it already holds, if
		// any) and saved there, so the canceled flag is stored together with it. A cancellation
		// without a reservation fails here.
		POSOrderReservation reservation = session.get(POSOrderReservation.class, getReservation().getId());
		reservation.setCanceled(true);
		POSPersister.saveOrUpdate(reservation, session);
	}

	@Override
	public POSResult writeDocToServer(POSRegistery register, List<PaymentInfo> couponsInfoInPayments,
			List<PaymentInfo> creditNoteInfos, Callback callback, boolean preventDraft) {
		POSResult posResult = new POSResult();
		// Documents on hold are not sent, and an empty, successful result is returned.
		if (getHold())
			return posResult;
		if (POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
			// handleExceptions reports whether the write went through, and false turns into a
			// failure message.
			boolean sent = POSDataWriterUtil.handleExceptions(
					ignored -> POSDataWriterUtil.writeCancelReservations(register, Arrays.asList(this)));
			if (!sent) {
				posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
			}
		}
		return posResult;
	}

	@Override
	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		POSResult posResult = new POSResult();
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeCancelReservationToNamaFirst(register,
				List.of(this));
		// Only the first response is checked. A null or empty response list counts as success.
		if (ObjectChecker.isNotEmptyOrNull(serviceResponses) && !serviceResponses.getFirst().succeded()) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSCancelReservation dto = new DTONamaPOSCancelReservation();
		POSActualDTOConverter.convertToDTO(this, dto);
		// The reservation is sent as a reference, not as a full DTO.
		dto.setOrderReservation(POSMasterFile.toRef(getReservation()));
		dto.setDeductionPercentage(getDeductionPercentage());
		dto.setDeductionValue(getDeductionValue());
		dto.setDeliveryDate(getDeliveryDate());
		// The delivery time is rebuilt as a Date from the milliseconds that calcMilliSecFromString
		// derives from the stored time string.
		dto.setDeliveryTime(new Date(calcMilliSecFromString(getStrDeliveryTime())));
		dto.setFromTime(getFromTime());
		dto.setToTime(getToTime());
		dto.setReservationDate(getReservationDate());
		dto.setReservationAmount(getReservationAmount());
		return dto;
	}
}

/*
 * Persisted point-of-sale reservation document. It extends the shared sales document with
 * reservation lines, payment lines, table lines, a reservation date with from/to times, a
 * reservation amount and delivered/canceled flags. The generic sales code reaches these lists
 * through the fetch/create/update overrides, which cast between the shared line base types and the
 * reservation-specific ones. updateFieldsAndSave fills code, warehouse, location, shift, value
 * date/time and user, then persists and may send the document. After each commit, table entries
 * for this document are deleted and, unless it is delivered or canceled, rebuilt from the
 * reservation date and time window; deleting the document also removes them.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSOrderReservation;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.POSOrderReservationLine;
import com.alrito.pos.domain.details.POSReservationPaymentLine;
import com.alrito.pos.domain.details.POSReservationTableLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;

@Entity
public class POSOrderReservation extends AbsPOSSales implements IPosDocWithoutPayment, IHasReservationAmount {
	public POSOrderReservation() {
	}

	/**
	 * Starts with an empty reservation-line list and the register's generic dimensions.
	 */
	public POSOrderReservation(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<POSOrderReservationLine>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	/**
	 * The reservation owns its lines: cascade all plus orphan removal deletes any line dropped
	 * from the list, and lineNumber keeps list order in the database.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "reservation")
	@OrderColumn(name = "lineNumber")
	private List<POSOrderReservationLine> details;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "reservation")
	@OrderColumn(name = "lineNumber")
	private List<POSReservationPaymentLine> paymentLines;

	private Boolean delivered;

	private Boolean canceled;

	@Temporal(TemporalType.DATE)
	private Date reservationDate;

	@Temporal(TemporalType.TIME)
	private Date fromTime;

	@Temporal(TemporalType.TIME)
	private Date toTime;

	/**
	 * Unlike the other two lists, table lines map back through their "invoice" property.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSReservationTableLine> tableLines;

	private BigDecimal reservationAmount;

	@Override
	public BigDecimal getReservationAmount() {
		return reservationAmount;
	}

	@Override
	public void setReservationAmount(BigDecimal reservationAmount) {
		this.reservationAmount = reservationAmount;
	}

	public Date getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(Date date) {
		this.reservationDate = date;
	}

	/**
	 * Unchecked cast, so callers must expect a POSReservationTableLine; any other T fails with
	 * ClassCastException where the result is used.
	 */
	@Override
	public <T extends AbsPOSSalesTableLine> T createTableLine() {
		return (T) new POSReservationTableLine();
	}

	@Override
	public <T extends AbsPOSSalesTableLine> List<T> fetchTables() {
		return (List<T>) getTableLines();
	}

	@Override
	public <T extends AbsPOSSalesTableLine> void updateTableLines(List<T> tableLines) {
		// The list must hold POSReservationTableLine elements; the cast is unchecked, so a wrong
		// element type only fails when an element is later read as that type.
		setTableLines((List<POSReservationTableLine>) tableLines);
	}

	/**
	 * The list is created on first access so callers never get null; the other list getters follow
	 * the same pattern, and delivered/canceled default to false.
	 */
	public List<POSReservationTableLine> getTableLines() {
		if (tableLines == null)
			tableLines = new ArrayList<>();
		return tableLines;
	}

	public void setTableLines(List<POSReservationTableLine> tableLines) {
		this.tableLines = tableLines;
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

	public Boolean getDelivered() {
		if (delivered == null)
			delivered = false;
		return delivered;
	}

	public void setDelivered(Boolean delivered) {
		this.delivered = delivered;
	}

	public Boolean getCanceled() {
		if (canceled == null)
			canceled = false;
		return canceled;
	}

	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
	}

	public List<POSOrderReservationLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	public void setDetails(List<POSOrderReservationLine> details) {
		this.details = details;
	}

	public List<POSReservationPaymentLine> getPaymentLines() {
		if (paymentLines == null)
			paymentLines = new ArrayList<>();
		return paymentLines;
	}

	public void setPaymentLines(List<POSReservationPaymentLine> paymentLines) {
		this.paymentLines = paymentLines;
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return getPaymentLines();
	}

	/**
	 * Effects are a cash part, added only when paid cash is neither empty nor zero, followed by
	 * every payment line.
	 */
	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		List<IPOSFinancialEffect> result = new ArrayList<>();
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			result.add(new POSSalesInvoice.InvoiceCashPart(this));
		}
		result.addAll(getPaymentLines());
		return result;

	}

	@Override
	public String fromInvoiceCode() {
		// A reservation has no source invoice, so it reports an empty code.
		return "";
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> detailsNew) {
		setDetails((List<POSOrderReservationLine>) detailsNew);
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String paymentName, UUID paymentId, BigDecimal value,
			String authorization, Boolean isCash) {
		POSReservationPaymentLine line = new POSReservationPaymentLine(paymentName, paymentId, value, authorization,
				isCash);
		return (T) line;
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		POSOrderReservationLine line = new POSOrderReservationLine();
		line.setReservation(this);
		return (T) line;

	}

	@Override
	public BigDecimal calcCashValue() {
		// Cash value reuses the sales invoice's cash-part calculation; the debit value below is
		// always zero.
		return new POSSalesInvoice.InvoiceCashPart(this).getAmount();
	}

	@Override
	public BigDecimal calcDebitValue() {
		return BigDecimal.ZERO;
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.POSOrderReservation;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// Field ids for the document browser columns, resolved by TableCellCreatorUtil in this
		// order.
		List<String> fields = Arrays.asList("code", "customer", "netPrice", "valueDate", "paymentMethods", "shiftCode",
				"delivered");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		// Common sales-document fields plus the reservation's own screen fields.
		return CollectionsUtility.join(SalesDocCommonFieldIds,
				Arrays.asList("invoiceCode", "times", "reservationAmount"));
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSOrderReservation";
	}

	@Override
	public void initializeLists() {
		super.initializeLists();
		// Calling size() loads the lazy table-line collection, on top of the lists loaded by
		// super, while a session is still open.
		getTableLines().size();
	}

	@Override
	public void updateFieldsAndSave(String orderCode, String warehouseId, String locationId, String sourceDocType, UUID sourceDocId) {
		// Code, warehouse and location are set before assignIds, and shift data is read from the
		// main register before saving. Value date and time are both set to now.
		setCode(orderCode);
		setWarehouse(POSPersister.findByID(POSWarehouse.class, warehouseId));
		setLocation(POSPersister.findByID(POSLocation.class, locationId));
		assignIds();
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		updateShiftData(register);

		setValueDate(new Date());
		setValueTime(new Date());

		setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		// The document is sent only when a current setting exists and transfer-on-save is enabled
		// for this entity type; the send result is not checked here.
		if (POSResourcesUtil.currentSetting != null) {
			if (POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
				POSDataWriterUtil.handleExceptions(__ -> POSDataWriterUtil.writeReservations(register, Arrays.asList(this)));
			}
		}
	}

	@Override
	public void postCommitAction(Session session) {
		// Existing entries for this id are always removed first, so a re-saved reservation leaves
		// none stale; they are recreated only when neither delivered nor canceled is true.
		POSSalesInvoice.deleteTableEntries(getId());
		if (ObjectChecker.areAllFalseOrNull(getDelivered(), getCanceled()))
			addTableEntries();
		super.postCommitAction(session);
	}

	private void addTableEntries() {
		List<POSTable> tables = calcTables();
		if (ObjectChecker.isEmptyOrNull(tables))
			return;
		for (POSTable table : tables) {
			try {
				PosTableEntry entry = new PosTableEntry();
				entry.assignIds();
				entry.setPosTable(table);
				entry.setDocumentCode(getCode());
				// The reservation day, formatted as yyyyMMdd, is joined with the time of day as
				// HHmmssSSS and parsed back into one timestamp. For example, a from-time of 14:30
				// contributes 143000000, giving 14:30:00.000 on the reservation day. A null date
				// or time throws, and that table then gets no entry.
				entry.setReservationFrom(new SimpleDateFormat("yyyyMMddHHmmssSSS")
						.parse(new SimpleDateFormat("yyyyMMdd").format(getReservationDate())
								+ new SimpleDateFormat("HHmmssSSS").format(getFromTime())));
				entry.setReservationTo(new SimpleDateFormat("yyyyMMddHHmmssSSS")
						.parse(new SimpleDateFormat("yyyyMMdd").format(getReservationDate())
								+ new SimpleDateFormat("HHmmssSSS").format(getToTime())));
				entry.setDocumentId(getId());
				POSPersister.saveOrUpdate(entry);
			} catch (Exception e) {
				POSLogger.error(e);
			}
		}

	}

	@Override
	public void postDeleteActions() {
		POSSalesInvoice.deleteTableEntries(getId());
	}

	@Override
	public POSResult writeDocToServer(POSRegistery register, List<PaymentInfo> couponsInfoInPayments,
			List<PaymentInfo> creditNoteInfos, Callback callback, boolean preventDraft) {
		var posResult = new POSResult();
		// A held document is not sent and returns an empty result with no failure set.
		if (getHold())
			return posResult;
		if (POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
			boolean sent = POSDataWriterUtil
					.handleExceptions(__ -> POSDataWriterUtil.writeReservations(register, Arrays.asList(this)));
			// A false return from handleExceptions marks the result failed with a localized
			// message.
			if (!sent)
				posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	@Override
	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		var posResult = new POSResult();
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeOrderReservationToNamaFirst(register,
				Arrays.asList(this));
		// Only the first response is checked; an empty or null response list counts as success.
		if (ObjectChecker.isNotEmptyOrNull(serviceResponses) && !serviceResponses.get(0).succeded())
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		return posResult;
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSOrderReservation dtoNamaPOSOrderReservation = new DTONamaPOSOrderReservation();
		dtoNamaPOSOrderReservation.setDeliveryDate(getDeliveryDate());
		// Delivery time is rebuilt from its string form as milliseconds, and the from/to times are
		// shifted for time-zone difference. The shared converter then fills in the common fields.
		dtoNamaPOSOrderReservation.setDeliveryTime(new Date(calcMilliSecFromString(getStrDeliveryTime())));
		dtoNamaPOSOrderReservation.setFromTime(adjustTimeForTimeZoneDiff(getFromTime()));
		dtoNamaPOSOrderReservation.setToTime(adjustTimeForTimeZoneDiff(getToTime()));
		dtoNamaPOSOrderReservation.setReservationDate(getReservationDate());
		dtoNamaPOSOrderReservation.setReservationAmount(getReservationAmount());
		POSActualDTOConverter.convertToDTO(this, dtoNamaPOSOrderReservation);
		return dtoNamaPOSOrderReservation;
	}
}

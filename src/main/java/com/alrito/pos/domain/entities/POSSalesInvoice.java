/*
 * JPA entity for a point-of-sale sales invoice that owns ordered, cascaded child lists: sale
 * lines, removed lines, payment lines, credit-note and coupon lines, and table lines. Getters
 * create empty lists on null, so callers never receive null. For money, effects() splits the
 * invoice into a cash part, a debit part and each payment line, and calcCashValue and
 * calcDebitValue reuse the same parts, so their totals agree. After a commit, busy-table entries
 * are rebuilt for held invoices, and they are removed on delete. writeDocToServer sends only
 * non-held invoices that carry coupons or credit notes, or whose type settings force transfer, and
 * toDTO adds credit notes, coupons and the reservation to the server payload as external payment
 * lines.
 */
package com.alrito.pos.domain.entities;

import static com.alrito.common.utilities.ObjectChecker.*;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SafeBigDecimal;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesExternalPaymentLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSCreditNoteAndCouponUtil;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.POSInvoiceTableLine;
import com.alrito.pos.domain.details.POSSalesInvoiceCouponLine;
import com.alrito.pos.domain.details.POSSalesInvoiceCreditNoteLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesInvoiceRemovedLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.annotations.BatchSize;

/**
 * The invoice owns every child list below through mappedBy "invoice". Each child row holds the
 * foreign key, so a line must have its invoice set before it is saved.
 */
@Entity
public class POSSalesInvoice extends AbsPOSSales implements IPOSFromReplacement, IHasReservationAmount {

	/**
	 * Sale lines, kept in order by the lineNumber column. With cascade ALL and orphanRemoval,
	 * taking a line out of this list deletes its row on flush.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesInvoiceLine> details;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
    @OrderColumn(name = "lineNumber")
    private List<POSSalesInvoiceRemovedLine> removedLines;

	/**
	 * BatchSize 50 lets Hibernate load the payment lines of up to 50 invoices in one query when
	 * these lazy lists are first touched.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	@BatchSize(size = 50)
	private List<POSSalesPaymentLine> paymentLines;

	private Boolean returnBefore = false;

	private String replacementCode;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesInvoiceCreditNoteLine> creditNotes;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesInvoiceCouponLine> coupons;

	/**
	 * Stored with a column length of 16, the byte size of a UUID.
	 */
	@Column(length = 16)
	private UUID replacementId;

	/**
	 * Sent to the server in toDTO as a UUID string, but only when it is not empty.
	 */
	private UUID heldInvoiceId;

	private Boolean splitInvoice = false;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSInvoiceTableLine> tableLines;

	private BigDecimal reservationAmount;

	private Boolean fromCaptainOrder = false;

	private Boolean fromCallCenter = false;

	private UUID discountApplier;

	private UUID orderRegisterId;

	/**
	 * Transient and never read here; getOrderDuration computes the value from the hold time each
	 * time it is called.
	 */
	@Transient
	private Long orderDuration;

	private String customerCarNo;

	/**
	 * Transient flags, so they are not persisted and reset to false when the invoice is reloaded.
	 */
	@Transient
	private boolean writeHeldInvoiceToServer = false;
	
    @Transient
    private boolean sentHeldToServer = false;
	
	@Override
	public BigDecimal getReservationAmount() {
		return reservationAmount;
	}

	@Override
	public void setReservationAmount(BigDecimal reservationAmount) {
		this.reservationAmount = reservationAmount;
	}

	/**
	 * A null loaded from an older row is turned into false and stored back, so callers and toDTO
	 * always get a non-null value.
	 */
	public Boolean getFromCaptainOrder() {
		if (fromCaptainOrder == null)
			fromCaptainOrder = false;
		return fromCaptainOrder;
	}

	public void setFromCaptainOrder(Boolean fromCaptainOrder) {
		this.fromCaptainOrder = fromCaptainOrder;
	}

	public Boolean getFromCallCenter() {
		if (fromCallCenter == null)
			fromCallCenter = false;
		return fromCallCenter;
	}

	public void setFromCallCenter(Boolean fromCallCenter) {
		this.fromCallCenter = fromCallCenter;
	}

	public UUID getDiscountApplier() {
		return discountApplier;
	}

	public void setDiscountApplier(UUID discountApplier) {
		this.discountApplier = discountApplier;
	}

	public UUID getOrderRegisterId() {
		return orderRegisterId;
	}

	public void setOrderRegisterId(UUID orderRegisterId) {
		this.orderRegisterId = orderRegisterId;
	}

	// minutes elapsed since the invoice was held
	public Long getOrderDuration() {
		// Only a held invoice that has a hold time gives a non-zero value. Integer division
		// truncates, so 150,000 ms since the hold gives 2 minutes. Any value given to
		// setOrderDuration is ignored.
		if (isTrue(getHold())
				&& getHoldTime() != null)
			return (System.currentTimeMillis() - getHoldTime().getTime()) / 60000;
		return 0L;
	}

	public void setOrderDuration(Long orderDuration) {
		this.orderDuration = orderDuration;
	}

	public String getCustomerCarNo() {
		return customerCarNo;
	}

	public void setCustomerCarNo(String customerCarNO) {
		this.customerCarNo = customerCarNO;
	}

	public List<POSInvoiceTableLine> getTableLines() {
		if (tableLines == null)
			tableLines = new ArrayList<>();
		return tableLines;
	}

	/**
	 * Unchecked cast; the caller's T must be POSInvoiceTableLine or a supertype of it.
	 */
	@Override
	public <T extends AbsPOSSalesTableLine> T createTableLine() {
		return (T) new POSInvoiceTableLine();
	}

	@Override
	public <T extends AbsPOSSalesTableLine> List<T> fetchTables() {
		return (List<T>) (List) getTableLines();
	}

	/**
	 * Clears and refills the list Hibernate already tracks instead of swapping in the caller's
	 * list.
	 */
	@Override
	public <T extends AbsPOSSalesTableLine> void updateTableLines(List<T> tableLines) {
		getTableLines().clear();
		getTableLines().addAll((List) tableLines);
	}

	public void setTableLines(List<POSInvoiceTableLine> tableLines) {
		this.tableLines = tableLines;
	}

	public Boolean getSplitInvoice() {
		return splitInvoice;
	}

	public void setSplitInvoice(Boolean splitInvoice) {
		this.splitInvoice = splitInvoice;
	}

	public POSSalesInvoice() {
		// no args constructor
	}

	public UUID getHeldInvoiceId() {
		return heldInvoiceId;
	}

	public void setHeldInvoiceId(UUID heldInvoiceId) {
		this.heldInvoiceId = heldInvoiceId;
	}

	public List<POSSalesInvoiceCouponLine> getCoupons() {
		if (coupons == null)
			coupons = new ArrayList<>();
		return coupons;
	}

	public void setCoupons(List<POSSalesInvoiceCouponLine> coupons) {
		this.coupons = coupons;
	}

	public void setCreditNotes(List<POSSalesInvoiceCreditNoteLine> creditNotes) {
		this.creditNotes = creditNotes;
	}

	public List<POSSalesInvoiceCreditNoteLine> getCreditNotes() {
		if (creditNotes == null)
			creditNotes = new ArrayList<>();
		return creditNotes;
	}

	public List<POSSalesPaymentLine> getPaymentLines() {
		if (paymentLines == null)
			paymentLines = new ArrayList<>();
		return paymentLines;
	}

	public void setPaymentLines(List<POSSalesPaymentLine> paymentLines) {
		this.paymentLines = paymentLines;
	}

	/**
	 * The screen argument is not read. The invoice starts with empty sale and payment lists and
	 * takes its generic dimensions from the current register.
	 */
	public POSSalesInvoice(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<>());
		setPaymentLines(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	public List<POSSalesInvoiceLine> getDetails() {
		if (details == null)
			details = new ArrayList<>();
		return details;
	}

	/**
	 * Copies into the existing list rather than replacing it, so the instance Hibernate tracks for
	 * this orphan-removal mapping stays the same.
	 */
	public void setDetails(List<POSSalesInvoiceLine> newDetails) {
		if (details == null)
			details = new ArrayList<>();
		details.clear();
		details.addAll(newDetails);
	}

    public List<POSSalesInvoiceRemovedLine> getRemovedLines() {
        if (removedLines == null)
            removedLines = new ArrayList<>();
        return removedLines;
    }

    public void setRemovedLines(List<POSSalesInvoiceRemovedLine> removedLines) {
        this.removedLines = removedLines;
    }

    /**
     * Every table entry for this document is deleted first, and entries are then rebuilt only
     * while the invoice is held. A re-saved held invoice on two tables therefore ends with two
     * busy entries rather than four, and once the hold is lifted none remain, which frees the
     * tables.
     */
    @Override
	public void postCommitAction(Session session) {
		deleteTableEntries(getId());
		if (isTrue(getHold())) {
			List<POSTable> tables = calcTables();
			if (isNotEmptyOrNull(tables)) {
				for (POSTable table : tables) {
					PosTableEntry entry = new PosTableEntry();
					entry.assignIds();
					entry.setPosTable(table);
					entry.setBusyTable(true);
					entry.setDocumentId(getId());
					entry.setDocumentCode(getCode());
					entry.setValueDate(getValueDate());
					POSPersister.saveOrUpdate(entry);
				}
			}
		}

		super.postCommitAction(session);
	}

	/**
	 * Bulk HQL delete by document id; the entity name comes from the class's simple name, so it
	 * follows a rename of PosTableEntry.
	 */
	public static void deleteTableEntries(UUID docId) {
		POSPersister.execute("delete from " + PosTableEntry.class.getSimpleName() + " where documentId = :id", "id", docId);
	}


	/**
	 * Frees any tables still marked busy by this invoice once it is deleted.
	 */
	@Override
	public void postDeleteActions() {
		deleteTableEntries(getId());
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// Unchecked cast; callers must pass POSSalesInvoiceLine elements.
		setDetails((List<POSSalesInvoiceLine>) list);
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

    @Override
    public List<? extends AbsPOSSalesLine> fetchRemovedLines() {
        return getRemovedLines();
    }

	/**
	 * An invoice has no source invoice, so this is always empty.
	 */
	@Override
	public String fromInvoiceCode() {
		return "";
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return getPaymentLines();
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String paymentMethodName, UUID paymentMethod, BigDecimal value, String authorizationNumber, Boolean cash) {
		return (T) new POSSalesPaymentLine(paymentMethodName, paymentMethod, value, authorizationNumber, cash);
	}

	/**
	 * The back-reference is set here because the line side of the mapping holds the foreign key.
	 */
	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		POSSalesInvoiceLine result = new POSSalesInvoiceLine();
		result.setInvoice(this);
		return (T) result;
	}

	public Boolean getReturnBefore() {
		return returnBefore;
	}

	public void setReturnBefore(Boolean returnBefore) {
		this.returnBefore = returnBefore;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSSalesInvoice";
	}

	@Override
	public String getReplacementCode() {
		return replacementCode;
	}

	public void setReplacementCode(String replacementCode) {
		this.replacementCode = replacementCode;
	}

	/**
	 * True only when each line's returned quantity equals its quantity value. An invoice with no
	 * lines counts as fully returned.
	 */
	public boolean totalyReturned() {
		for (POSSalesInvoiceLine detailLine : getDetails()) {
			if(ObjectChecker.areNotEqual(detailLine.getQty().getValue(), detailLine.getReturnedQty()))
				return false;			
		}
		return true;
	}

	/**
	 * The payment's process number becomes the credit-note code. Ids are assigned at once so the
	 * line can be saved through the cascade.
	 */
	public void addCreditNoteLine(PaymentInfo creditNotePaymentInfo) {
		POSSalesInvoiceCreditNoteLine salesInvoiceCreditNoteLine = new POSSalesInvoiceCreditNoteLine();
		salesInvoiceCreditNoteLine.setCreditNoteCode(creditNotePaymentInfo.getProcessNumber());
		salesInvoiceCreditNoteLine.setCreditNoteValue(creditNotePaymentInfo.getValue());
		salesInvoiceCreditNoteLine.setInvoice(this);
		salesInvoiceCreditNoteLine.assignIds();
		getCreditNotes().add(salesInvoiceCreditNoteLine);
	}

	/**
	 * Same as addCreditNoteLine, but records a coupon code and value.
	 */
	public void addCouponLine(PaymentInfo couponInfo) {
		POSSalesInvoiceCouponLine salesInvoiceCouponLine = new POSSalesInvoiceCouponLine();
		salesInvoiceCouponLine.setCouponCode(couponInfo.getProcessNumber());
		salesInvoiceCouponLine.setCouponValue(couponInfo.getValue());
		salesInvoiceCouponLine.setInvoice(this);
		salesInvoiceCouponLine.assignIds();
		getCoupons().add(salesInvoiceCouponLine);
	}

	public UUID getReplacementId() {
		return replacementId;
	}

	public void setReplacementId(UUID replacementId) {
		this.replacementId = replacementId;
	}

	/**
	 * Follows the replacement chain back to the first source invoice and returns that invoice's
	 * value date. If C was replaced from B, and B from A, the result is A's date. A missing
	 * replacement id, replacement record, source id or source invoice stops the walk at the
	 * current invoice's own date.
	 */
	public Date calcValueDateForReplacentAndReturn() {
		if (getReplacementId() == null)
			return getValueDate();
		POSSalesReplacement replacement = POSPersister.findByID(POSSalesReplacement.class, getReplacementId());
		if (replacement == null)
			return getValueDate();
		UUID fromInvoiceId = replacement.getFromInvoiceId();
		if (fromInvoiceId == null)
			return getValueDate();
		POSSalesInvoice srcInvoice = POSPersister.findByID(POSSalesInvoice.class, fromInvoiceId);
		if (srcInvoice == null)
			return getValueDate();
		return srcInvoice.calcValueDateForReplacentAndReturn();
	}

	/**
	 * Static, so it can describe the cash effect of any sales document, not just an invoice.
	 */
	static public class InvoiceCashPart implements IPOSFinancialEffect {
		private AbsPOSSales sales;

		public InvoiceCashPart(AbsPOSSales posSalesInvoice) {
			this.sales = posSalesInvoice;
		}

		@Override
		public String getShiftCode() {
			return sales.getShiftCode();
		}

		@Override
		public BigDecimal getAmount() {
			// A reservation counts all of its paid cash, and a cancelled reservation counts it
			// negated. Any other document counts paid cash minus change: 100 paid with 15 change
			// gives 85.
			if(sales instanceof POSOrderReservation) {
				return sales.getPaidCash();
			}
			if(sales instanceof PosCancelReservation) {
				return sales.getPaidCash().negate();
			}
			return sales.getPaidCash()
					.subtract(sales.getChange());
		}

		@Override
		public UUID getPaymentMethodId() {
			return MultiplePaymentDialog.cashMethodID();
		}

		@Override
		public String getPaymentMethodName() {
			return MultiplePaymentDialog.searchForCashMethodName();
		}

		@Override
		public POSCurrency fetchCurrency() {
			return sales.getCurrency();
		}

		@Override
		public Boolean isCash() {
			return true;
		}

		@Override
		public Boolean isDebit() {
			return false;
		}

		@Override
		public POSMasterFile origin() {
			return sales;
		}

		@Override
		public Date fetchValueDate() {
			return sales.getValueDate();
		}
	}

	/**
	 * Inner class that reads the enclosing invoice live, so its amount reflects the lists at the
	 * moment it is called.
	 */
	public class InvoiceDebitPart implements IPOSFinancialEffect {
		@Override
		public String getShiftCode() {
			return POSSalesInvoice.this.getShiftCode();
		}

		@Override
		public BigDecimal getAmount() {
			// The amount left on account is net price minus total paid, credit notes, coupons and
			// reservation paid. For example, 500 − 300 − 50 − 20 − 100 = 30.
			BigDecimal creditNoteAndCouponVal = BigDecimal.ZERO;
			if (isNotEmptyOrNull(POSSalesInvoice.this.getCreditNotes())) {
				for (POSSalesInvoiceCreditNoteLine creditNoteLine : POSSalesInvoice.this.getCreditNotes()) {
					creditNoteAndCouponVal = creditNoteAndCouponVal.add(creditNoteLine.getCreditNoteValue());
				}
			}
			if (isNotEmptyOrNull(POSSalesInvoice.this.getCoupons())) {
				for (POSSalesInvoiceCouponLine line : POSSalesInvoice.this.getCoupons()) {
					creditNoteAndCouponVal = creditNoteAndCouponVal.add(line.getCouponValue());
				}
			}
			BigDecimal reservationTotalPaid = BigDecimal.ZERO;
			if (isNotEmptyOrNull(POSSalesInvoice.this.getReservation())) {
				reservationTotalPaid = POSSalesInvoice.this.getReservation().getTotalPaid();
			}
			return SafeBigDecimal.n(POSSalesInvoice.this.getNetPrice())
					.subtract(POSSalesInvoice.this.getTotalPaid())
					.subtract(creditNoteAndCouponVal)
					.subtract(reservationTotalPaid)
					.v();
		}

		@Override
		public UUID getPaymentMethodId() {
			// The debit part has no payment method id; only its name, taken from the "debitValue"
			// resource, labels it.
			return null;
		}

		@Override
		public POSCurrency fetchCurrency() {
			return POSSalesInvoice.this.getCurrency();
		}

		@Override
		public Boolean isCash() {
			return false;
		}

		@Override
		public Boolean isDebit() {
			return true;
		}

		@Override
		public POSMasterFile origin() {
			return POSSalesInvoice.this;
		}

		@Override
		public Date fetchValueDate() {
			return POSSalesInvoice.this.getValueDate();
		}

		@Override
		public String getPaymentMethodName() {
			return POSResourcesUtil.id("debitValue");
		}
	}

	/**
	 * A delayed-payment invoice has no effects at all. Otherwise the cash part appears only when
	 * paid cash is non-zero, the debit part is always added even when it is zero, and each payment
	 * line follows as its own effect.
	 */
	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		List<IPOSFinancialEffect> effects = new ArrayList<>();
		if (isTrue(getPaymentDelayed()))
			return effects;
		if (isNotEmptyOrZero(getPaidCash())) {
			effects.add(new InvoiceCashPart(this));
		}
		effects.add(new InvoiceDebitPart());
		effects.addAll(getPaymentLines());
		return effects;
	}

	/**
	 * Calling size() forces each lazy collection to load while the session is still open, so the
	 * invoice can be used after the session closes.
	 */
	@Override
	public void initializeLists() {
		super.initializeLists();
		this.fetchPayments().size();
		this.getCreditNotes().size();
		this.getCoupons().size();
		this.getTableLines().size();
        this.getRemovedLines().size();
	}

	@Override
	public void initializeSearchLevelLists() {
		super.initializeSearchLevelLists();
		this.getTableLines().size();
	}

	/**
	 * Credit notes are processed before coupons, and a failure in either returns at once.
	 * Exceptions are logged and recorded on the result as failures rather than thrown to the
	 * caller.
	 */
	@Override
	public POSResult processCreditNotesAndCoupons(POSRegistery register, List<PaymentInfo> creditNoteInfos, List<PaymentInfo> couponsInfoInPayments) {
		POSResult result = new POSResult();
		try {
			if (customPaymentInfosHaveValue(creditNoteInfos)) {
				POSCreditNoteAndCouponUtil.processCreditNotes(register, this, creditNoteInfos, result);
				if (result.isFailed()) {
					return result.failure("Save transaction failed");
				}
			}
			if (customPaymentInfosHaveValue(couponsInfoInPayments)) {
				POSCreditNoteAndCouponUtil.processCoupons(register, this, couponsInfoInPayments, result);
				if (result.isFailed()) {
					return result.failure("Save transaction failed");
				}
			}
			return result;
		} catch (Exception e) {
			POSLogger.error("cannot process credit notes and coupons of " + getCode(), e);
			POSCreditNoteAndCouponUtil.accumulateExceptionAsFailure(e, result, "Save transaction failed");
			return result;
		}
	}

	/**
	 * True when at least one entry has a non-zero value. For example, values [0, 25] give true,
	 * while [0] or a null list give false.
	 */
	private boolean customPaymentInfosHaveValue(List<PaymentInfo> customPaymentInfos) {
		if (customPaymentInfos == null) {
			return false;
		}
		List<PaymentInfo> methodsWithValues = CollectionsUtility.filter(customPaymentInfos, pi -> isNotEmptyOrZero(pi.getValue()));
		if (isEmptyOrNull(methodsWithValues))
			return false;
		return methodsWithValues.size() > 0;
	}

	/**
	 * A held invoice returns an empty result without sending anything. Otherwise the invoice is
	 * sent at once only when it has coupons or credit notes, or when settings require transfer for
	 * "NamaPOSSalesInvoice"; in every other case the empty result means success.
	 */
	@Override
	public POSResult writeDocToServer(POSRegistery register, List<PaymentInfo> couponsInfoInPayments, List<PaymentInfo> creditNoteInfos, Callback callBack, boolean preventDraft) {
		POSResult posResult = new POSResult();
		if (getHold()) {
			return posResult;
		}
		if (getCoupons().size() > 0 || getCreditNotes().size() > 0 || POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
			return writeInvoiceToServer(register, posResult, preventDraft);
		}
		return posResult;
	}

	public POSResult writeInvoiceToServer(POSRegistery register, POSResult posResult, boolean preventDraft) {
		// handleExceptions turns the write into a boolean. On false, a localized failure is added
		// to the caller's result, which is also returned.
		boolean sent = POSDataWriterUtil.handleExceptions(v -> POSDataWriterUtil.writeInvoices(register, Arrays.asList(this)));
		if (!sent) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		POSResult posResult = new POSResult();
		// Only the first response is checked, which matches the single invoice sent. Its leaf
		// failure results become the failure.
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeInvoicesToNamaFirst(register, Arrays.asList(this));
		if (isNotEmptyOrNull(serviceResponses) && !serviceResponses.get(0).succeded()) {
			posResult.failure(ResultDTO.findLeafFailureResults(serviceResponses.get(0).getResult()));
		}
		return posResult;
	}

	/**
	 * Sum of credit-note values, or zero when there are none.
	 */
	public BigDecimal usedNotePart() {
		BigDecimal amount = BigDecimal.ZERO;
		if (this.getCreditNotes().size() == 0) {
			return amount;
		}
		for (POSSalesInvoiceCreditNoteLine noteLine : this.getCreditNotes()) {
			amount = amount.add(noteLine.getCreditNoteValue());
		}
		return amount;
	}

	/**
	 * Sum of coupon values, or zero when there are none.
	 */
	public BigDecimal usedCouponPart() {
		BigDecimal amount = BigDecimal.ZERO;
		if (this.getCoupons().size() == 0) {
			return amount;
		}
		for (POSSalesInvoiceCouponLine couponLine : this.getCoupons()) {
			amount = amount.add(couponLine.getCouponValue());
		}
		return amount;
	}

	/**
	 * Built from the same parts as effects(), so the cash and debit values match the posted
	 * effects.
	 */
	@Override
	public BigDecimal calcCashValue() {
		return new InvoiceCashPart(this).getAmount();
	}

	@Override
	public BigDecimal calcDebitValue() {
		return new InvoiceDebitPart().getAmount();
	}

	/**
	 * Returns null when the invoice has no register id, or when no register is found for it.
	 */
	public POSRegistery fetchInvoiceRegister() {
		UUID srcInvoiceRegisterId = getRegisterId();
		if (srcInvoiceRegisterId == null)
			return null;
		return POSPersister.findByID(POSRegistery.class, srcInvoiceRegisterId);
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.Invoice;
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		// The common sales-document fields, plus the four fields specific to invoices.
		return CollectionsUtility.join(SalesDocCommonFieldIds, Arrays.asList("invoiceCode", "reservation", "reservationAmount", "customerCarNo"));
	}

	@Override
	public List<String> filterByFields() {
		// Adds fromCaptainOrder to the list returned by the parent class.
		List list = super.filterByFields();
		list.add("fromCaptainOrder");
		return list;
	}
	
    
    
    public void setWriteHeldInvoiceToServer(boolean writeHeldInvoiceToServer) {
        this.writeHeldInvoiceToServer = writeHeldInvoiceToServer;
    }

    public boolean isWriteHeldInvoiceToServer() {
        return writeHeldInvoiceToServer;
    }

    @Override
    public DTONamaPOSSalesInvoice toDTO() {
    	// Replacement fields, the discount applier as an "Employee" reference, and the captain
    	// flag are set before the generic conversion runs.
    	DTONamaPOSSalesInvoice dtoNamaPOSSalesInvoice = new DTONamaPOSSalesInvoice();
    	dtoNamaPOSSalesInvoice.setPosReplacementCode(getReplacementCode());
		dtoNamaPOSSalesInvoice.setPosReplacementId(ServerStringUtils.toUUIDStr(getReplacementId()));
		dtoNamaPOSSalesInvoice.setDiscountApplier(new EntityReferenceData("Employee", ServerStringUtils.toUUIDStr(getDiscountApplier())));
		dtoNamaPOSSalesInvoice.setFromCaptainOrder(getFromCaptainOrder());
		POSActualDTOConverter.convertToDTO(this, dtoNamaPOSSalesInvoice);
		// Each credit note and coupon is looked up by its code and added as an external payment
		// line carrying this invoice's code.
		for (POSSalesInvoiceCreditNoteLine line : getCreditNotes()) {
			POSCreditNote creditNote = (POSCreditNote) POSPersister.findByCode(POSCreditNote.class, line.getCreditNoteCode());
			addExternalPaymentLine(dtoNamaPOSSalesInvoice, POSMasterFile.toRef(creditNote), line.getCreditNoteValue(), getCode());
		}
		for (POSSalesInvoiceCouponLine line : getCoupons()) {
			POSDiscountCoupon coupon = (POSDiscountCoupon) POSPersister.findByCode(POSDiscountCoupon.class, line.getCouponCode());
			addExternalPaymentLine(dtoNamaPOSSalesInvoice, POSMasterFile.toRef(coupon), line.getCouponValue(), getCode());
		}
		// A reservation is sent both as the order reservation and as an external payment of its
		// total paid.
		if (isNotEmptyOrNull(getReservation())) {
			EntityReferenceData reservation = POSMasterFile.toRef(getReservation());
			dtoNamaPOSSalesInvoice.setOrderReservation(reservation);
			addExternalPaymentLine(dtoNamaPOSSalesInvoice, reservation, getReservation().getTotalPaid(), getCode());
		}
		if(isNotEmptyOrNull(getHeldInvoiceId())) {
			dtoNamaPOSSalesInvoice.setHeldInvoiceId(ServerStringUtils.toUUIDStr(getHeldInvoiceId()));
		}
		return dtoNamaPOSSalesInvoice;
	}

	/**
	 * Appends one line to the DTO's external payment list, holding the reference to the paying
	 * document, the amount and the invoice code.
	 */
	private static void addExternalPaymentLine(DTONamaPOSSalesInvoice dtoNamaPOSSalesInvoice, EntityReferenceData paymentDocument, BigDecimal value, String invoiceCode) {
		DTONamaPOSSalesExternalPaymentLine payLine = new DTONamaPOSSalesExternalPaymentLine();
		payLine.setPaymentDocument(paymentDocument);
		payLine.setPaymentValue(value);
		payLine.setInvCode(invoiceCode);
		dtoNamaPOSSalesInvoice.getExternalPaymentLines().add(payLine);
	}

	public boolean isSentHeldToServer() {
		return sentHeldToServer;
	}

	public void setSentHeldToServer(boolean sentHeldToServer) {
		this.sentHeldToServer = sentHeldToServer;
	}
	
	
	
}

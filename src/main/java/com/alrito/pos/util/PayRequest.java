/*
 * Carries everything one payment step needs in a single mutable object: the sales document and
 * screen it came from, amounts such as cash, default cash, debit, value and remaining, payment
 * entries grouped by payment method, separate lists for credit notes and coupons, and print and
 * delay flags. The credit-note and coupon feature switches are read from the POS configuration
 * when the object is built and have no setters, while every other field has a setter. Amount
 * getters route through ObjectChecker.toZeroIfNull, and the credit-note and coupon list getters
 * create an empty list on first read, so readers of those lists need not test for null.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSRegistery;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayRequest {
    private String                                 remarks;
    private AbsPOSSales                                    salesDoc;
    private AbsPosSalesScreen                              screen;
    private BigDecimal                             cashValue;
    /**
     * Payment entries keyed by payment method, with several entries allowed per method; no default
     * map is created, so this stays null until setPayments is called.
     */
    private Map<POSPaymentMethod, List<PaymentInfo>> payments;
    /**
     * Evaluated once per instance when the field initialisers run during construction, so a
     * configuration change made later does not affect a request already built.
     */
    private boolean                                useCreditNotes   = ObjectChecker.isTrue(
            POSResourcesUtil.fetchPOSConfig().getUseCreditNotes());
    private List<PaymentInfo>                         creditNotesInfo;
    /**
     * Starts as a fixed label, unlike the amount fields which start null; setCreditNoteMethodName
     * replaces it.
     */
    private String                                 creditNoteMethodName = "Credit Note";
    private boolean                                useCoupons           = ObjectChecker.isTrue(
            POSResourcesUtil.fetchPOSConfig().getUseCoupons());
    private List<PaymentInfo>                    couponsInfo;
    private BigDecimal                             defaultCashAmount;
    private BigDecimal                             debitAmount;
    private String                                 couponMethodName = "Coupon";
    private boolean                                delayPayment;
    private BigDecimal                                     value;
    private POSDocumentType                                docType;
    private BigDecimal                             remainingAmount;
    private boolean                                printFullInvoice;
    private boolean                                shouldPrintAfterPayment;
    private POSRegistery                                   register;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public AbsPOSSales getSalesDoc() {
        return salesDoc;
    }

    public void setSalesDoc(AbsPOSSales salesDoc) {
        this.salesDoc = salesDoc;
    }

    public AbsPosSalesScreen getScreen() {
        return screen;
    }

    public void setScreen(AbsPosSalesScreen screen) {
        this.screen = screen;
    }

    /**
     * Returns whatever ObjectChecker.toZeroIfNull gives for the stored value, so a read may not
     * mirror a null passed to setCashValue; the default cash, debit, value and remaining amount
     * getters follow the same pattern.
     */
    public BigDecimal getCashValue() {
        return ObjectChecker.toZeroIfNull(cashValue);
    }

    public void setCashValue(BigDecimal cashValue) {
        this.cashValue = cashValue;
    }

    /**
     * Returns the stored map itself, possibly null, so changes made through it alter this request.
     */
    public Map<POSPaymentMethod, List<PaymentInfo>> getPayments() {
        return payments;
    }

    public void setPayments(Map<POSPaymentMethod, List<PaymentInfo>> payments) {
        this.payments = payments;
    }

    public boolean isUseCreditNotes() {
        return useCreditNotes;
    }

    /**
     * Creates and stores an empty list on first read when none was set, so entries a caller adds
     * to the returned list stay in the request; after setCreditNotesInfo(null) the next read
     * starts a fresh empty list.
     */
    public List<PaymentInfo> getCreditNotesInfo() {
        if(creditNotesInfo == null) {
            creditNotesInfo = new ArrayList<>();
        }
        return creditNotesInfo;
    }

    public void setCreditNotesInfo(List<PaymentInfo> creditNotesInfo) {
        this.creditNotesInfo = creditNotesInfo;
    }

    public String getCreditNoteMethodName() {
        if(couponsInfo == null) {
            couponsInfo = new ArrayList<>();
        }
        return creditNoteMethodName;
    }

    public void setCreditNoteMethodName(String creditNoteMethodName) {
        this.creditNoteMethodName = creditNoteMethodName;
    }

    public boolean isUseCoupons() {
        return useCoupons;
    }

    /**
     * Same lazy creation as the credit-note list: the first read stores a new empty list, and
     * later reads return that same list.
     */
    public List<PaymentInfo> getCouponsInfo() {
        if(couponsInfo == null) {
            couponsInfo = new ArrayList<>();
        }
        return couponsInfo;
    }

    public void setCouponsInfo(List<PaymentInfo> couponsInfo) {
        this.couponsInfo = couponsInfo;
    }

    public BigDecimal getDefaultCashAmount() {
        return ObjectChecker.toZeroIfNull(defaultCashAmount);
    }

    public void setDefaultCashAmount(BigDecimal defaultCashAmount) {
        this.defaultCashAmount = defaultCashAmount;
    }

    public BigDecimal getDebitAmount() {
        return ObjectChecker.toZeroIfNull(debitAmount);
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getCouponMethodName() {
        return couponMethodName;
    }

    public void setCouponMethodName(String couponMethodName) {
        this.couponMethodName = couponMethodName;
    }

    public boolean isDelayPayment() {
        return delayPayment;
    }

    public void setDelayPayment(boolean delayPayment) {
        this.delayPayment = delayPayment;
    }

    public BigDecimal getValue() {
        return ObjectChecker.toZeroIfNull(value);
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public POSDocumentType getDocType() {
        return docType;
    }

    public void setDocType(POSDocumentType docType) {
        this.docType = docType;
    }

    /**
     * Nothing in this class keeps this amount consistent with value or cashValue, so callers must
     * set it themselves.
     */
    public BigDecimal getRemainingAmount() {
        return ObjectChecker.toZeroIfNull(remainingAmount);
    }

    public void setRemainingAmount(BigDecimal remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public boolean isPrintFullInvoice() {
        return printFullInvoice;
    }

    public void setPrintFullInvoice(boolean printFullInvoice) {
        this.printFullInvoice = printFullInvoice;
    }

    public boolean isShouldPrintAfterPayment() {
        return shouldPrintAfterPayment;
    }

    public void setShouldPrintAfterPayment(boolean shouldPrintAfterPayment) {
        this.shouldPrintAfterPayment = shouldPrintAfterPayment;
    }

	/**
	 * Returned exactly as stored; null if no register was set.
	 */
	public POSRegistery getRegister() {
		return register;
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}
}

/*
 * Base mapping for one payment line of a sales invoice: the method name and id, the amount and
 * currency, the cash flag, the shift and the card-terminal reference data. Each line is itself a
 * financial effect. It is never debit, it is cash as its stored flag says, and its method id is
 * the stored method_id. Subclasses attach the line to an invoice through updateInvoice. The id is
 * created lazily on first read.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCurrency;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSPaymentLine implements POSSavable, IPOSFinancialEffect {
    /**
     * The id is null until getId or setId is called, and getId fills it on first use.
     */
    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSCurrency currency;
    private String methodName;
    /**
     * Same precision as the receipt amount: 20 digits, 10 of them after the point.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal value;
    private String authorizationNumber;
    private String shiftCode;
    @Column(name = "method_id", length = 16)
    private UUID method_id;
    /**
     * The cash flag may be null, and isCash returns it unchanged, so callers of isCash can receive
     * null.
     */
    private Boolean cash;

    /**
     * The terminal fields below are stored as given; this class does not check or format them.
     */
    private Boolean paidFromTerminal;

    private String panNum;
    private String stanNum;
    private String terminalId;
    private String schemeId;
    private String merchantId;
    private String ecrRefNum;


    public AbsPOSPaymentLine() {
    }

    /**
     * Only the method name and value are set here; the id, currency and method_id stay empty until
     * set.
     */
    public AbsPOSPaymentLine(String methodName, BigDecimal value) {
        this.methodName = methodName;
        this.value = value;
    }

    public String getPanNum() {
        return panNum;
    }

    public void setPanNum(String panNum) {
        this.panNum = panNum;
    }

    public String getStanNum() {
        return stanNum;
    }

    public void setStanNum(String stanNum) {
        this.stanNum = stanNum;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getEcrRefNum() {
        return ecrRefNum;
    }

    public void setEcrRefNum(String ecrRefNum) {
        this.ecrRefNum = ecrRefNum;
    }

    public Boolean getPaidFromTerminal() {
        return paidFromTerminal;
    }

    public void setPaidFromTerminal(Boolean paidFromTerminal) {
        this.paidFromTerminal = paidFromTerminal;
    }

    public POSCurrency getCurrency() {
        currency = POSPersister.materialize(POSCurrency.class, currency);
        return currency;
    }

    public void setCurrency(POSCurrency currency) {
        this.currency = currency;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public UUID getId() {
        // A missing id is generated and kept, so repeated calls return the same id; setId can
        // still replace it.
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    public abstract void updateInvoice(AbsPOSSales invoice);

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    @Override
    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }


    public UUID getMethod_id() {
        return method_id;
    }

    public void setMethod_id(UUID method_id) {
        this.method_id = method_id;
    }

    @Override
    public Boolean isDebit() {
        // Payment lines always report as not debit.
        return false;
    }

    @Override
    public Boolean isCash() {
        return getCash();
    }

    public Boolean getCash() {
        return cash;
    }

    public void setCash(Boolean cash) {
        this.cash = cash;
    }

    @Override
    public UUID getPaymentMethodId() {
        return getMethod_id();
    }

    @Override
    public POSCurrency fetchCurrency() {
        return getCurrency();
    }

    @Override
    public String getPaymentMethodName() {
        // The method is looked up by id on each call and its name is given in the current
        // language. With no method id, or when no method is found, the stored methodName is
        // returned.
        if(ObjectChecker.isNotEmptyOrNull(getPaymentMethodId())) {
            POSPaymentMethod paymentMethod = POSPersister.findByID(POSPaymentMethod.class, getPaymentMethodId());
            if(ObjectChecker.isNotEmptyOrNull(paymentMethod))
                return paymentMethod.nameByLanguage();
        }
        return methodName;
    }
}

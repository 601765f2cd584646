/*
 * Records one financial movement as a persistent row: the amount, currency, payment method, cash
 * and debit flags and shift code, copied from an IPOSFinancialEffect source by update. When the
 * source has an origin record, update also stores that origin's code, id, entity type and register
 * id. When the origin is also an IPOSDocFile, update stores its value date and time joined into
 * one timestamp. The primary key is created lazily the first time getId or assignIds runs, so a
 * fresh line gets a key just before it is saved. The currency association is loaded lazily and
 * resolved through POSPersister.materialize each time it is read.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.entities.POSCurrency;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

@Entity
public class POSFinancialSysLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    private String shiftCode;
    @Column(length = 16)
    private UUID paymentMethodId;
    private String paymentMethodName;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSCurrency currency;
    /**
     * Precision 20 with scale 10 leaves 10 digits before and 10 digits after the decimal point.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal value;
    private Boolean cash;
    private Boolean debit;
    private String originCode;
    private String originType;
    @Column(length = 16)
    private UUID originId;
    private Date valueDate;
    @Column(length = 16)
    private UUID registerId;

    public POSFinancialSysLine() {

    }

    /**
     * Overwrites the effect fields on every call. The origin-related fields (originCode, originId,
     * originType, valueDate, registerId) are written only when origin() is non-null, so a source
     * without an origin leaves whatever an earlier call stored. origin() is called again for each
     * field rather than cached.
     */
    public void update(IPOSFinancialEffect iHasFinancialEffect) {
        shiftCode = iHasFinancialEffect.getShiftCode();
        paymentMethodId = iHasFinancialEffect.getPaymentMethodId();
        currency = iHasFinancialEffect.fetchCurrency();
        value = iHasFinancialEffect.getAmount();
        cash = iHasFinancialEffect.isCash();
        debit = iHasFinancialEffect.isDebit();
        paymentMethodName = iHasFinancialEffect.getPaymentMethodName();
        if (iHasFinancialEffect.origin() != null) {
            originCode = iHasFinancialEffect.origin().getCode();
            originId = iHasFinancialEffect.origin().getId();
            originType = iHasFinancialEffect.origin().calcNamaEntityType();
            // Only document-type origins carry a value date here; for other origins valueDate
            // keeps its previous value.
            if(iHasFinancialEffect.origin() instanceof IPOSDocFile) {
                LocalDate  localDate = LocalDateUtils.dateToLocalDate(((IPOSDocFile) iHasFinancialEffect.origin()).fetchValueDate());
                LocalTime  localTime = LocalDateUtils.dateToLocalTime(((IPOSDocFile) iHasFinancialEffect.origin()).fetchValueTime());
                // Joins the date part of fetchValueDate with the time part of fetchValueTime. For
                // example, a value date of day D and a value time of 14:30 give D at 14:30.
                valueDate = LocalDateUtils.localDateTimeToDateTime(localDate.atTime(localTime));
            }
            // registerId is set only when the origin reports a register; otherwise it is left
            // unchanged.
            if (iHasFinancialEffect.origin().register() != null)
                registerId = iHasFinancialEffect.origin().register().getId();
        }
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public UUID getOriginId() {
        return originId;
    }

    public void setOriginId(UUID originId) {
        this.originId = originId;
    }

    public Boolean getCash() {
        return cash;
    }

    public void setCash(Boolean cash) {
        this.cash = cash;
    }

    public Boolean getDebit() {
        return debit;
    }

    public void setDebit(Boolean debit) {
        this.debit = debit;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public POSCurrency getCurrency() {
        // Stores the result of materialize back into the field, so later reads and persistence use
        // the resolved object rather than the lazy reference.
        return currency = POSPersister.materialize(POSCurrency.class, this.currency);
    }

    public void setCurrency(POSCurrency currency) {
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public UUID getId() {
        // Generates the key on first access. If setId(null) was called, the next call creates a
        // new key.
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void assignIds() {
        // Called only for its side effect of forcing key generation before saving.
        getId();
    }

    public UUID getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(UUID paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public UUID getRegisterId() {
        return registerId;
    }

    public void setRegisterId(UUID registerId) {
        this.registerId = registerId;
    }
}

/*
 * Copies one shift inventory line into a flat, mutable DTO. The copying constructor moves ten
 * values one-to-one from an AbsPOSInventoryLine through the setters, and the accessors expose them
 * unchanged. No value is recalculated here, so difference is whatever the source line reported,
 * not something derived from the two remaining amounts. Unlike the sibling DTOs in this package,
 * this class carries no JAXB annotations and does not implement Serializable.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.domain.AbsPOSInventoryLine;

import java.math.BigDecimal;
import java.util.UUID;

public class MobileDTOAbsPOSShiftLine {

    private String paymentWay;
    /**
     * actualRemaining, accountantRemaining and difference are independent copies; changing one
     * does not update the others.
     */
    private BigDecimal actualRemaining;

    private BigDecimal accountantRemaining;
    private BigDecimal difference;
    private String currency;


    /**
     * These ids travel alongside the paymentWay and currency strings, so a client gets both the
     * display text and the identifiers.
     */
    private UUID paymentMethodId;
    private UUID currencyId;

    /**
     * Boxed Boolean, so it can be null as well as true or false; callers must handle the null
     * case.
     */
    private Boolean disableActualBalance;

    private String narration;
    private String narration2;

    /**
     * Leaves every field null; the setters fill it in afterwards.
     */
    public MobileDTOAbsPOSShiftLine() {
    }

    /**
     * Reads every value from the source line's getters, so a null inventoryLine fails at the first
     * call.
     */
    public MobileDTOAbsPOSShiftLine(final AbsPOSInventoryLine inventoryLine) {
        setPaymentWay(inventoryLine.getPaymentWay());
        setActualRemaining(inventoryLine.getActualRemaining());
        setAccountantRemaining(inventoryLine.getAccountantRemaining());
        setDifference(inventoryLine.getDifference());
        setCurrency(inventoryLine.getCurrency());
        setPaymentMethodId(inventoryLine.getPaymentMethodId());
        setCurrencyId(inventoryLine.getCurrencyId());
        setDisableActualBalance(inventoryLine.getDisableActualBalance());
        setNarration(inventoryLine.getNarration());
        setNarration2(inventoryLine.getNarration2());
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public BigDecimal getActualRemaining() {
        return actualRemaining;
    }

    public void setActualRemaining(BigDecimal actualRemaining) {
        this.actualRemaining = actualRemaining;
    }

    public BigDecimal getAccountantRemaining() {
        return accountantRemaining;
    }

    public void setAccountantRemaining(BigDecimal accountantRemaining) {
        this.accountantRemaining = accountantRemaining;
    }

    public BigDecimal getDifference() {
        return difference;
    }

    public void setDifference(BigDecimal difference) {
        this.difference = difference;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public UUID getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(UUID paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public UUID getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(UUID currencyId) {
        this.currencyId = currencyId;
    }

    public Boolean getDisableActualBalance() {
        return disableActualBalance;
    }

    public void setDisableActualBalance(Boolean disableActualBalance) {
        this.disableActualBalance = disableActualBalance;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getNarration2() {
        return narration2;
    }

    public void setNarration2(String narration2) {
        this.narration2 = narration2;
    }
}

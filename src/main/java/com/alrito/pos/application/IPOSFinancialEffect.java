/*
 * A financial effect of a document: an amount tied to a shift code, a payment method id and name,
 * and a currency. It is flagged as cash or debit and points back to the master file it came from.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCurrency;

import java.math.BigDecimal;
import java.util.UUID;

public interface IPOSFinancialEffect extends IPOSDocFile {
    String getShiftCode();
    BigDecimal getAmount();
    UUID getPaymentMethodId();
    String getPaymentMethodName();
    POSCurrency fetchCurrency();

    /**
     * These return Boolean, not boolean, so a null result is possible and unboxing it would throw.
     */
    Boolean isCash();
    Boolean isDebit();

    POSMasterFile origin();
}

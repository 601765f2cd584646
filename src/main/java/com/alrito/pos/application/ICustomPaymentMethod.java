/*
 * Contract for a payment method in the payment UI. Implementors give its name, place it in a grid,
 * handle the processing-number field, record payment info and validate it. The defaults describe a
 * method that is not predefined, not critical, not cash and has no master group. It is allowed for
 * every sales type, always needs checking and has blank field titles.
 */
package com.alrito.pos.application;

import com.alrito.modules.namapos.contracts.valueobjects.DTOPaymentMethodInfo;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;

public interface ICustomPaymentMethod {


    default boolean isPredefinedMethod() {
        return false;
    }

    default POSPaymentMethod getMethod() {
        return null;
    }


    String methodName();

    void addToGrid(int row, int col, AbsPOSSales salesDoc);

    void processNumAction(NamaTextField valueField, NamaTextField processNumberField, AbsPOSSales salesDoc);

    void addPaymentInfo(int index, PaymentInfo paymentInfo);

    void validateMethod(DTOPaymentMethodInfo methodInfo);


    default boolean isCriticalMethod() {
        return false;
    }

    /**
     * This is derived from isPredefinedMethod, so overriding that method changes both answers.
     */
    default boolean isNOTPredefinedMethod() {
        return !isPredefinedMethod();
    }

    default boolean allowedForType(AbsPOSSales sales, String type) {
        return true;
    }

    default String valueFieldTitle() {
        return "";
    }

    default String processNumberFieldTitle() {
        return "";
    }

    default boolean needCheck(AbsPOSSales salesDoc) {
        return true;
    }

    default boolean hasMasterGroup() {
        return false;
    }

    default boolean isCashMethod() {
        return false;
    }

}

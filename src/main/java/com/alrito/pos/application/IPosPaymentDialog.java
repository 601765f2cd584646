/*
 * Lets a payment dialog be hidden, given the sales screen it was used from.
 */
package com.alrito.pos.application;

public interface IPosPaymentDialog {

    void hideDialog(AbsPosSalesScreen usedScreen);
}

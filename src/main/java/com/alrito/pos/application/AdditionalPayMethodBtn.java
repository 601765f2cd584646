/*
 * A fixed-size button for one extra payment method. Pressing it takes the user to that method's
 * entry field in the multiple-payment dialog and hides the picker dialog.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.POSPaymentMethod;

import javafx.scene.control.Button;

public class AdditionalPayMethodBtn extends Button {
  int addPayMethodH = 100;
  int addPayMethodW = 100;

  public AdditionalPayMethodBtn(
      POSPaymentMethod method,
      MultiplePaymentDialog paymentDialog,
      AdditionalPaymentMethodsDialog parentDialog) {
    setText(method.getCode() + " - " + method.nameByLanguage());
    setWrapText(true);
    setPrefHeight(addPayMethodH);
    setPrefWidth(addPayMethodW);
    setOnAction(
        e -> {
          // The field is added only the first time, so pressing the same method again focuses the
          // existing field and adds nothing.
          if (paymentDialog.fetchPaymentMethodField(method) == null) {
            paymentDialog.addMethodBtnAction(method);
          }
          paymentDialog.fetchPaymentMethodField(method).requestFocus();
          parentDialog.hide();
        });
  }
}

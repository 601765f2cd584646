/*
 * A dialog asks for a phone number and, on OK, fetches the held invoice for that customer from the
 * main register. The invoice is then passed to the sales screen's select-item action. The OK
 * button type is built here with OTHER button data and is recognised after showAndWait by
 * comparing it with the stored type. Enter in the phone field and Enter or Tab on the OK button
 * both fire it. A failed fetch is reported on the screen's stage and nothing is selected.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.util.POSInvoicesService;
import com.alrito.pos.util.POSResult;

import java.util.Optional;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public class POSRemoteInvoiceDialog {

  private Dialog<ButtonType> dialog;
  private NamaTextField customerPhoneNumberTextField;
  private ButtonType okButtonType;
  private ButtonType cancelButtonType;
  private AbsPosSalesScreen screen;

  public POSRemoteInvoiceDialog(AbsPosSalesScreen screen) {
    // The OK type is kept in a field so the dialog result can be matched against it later.
    okButtonType = new ButtonType(POSResourcesUtil.id("ok"), ButtonBar.ButtonData.OTHER);
    cancelButtonType = new ButtonType(POSResourcesUtil.id("cancel"), ButtonBar.ButtonData.CANCEL_CLOSE);
    this.screen = screen;
    dialog = new NamaDialog<>("searchInvoiceExternally");
    dialog.getDialogPane().getButtonTypes().addAll(okButtonType, cancelButtonType);
    // Text direction follows the orientation from the resource settings.
    dialog.getDialogPane().getScene().setNodeOrientation(POSResourcesUtil.getOrientation());

    GridPane grid = new GridPane();
    grid.setVgap(10);
    grid.setHgap(5);

    customerPhoneNumberTextField = new NamaTextField(POSFieldType.Text);
    NamaLabel customerPhoneNumberLabel = new NamaLabel(POSResourcesUtil.id("phoneNumber"));
    NamaLabel registerLabel = new NamaLabel(POSResourcesUtil.id("registerCode"));
    POSSettingsUtil.setFonts(20, getClass().getClassLoader(), customerPhoneNumberTextField, customerPhoneNumberLabel, registerLabel);

    grid.add(customerPhoneNumberLabel, 0, 0);
    grid.add(customerPhoneNumberTextField, 1, 0);

    dialog.getDialogPane().setContent(grid);
  }

  public void showDialog() {
    POSResult posResult = new POSResult();
    customerPhoneNumberTextField.requestFocus();
    // lookupButton returns the node created for the stored OK type, so key handlers can be
    // attached to that button.
    Button okButton = (Button) dialog.getDialogPane().lookupButton(okButtonType);

    // Enter or Tab on the focused OK button fires OK, so the check after showAndWait runs the lookup.
    okButton.setOnKeyPressed(event -> {
      // Consuming the event stops Tab from also moving focus after it fires OK.
      if (ObjectChecker.isAnyEqualToFirst(event.getCode(), KeyCode.ENTER, KeyCode.TAB)) {
        event.consume();
        okButton.fire();
      }
    });
    
    // Enter in the phone field confirms without moving focus to the button first.
    customerPhoneNumberTextField.setOnKeyPressed(event -> {
      if (ObjectChecker.areEqual(event.getCode(), KeyCode.ENTER)) {
        okButton.fire();
      }
    });

    Optional<ButtonType> result = dialog.showAndWait();
    String customerPhoneNumber = customerPhoneNumberTextField.getText();

    // Closing the window, pressing cancel or leaving the phone field empty only hides the dialog,
    // and no lookup is made.
    if ((result == null || !result.isPresent()) || !result.get().equals(okButtonType) || ObjectChecker.isEmptyOrNull(customerPhoneNumber)) {
      dialog.hide();
    } else {
      // user chose ok with other data
      okAction(posResult, customerPhoneNumber);
    }
  }

  /**
   * The typed phone number is passed as the customer code. The service records any failure in
   * posResult, and that failure is checked before the invoice is used.
   */
  public void okAction(POSResult posResult, String customerCode) {
    dialog.hide();
    POSSalesInvoice invoice = POSInvoicesService.fetchHeldInvoiceForCustomer(POSResourcesUtil.fetchMainRegister(), customerCode, posResult);
    if (posResult.isFailed()) {
      POSErrorAndInfoMessagesUtil.showError(posResult, screen.fetchStage());
      return;
    }
    // The invoice is passed to the screen's select-item handler with null as the middle argument.
    screen.fireSelectItemAction(POSSalesInvoice.class, null, invoice);
  }
}

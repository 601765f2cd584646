/*
 * Shows one AdditionalPayMethodBtn per given payment method in a scrollable grid, inside a dialog
 * linked to the multiple-payment dialog. Each button receives this dialog so it can hide it after
 * a pick. showDialog sets the height from the sales screen's stage, adds a cancel button and
 * blocks until the dialog closes.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.pos.domain.POSPaymentMethod;

import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class AdditionalPaymentMethodsDialog extends NamaDialog<ButtonType> {

  private int additionalMethodsCountPerRow = 5;
  private MultiplePaymentDialog multiplePaymentDialog;
  private List<POSPaymentMethod> additionalMethods;

  public AdditionalPaymentMethodsDialog(
      MultiplePaymentDialog dialog, List<POSPaymentMethod> methods) {
    super("showAdditionalMethods");
    multiplePaymentDialog = dialog;
    additionalMethods = methods;
    ScrollPane scrollPane = new ScrollPane();
    GridPane pane = new GridPane();
    pane.setHgap(5);
    pane.setVgap(5);
    int col = 0;
    int row = 0;

    for (POSPaymentMethod method : additionalMethods) {

      // Starts a new row once five buttons fill the current one, so seven methods fill columns 0–4
      // of row 0 and columns 0–1 of row 1.
      if (col == additionalMethodsCountPerRow) {
        col = 0;
        row++;
      }
      pane.add(new AdditionalPayMethodBtn(method, multiplePaymentDialog, this), col, row);
      col++;
    }
    NamaHBox.setHgrow(scrollPane, Priority.ALWAYS);
    scrollPane.setContent(pane);

    content(scrollPane);
    fromDialog(dialog);
  }

  public void showDialog() {
    AbsPosSalesScreen screen = multiplePaymentDialog.getSalesScreen();
    // Only the height follows the stage, at half its value; a 900-pixel stage gives a 450-pixel
    // preferred height.
    getDialogPane().setPrefHeight(screen.fetchStage().getHeight() / 2);
    setResizable(true);
    addCancelButton("");
    showAndWait();
  }
}

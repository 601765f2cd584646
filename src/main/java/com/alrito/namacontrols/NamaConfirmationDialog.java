/*
 * Yes/no confirmation built on one lazily created dialog shared by every call. Each call binds it
 * to the given parent dialog, sets the message and blocks until the user answers.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;

import java.util.Optional;

import javafx.event.Event;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

public class NamaConfirmationDialog extends NamaDialog<ButtonType> {

    private static NamaConfirmationDialog confirmationDialog;

    private NamaConfirmationDialog() {
        super("confirmation");
        addOkButton("");
        addCancelButton("");
    }

    public static boolean showDialogAndWait(String msg, Dialog parent, Event e) {
        if (confirmationDialog == null)
            confirmationDialog = new NamaConfirmationDialog();
        confirmationDialog.fromDialog(parent);
        confirmationDialog.headerText(msg);
        Optional<ButtonType> result = confirmationDialog.showAndWait();
        // Only a button whose data is APPLY counts as yes; closing the dialog or pressing any
        // other button gives false.
        if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
            return true;
        }
        confirmationDialog.hide();
        // Consuming the caller's event stops its further handling when the answer is no.
        if (e != null)
            e.consume();
        return false;
    }
}

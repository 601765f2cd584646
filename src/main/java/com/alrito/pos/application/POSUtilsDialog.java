/*
 * Dialog for running a named plug-and-play util with a parameter string and showing its text
 * result. The result is an info message when it reads "Done" and an error otherwise.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.pos.util.plugnplay.POSPlugNPlayUtils;

import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

public class POSUtilsDialog extends NamaDialog<ButtonType> {

	private POSLabeledTextField utilNameField;
	private POSLabeledTextField utilParametersField;

	public POSUtilsDialog(IHasToolBar hasToolBar) {
		super("Utils");
		utilNameField = new POSLabeledTextField("utilName", hasToolBar, POSFieldType.Text);
		utilParametersField = new POSLabeledTextField("utilParameters", hasToolBar, POSFieldType.Text);
		NamaHBox content = new NamaHBox(utilNameField, utilParametersField);
		content(content);
		addOkButton("");
		addCancelButton("");
	}

	/**
	 * Blocks until the dialog closes and focuses the name field first. The util runs only when the
	 * chosen button's data is APPLY, so cancelling or closing runs nothing. Empty fields are
	 * passed as empty strings.
	 */
	public void showDialog() {
		utilNameField.getField().requestFocus();
		Optional<ButtonType> buttonType = showAndWait();
		if (buttonType.isPresent() && ObjectChecker.areEqual(buttonType.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			String result = POSPlugNPlayUtils.runUtil(
					ObjectChecker.toStringOrEmpty(utilNameField.getValue()),
					ObjectChecker.toStringOrEmpty(utilParametersField.getValue()));
			// Only the exact text "Done" counts as success; any other result is shown as an error
			// on the owning stage.
			if (ObjectChecker.areEqual(result, "Done")) {
				POSErrorAndInfoMessagesUtil.showInfo(result, (Stage) getOwner());
			} else {
				POSErrorAndInfoMessagesUtil.showError(result, (Stage) getOwner());
			}
		}
	}

}

/*
 * A modal dialog that shows a message followed by a file path. It offers a button that copies just
 * the path, without the prefix, to the system clipboard and confirms with an information alert.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.POSResourcesUtil;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.Modality;

public class PosAppFilesInfoDialog extends Dialog<ButtonType> {

	private ButtonType copyPathButtonType;
	private ButtonType cancelButtonType;

	public PosAppFilesInfoDialog() {
		// Button labels are resolved through the resource ids "copyPath" and "cancel".
		copyPathButtonType = new ButtonType(POSResourcesUtil.id("copyPath"), ButtonBar.ButtonData.OTHER);
		cancelButtonType = new ButtonType(POSResourcesUtil.id("cancel"), ButtonBar.ButtonData.CANCEL_CLOSE);
		getDialogPane().getButtonTypes().addAll(copyPathButtonType, cancelButtonType);
		initModality(Modality.APPLICATION_MODAL);
	}

	public void showDialogAndWait(String msgPrefix, String path) {
		setResizable(true);
		var content = new NamaLabel(msgPrefix + path);
		getDialogPane().setContent(content);
		getDialogPane().setPrefWidth(500);
		Optional<ButtonType> result = showAndWait();
		// Only the copy button copies anything. Cancel or closing the window just hides the
		// dialog.
		if (result.isPresent() && result.get() == copyPathButtonType) {
			var clipboard = Clipboard.getSystemClipboard();
			var clipboardContent = new ClipboardContent();
			clipboardContent.putString(path);
			clipboard.setContent(clipboardContent);
			var alert = new Alert(Alert.AlertType.INFORMATION);
			alert.setTitle("Copying path");
			alert.setHeaderText(null);
			alert.setContentText("Done");
			alert.showAndWait();
		} else {
			this.hide();
		}
	}
}

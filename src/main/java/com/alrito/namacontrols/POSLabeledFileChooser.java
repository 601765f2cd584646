/*
 * Labeled file chooser whose value is the text of the chooser's file name field. The callback and
 * stage go straight to PosFileChooser, which handles choosing the file.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;

import java.util.function.Consumer;

import javafx.scene.text.Font;
import javafx.stage.Stage;

public class POSLabeledFileChooser extends POSLabeledField {

	private PosFileChooser field;       

	public POSLabeledFileChooser(String labelID, Consumer<String> chooseFileCallBack, Stage primaryStage) {
		super(labelID);
		field = new PosFileChooser(primaryStage,chooseFileCallBack);
		getChildren().addAll(getLabel(), field);
	}

	@Override
	public PosFileChooser getField() {
		return field;
	}

	public void setField(PosFileChooser field) {
		this.field = field;
	}

	@Override
	public void setValue(Object obj) {
		// Expects a String; any other non-null type throws ClassCastException.
		getField().getFileNameField().setText((String) obj);
	}

	@Override
	public Object getValue() {
		// Null when the file name field itself is missing, otherwise its text, which may be empty.
		if (ObjectChecker.isEmptyOrNull(field.getFileNameField())) {
			return null;
		}
		return field.getFileNameField().getText();
	}

	@Override
	public void setFont(Font font) {
	    // Sets the font on the caption and then on the chooser.
	    super.setFont(font);
	    field.setFont(font);
	}

}

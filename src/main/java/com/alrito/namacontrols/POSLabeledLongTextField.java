/*
 * Labeled form field backed by a multi-line text area. Values are shown through toString and read
 * back as the raw text, so a non-string value comes back as a String.
 */
package com.alrito.namacontrols;

import javafx.scene.control.TextArea;
import javafx.scene.text.Font;

public class POSLabeledLongTextField extends POSLabeledField {
	private TextArea field = new TextArea();

	public POSLabeledLongTextField(String relatedToField) {
		super(relatedToField);
	}

	@Override
	public Boolean alone() {
		return true;
	}

	@Override
	public TextArea getField() {
		return field;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		field.setFont(font);
	}

	@Override
	public void setValue(Object value) {
		// Null clears the area instead of showing the text null.
		if (value == null) {
			field.clear();
		} else {
			field.setText(value.toString());
		}
	}
	
	@Override
	public Object getValue() {
		return field.getText();
	}

}

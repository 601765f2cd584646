/*
 * Multi-line text control that plugs into the POS field contract: it holds its value as plain text
 * and reports itself as the BigText field type. On creation it applies the configured text-field
 * font and lets NamaSearchBox fill in a default value for the given screen and field id.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;
import com.alrito.pos.util.POSScreenSettings;

import javafx.scene.control.TextArea;

public class NamaTextArea extends TextArea implements POSField {

	private String title;

	public NamaTextArea(IHasToolBar screen, String fieldId) {
		this("", screen, fieldId);
	}

	public NamaTextArea(String text, IHasToolBar screen, String fieldId) {
		super(text);
		POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), this);
		NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, this);
	}

	@Override
	public void updateValue(Object value) {
		// Expects a String; any other type fails at the cast.
		setText((String) value);
	}

	@Override
	public Object fetchValue() {
		return getText();
	}

	@Override
	public <T> void updateValueFromQuestionField(T value) {
		// Takes any type and turns it into text through ObjectChecker.toStringOrEmpty instead of
		// casting.
		setText(ObjectChecker.toStringOrEmpty(value));
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public POSFieldType fetchFieldType() {
		return POSFieldType.BigText;
	}

}

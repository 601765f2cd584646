/*
 * Label that shows POSResourcesUtil.id of its given text and keeps that given text so
 * refreshContent can redo the lookup. Sized labels get a 90 pixel minimum width and the text-field
 * font; all get the shared Enter and Tab handling.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSScreenSettings;

import javafx.scene.control.Label;

public class NamaLabel extends Label implements IHasFont {

	private String originalText;

	public NamaLabel(String text) {
		this(text, true);
	}

	public NamaLabel(String text, boolean sizing) {
		super(POSResourcesUtil.id(text));
		originalText = text;
		setWrapText(true);
		if (ObjectChecker.isTrue(sizing))
			sizing();
		NamaTextField.addEnterAndTabEvents(this);
	}

	private void sizing() {
		autosize();
		setMinWidth(90);
		POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), this);
	}

	public NamaLabel() {
		this("", false);
	}

	public NamaLabel(String text, String namaStyle) {
		this(text);
		setStyle(namaStyle);
		NamaTextField.addEnterAndTabEvents(this);
	}

	@Override
	public void refreshContent() {
		String text = POSResourcesUtil.id(originalText);
		// An empty lookup result leaves the current text in place.
		if (ObjectChecker.isNotEmptyOrNull(text))
			setText(text);
	}

}

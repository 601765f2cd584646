/*
 * A text node that keeps its resource key and format arguments, so refreshContent can resolve the
 * key again; a null key resolves as the empty string.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSScreenSettings;

import javafx.scene.text.Text;

public class NamaText extends Text implements IHasFont {

	private String originalText;
	private Object[] args;

	public NamaText(String text, Object... args) {
		super(POSResourcesUtil.id(text, args));
		this.originalText = text;
		this.args = args;
		POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), getClass().getClassLoader(), this);
	}

	@Override
	public void refreshContent() {
		setText(POSResourcesUtil.id(ObjectChecker.toStringOrEmpty(originalText), args));
	}

}

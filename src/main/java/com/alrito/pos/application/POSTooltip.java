/*
 * Tooltip that keeps its untranslated key and shows POSResourcesUtil.id of it. Both
 * setOriginalText and refreshContent recompute the shown text from the stored key.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.IHasFont;

import javafx.scene.control.Tooltip;

public class POSTooltip extends Tooltip implements IHasFont {

	private String originalText;

	public POSTooltip(String text) {
		super(POSResourcesUtil.id(text));
		this.originalText = text;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
		setText(POSResourcesUtil.id(originalText));

	}

	@Override
	public void refreshContent() {
		setText(POSResourcesUtil.id(originalText));
	}

}

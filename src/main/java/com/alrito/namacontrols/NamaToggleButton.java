/*
 * Toggle button whose label is the resource lookup of a stored key and is rebuilt from that key on
 * refreshContent. It shows a drop shadow while the pointer hovers over it, and its text wraps.
 */
package com.alrito.namacontrols;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSImgUtil;

import javafx.scene.control.ToggleButton;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;

public class NamaToggleButton extends ToggleButton implements IHasFont {

	/**
	 * This is the key before lookup; the visible text is always POSResourcesUtil.id of it.
	 */
	private String originalText;

	public NamaToggleButton(String text) {
		super(POSResourcesUtil.id(text));
		originalText = text;
		addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
			DropShadow shadow = new DropShadow();
			setEffect(shadow);

		});
		addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
			setEffect(null);
		});
		setWrapText(true);
	}

	public NamaToggleButton() {
		this("");
	}

	public NamaToggleButton(String text, String namaStyle) {
		this(text);
		setStyle(namaStyle);
		setWrapText(true);

	}

	@Override
	public void refreshContent() {
		// toStringOrEmpty keeps a null key from reaching the lookup.
		setText(POSResourcesUtil.id(ObjectChecker.toStringOrEmpty(originalText)));
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
		setText(POSResourcesUtil.id(originalText));
	}

	public String getOriginalText() {
		return originalText;
	}

	/**
	 * The "icon" style class is added on every call, so repeated calls add it again.
	 */
	public void setSVGIcon(String svgName) {
		getStyleClass().add("icon");
		setGraphic(POSImgUtil.createSVGImageView(svgName));
	}

}

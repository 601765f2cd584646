/*
 * Pane wrapping a single NamaLabel, given the id "pane-with-border" unless another is passed. Font
 * changes are forwarded to the label, which also gets 30-unit left and right padding.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.IHasFont;
import com.alrito.namacontrols.NamaLabel;

import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;

public class POSShiftHeaderPane extends Pane implements IHasFont {

	private NamaLabel control;

	public POSShiftHeaderPane(NamaLabel control) {
		this(control, "pane-with-border");
	}

	public POSShiftHeaderPane(NamaLabel control, String id) {
		super(control);
		this.setId(id);
		this.control = control;
	}

	@Override
	public void setFont(Font font) {
		control.setFont(font);
		control.setPadding(new Insets(0, 30, 0, 30));
	}

}

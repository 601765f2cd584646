/*
 * Hyperlink with the shared Enter and Tab key handling from NamaTextField.
 */
package com.alrito.namacontrols;

import javafx.scene.control.Hyperlink;

public class NamaHyperlink extends Hyperlink {

	public NamaHyperlink(String string) {
		super(string);
		NamaTextField.addEnterAndTabEvents(this);
	}

}

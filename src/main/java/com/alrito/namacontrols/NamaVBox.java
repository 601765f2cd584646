/*
 * Vertical box tagged with the "v-box" style class; each constructor passes through the
 * no-argument one, so the class is always added.
 */
package com.alrito.namacontrols;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class NamaVBox extends VBox {

	public NamaVBox(int spacing) {
		this();
		setSpacing(spacing);
	}

	public NamaVBox() {
		getStyleClass().add("v-box");
	}

	public NamaVBox(Node... controls) {
		this();
		getChildren().addAll(controls);
	}
}

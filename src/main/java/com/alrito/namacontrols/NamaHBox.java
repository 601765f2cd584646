/*
 * HBox that always carries the h-box style class; every constructor passes through the no-argument
 * one to add it, then sets spacing or adds the given children.
 */
package com.alrito.namacontrols;

import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

public class NamaHBox extends HBox {

	/**
	 * spacing is the spacing between children.
	 */
	public NamaHBox(int spacing) {
		this();
		setSpacing(spacing);
	}

	public NamaHBox() {
		getStyleClass().add("h-box");
	}

	public NamaHBox(Node... controls) {
		this(Arrays.asList(controls));
	}

	public NamaHBox(List<Node> controls) {
		this();
		getChildren().addAll(controls);
	}
}

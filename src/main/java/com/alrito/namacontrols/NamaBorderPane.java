package com.alrito.namacontrols;

import javafx.scene.layout.BorderPane;

/**
 * BorderPane subtype that adds nothing to BorderPane.
 */
public class NamaBorderPane extends BorderPane {

}

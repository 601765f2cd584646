/*
 * A JavaFX TitledPane that keeps a reference to the POSItem it was built for, so handlers can read
 * it back through getItem.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.entities.POSItem;

import javafx.scene.control.TitledPane;

public class POSAdditionalItemsSubGroupPane extends TitledPane {

	public POSAdditionalItemsSubGroupPane(POSItem item) {
		this.item = item;
	}

	private POSItem item;

	public POSItem getItem() {
		return item;
	}

	public void setItem(POSItem item) {
		this.item = item;
	}
}

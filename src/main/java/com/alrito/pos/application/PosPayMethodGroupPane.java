/*
 * Creates a collapsed titled pane for one payment-method group, holding an empty grid for callers
 * to fill. The group ID and the title come from the master group of the given method; the title is
 * picked from its two names by POSResourcesUtil.name.
 */
package com.alrito.pos.application;

import com.alrito.namacontrols.NamaHBox;
import com.alrito.pos.domain.POSPaymentMethod;

import java.util.UUID;

import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class PosPayMethodGroupPane extends TitledPane {
	
	/**
	 * Lets callers match other payment methods to this pane by their master group ID.
	 */
	private UUID groupId;
	private String title;
	private GridPane paneContent;
	
	public PosPayMethodGroupPane(POSPaymentMethod method) {
		getStyleClass().add("payment-method-group-pane");
		paneContent = new GridPane();
		paneContent.setId("payment-method-group-grid-pane");
		NamaHBox.setHgrow(paneContent, Priority.ALWAYS);
		groupId = method.getMasterGroupId();
		title = POSResourcesUtil.name(method.getMasterGroupName1(), method.getMasterGroupName2());
		setText(title);
		setContent(paneContent);
		setExpanded(false);
	}

	public UUID getGroupId() {
		return groupId;
	}
	
	public GridPane getPaneContent() {
		return paneContent;
	}

}

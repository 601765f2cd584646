/*
 * An abstract base for hall and table buttons that applies the shared id, a size from the UI
 * settings, the text id and a graphic above the text. Subclasses supply the icon through
 * fetchButtonImage.
 */
package com.alrito.namacontrols;

import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.domain.POSMasterFile;

import javafx.scene.control.ContentDisplay;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Priority;

public abstract class POSHallsTablesButton extends NamaButton {
	protected String textId;

	public POSHallsTablesButton(String name) {
		super(name);
		setId("halls-tables-button");
                setPrefWidth(POSUISettingsUtil.getPosUISettingsOptions().fetchHallsTablesBtnWidth());
                setPrefHeight(POSUISettingsUtil.getPosUISettingsOptions().fetchHallsTablesBtnHeight());
		setTextId(name);
		// fetchButtonImage runs inside this constructor, before any subclass field is assigned, so
		// implementations must not rely on subclass state such as POSHallButton's hall.
		ImageView imageView = fetchButtonImage();
		NamaVBox imageViewBox = new NamaVBox(imageView);
		imageViewBox.setId("halls-tables-button-graphic");
		NamaHBox.setHgrow(imageViewBox, Priority.ALWAYS);
		setGraphic(imageViewBox);
		setContentDisplay(ContentDisplay.TOP);
		setWrapText(true);
	}

	protected abstract ImageView fetchButtonImage();

	/**
	 * The record's name in the current language becomes both the button text and its textId.
	 */
	public POSHallsTablesButton(POSMasterFile file) {
		this(file.nameByLanguage());
	}

	public String getTextId() {
		return textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

}

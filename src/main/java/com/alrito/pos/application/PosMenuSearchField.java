/*
 * Adds a search box over a slide menu that filters the menu as the user types. Every text change,
 * and also Enter, runs searchInMenu. Empty text restores the original controls. Any other text
 * shows only the matching child buttons of the top-level menu buttons, found by a case-insensitive
 * substring match.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaTextField;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;

public class PosMenuSearchField extends StackPane {

	private NamaTextField textField;
	/**
	 * This is the full top-level list, kept so an empty search can restore it unchanged.
	 */
	private List<Control> sourceData;
	private POSSlideMenu posSlideMenu;

	public PosMenuSearchField(List<Control> data, POSSlideMenu menu) {
		setId("menu-search-pane");
		this.sourceData = data;
		this.posSlideMenu = menu;
		textField = new NamaTextField(POSFieldType.Text);
		textField.setId("menu-search-field");
		textField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			searchInMenu(newValue);
		});

		textField.setOnKeyPressed(event -> {
			if (event.getCode().equals(KeyCode.ENTER)) {
				searchInMenu(textField.getText());
			}
		});

		NamaButton searchButton = new NamaButton();
		searchButton.setSVGIcon("searchInT.svg");
		searchButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		getChildren().addAll(textField, searchButton);
		// The icon button sits over the left edge of the text field and has no action of its own.
		StackPane.setAlignment(searchButton, Pos.CENTER_LEFT);

		setNodeOrientation(POSResourcesUtil.getOrientation());
	}

	private void searchInMenu(String searchText) {
		if (ObjectChecker.isEmptyOrNull(searchText)) {
			posSlideMenu.fillContainer(sourceData);
			return;
		}
		List<Control> data = new ArrayList<>();
		// The list is flattened by one level: each POSMenuButton is replaced by its next buttons,
		// and other controls are copied as they are.
		for (Control src : sourceData) {
			if (!(src instanceof POSMenuButton)) {
				data.add(src);
				continue;
			}
			POSMenuButton srcBtn = (POSMenuButton) src;
			if (ObjectChecker.isNotEmptyOrNull(srcBtn.getNextBtns()))
				data.addAll(srcBtn.getNextBtns());
		}
		// Only POSMenuButtons pass this filter, so the non-button controls copied above are always
		// dropped. Top-level buttons are never matched themselves, only their children.
		List<Control> btnsWithText = data.stream()
				.filter(d -> d instanceof POSMenuButton
						&& ((POSMenuButton) d).canBeAddedToMenu()
						&& btnContainsText(searchText, (POSMenuButton) d))
				.collect(Collectors.toList());
		posSlideMenu.fillContainer(btnsWithText);
	}

	private boolean btnContainsText(String searchText, POSMenuButton d) {
		// The text ID, Arabic text and English text are each lowercased and checked for the search
		// text. For example, "tea" matches "Green Tea". Empty text never gets here.
		return d.getTextId().toLowerCase().contains(searchText.toLowerCase())
				|| d.getArabicText().toLowerCase().contains(searchText.toLowerCase())
				|| d.getEnglishText().toLowerCase().contains(searchText.toLowerCase());
	}
}

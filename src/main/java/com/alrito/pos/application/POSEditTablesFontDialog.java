/*
 * Shows a modal form for the text-field font, table header and cell fonts and the shortcut-button
 * height, prefilled from POSScreenSettings. showDialog builds the grid and gives each field a
 * listener that strips non-digits. It then blocks in showAndWait. Only when the chosen button's
 * data is APPLY does updateTableFontProperties put the four values into the shared properties
 * object and save it.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.pos.util.POSScreenSettings;

import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.GridPane;

public class POSEditTablesFontDialog extends NamaDialog<ButtonType> {

	public POSEditTablesFontDialog() {
		super("editFontSize");
	}

	public void showDialog() {
		GridPane gridPane = new GridPane();
		gridPane.setHgap(8);
		gridPane.setVgap(5);

		NamaTextField headersFont = new NamaTextField(POSFieldType.Text);
		headersFont.setText(POSScreenSettings.getTableHeadersFont() + "");
		NamaTextField cellsFont = new NamaTextField(POSFieldType.Text);
		cellsFont.setText(POSScreenSettings.getTableCellsFont() + "");
		NamaTextField textFieldsFont = new NamaTextField(POSFieldType.Text);
		textFieldsFont.setText(POSScreenSettings.getTextFieldsFont() + "");
		NamaTextField shortCutsBtnsHeight = new NamaTextField(POSFieldType.Text);
		shortCutsBtnsHeight.setText(POSScreenSettings.getShortcutHeight() + "");

		gridPane.add(new NamaLabel("Text fields font"), 0, 0);
		gridPane.add(textFieldsFont, 1, 0);

		gridPane.add(new NamaLabel("Table headers font"), 0, 1);
		gridPane.add(headersFont, 1, 1);

		gridPane.add(new NamaLabel("Table cells font"), 0, 2);
		gridPane.add(cellsFont, 1, 2);
		gridPane.add(new NamaLabel("shortCutsBtnsHeight "), 0, 3);
		gridPane.add(shortCutsBtnsHeight, 1, 3);

		content(gridPane);
		addOkButton("");
		addCancelButton("");
		headersFont.textProperty().addListener((observable, oldValue, newValue) -> {
			allowNumbersOnly(headersFont, newValue);
		});
		cellsFont.textProperty().addListener((observable, oldValue, newValue) -> {
			allowNumbersOnly(cellsFont, newValue);
		});
		textFieldsFont.textProperty().addListener((observable, oldValue, newValue) -> {
			allowNumbersOnly(textFieldsFont, newValue);
		});
		shortCutsBtnsHeight.textProperty().addListener((observable, oldValue, newValue) -> {
			allowNumbersOnly(shortCutsBtnsHeight, newValue);
		});
		Optional<ButtonType> result = showAndWait();
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)) {
			updateTableFontProperties(headersFont.getText(), cellsFont.getText(), textFieldsFont.getText(),
					shortCutsBtnsHeight.getText());
		}

	}

	/**
	 * Runs on every text change. Setting the stripped text fires the listener again, but the
	 * digits-only value then matches and the recursion stops. Example: typing "12a" yields "12";
	 * an empty field matches \d* and stays empty.
	 */
	public void allowNumbersOnly(NamaTextField textField, String newValue) {
		if (!newValue.matches("\\d*")) {
			textField.setText(newValue.replaceAll("[^\\d]", ""));
		}
	}

	private void updateTableFontProperties(String headerFont, String cellFont, String textFieldsFont,
			String shortCutsHeight) {
		// Skips saving only when all three font strings are empty or null. The shortcut height is
		// not part of this check, and when some fonts are filled, any empty one is still stored as
		// an empty string.
		if (ObjectChecker.areAllEmptyOrNull(headerFont, cellFont, textFieldsFont)) {
			return;
		}

		POSScreenSettings.getProperties().put("tableHeadersFont", headerFont);
		POSScreenSettings.getProperties().put("tableCellsFont", cellFont);
		POSScreenSettings.getProperties().put("textFieldsFont", textFieldsFont);
		// An empty height falls back to "30", so a blank field stores "30" rather than an empty
		// value.
		POSScreenSettings.getProperties().put("shortcutHeight",
				ObjectChecker.getFirstNotEmptyObj(shortCutsHeight, "30") + "");

		// Saves the whole shared properties object, so the four puts above must come first.
		POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
	}
}

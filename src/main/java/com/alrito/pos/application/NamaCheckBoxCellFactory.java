/*
 * Supplies the CheckBox shown in a table cell, with each subclass choosing what the box reads and
 * writes. call creates a new box from readValue, and on each toggle it runs updateValue and then
 * re-reads, so the box always shows the model's state and a refused change snaps back. The
 * free-item factory checks the CanGiveFreeItems capability, writes the change, replaces the row to
 * refresh it and recomputes the sales totals. The selection factory writes the selection flag
 * only.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.HasCheckBox;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public abstract class NamaCheckBoxCellFactory<T extends HasCheckBox>
		implements Callback<TableColumn.CellDataFeatures<T, CheckBox>, ObservableValue<CheckBox>> {

	public static <T extends HasCheckBox> NamaCheckBoxCellFactory<T> createFreeItemCheckbox(
			AbsPosSalesScreen salesScreen) {
		return new NamaCheckBoxCellFactory<T>() {

			@Override
			protected void updateValue(HasCheckBox hasCheckBox, Boolean new_val, CheckBox checkBox) {
				POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanGiveFreeItems);

				// Without the capability nothing is written, and the re-read in call restores the
				// previous state.
				if (!result.isFailed()) {

					checkBox.setSelected(new_val);
					hasCheckBox.updateFreeLineProperty(new_val);
					// Setting the line again at its own index makes the table redraw that row.
					salesScreen.getSalesTable().getItems().set(salesScreen.getSalesTable().getItems().indexOf(hasCheckBox),
							(AbsPOSSalesLine) hasCheckBox);
					salesScreen.salesDoc.updateTotals(salesScreen);
				}
			}

			@Override
			protected Boolean readValue(HasCheckBox hasCheckBox) {
				return hasCheckBox.fetchFreeLineProperty();
			}
		};
	}

	public static <T extends HasCheckBox> NamaCheckBoxCellFactory<T> createSelectionCheckbox() {
		return new NamaCheckBoxCellFactory<T>() {

			@Override
			protected void updateValue(HasCheckBox hasCheckBox, Boolean new_val, CheckBox checkBox) {
				hasCheckBox.updateSelectionProperty(new_val);
			}

			@Override
			protected Boolean readValue(HasCheckBox hasCheckBox) {
				return hasCheckBox.fetchSelectionProperty();
			}
		};
	}

	@Override
	public ObservableValue<CheckBox> call(TableColumn.CellDataFeatures<T, CheckBox> param) {
		HasCheckBox hasCheckBox = param.getValue();
		
		CheckBox checkBox = new CheckBox();
		checkBox.setSelected(readValue(hasCheckBox));
		checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
			updateValue(hasCheckBox, newValue, checkBox);
			checkBox.setSelected(readValue(hasCheckBox));
		});

		// A column with empty header text counts as a selection column, and its box is never
		// disabled.
		boolean selectionBox = ObjectChecker.isEmptyOrNull(param.getTableColumn().getText());

		if (selectionBox)
			return new SimpleObjectProperty<CheckBox>(checkBox);

		// The box is disabled for a saved-doc line whose origin document was committed before, and
		// for any from-doc line regardless of the origin.
		boolean comitBefore = ObjectChecker.isNotEmptyOrNull(hasCheckBox.originDoc())
				&& hasCheckBox.originDoc().getComitBefore();
		if ((comitBefore && hasCheckBox.disabledInSavedDocLines()) || hasCheckBox.disabledInFromDocLines())
			checkBox.setDisable(true);

		return new SimpleObjectProperty<CheckBox>(checkBox);
	}

	protected abstract void updateValue(HasCheckBox hasCheckBox, Boolean newValue, CheckBox checkBox);

	protected abstract Boolean readValue(HasCheckBox hasCheckBox);

}

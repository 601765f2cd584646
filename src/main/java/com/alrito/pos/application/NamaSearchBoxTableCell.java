/*
 * Table cell whose only content is a shared NamaSearchBox. Picking a value runs the
 * after-selection callback, which calls commitEdit; commitEdit writes the value into the row
 * object through a reflective "set" + field name call and then redraws the cell. The box is
 * enabled or disabled according to mustBeDisable of the row's POSSavable for this cell's column
 * id.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.util.POSLogger;

import java.lang.reflect.Method;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

public class NamaSearchBoxTableCell<S, T> extends TableCell<S, T> {

	private NamaSearchBox searchBox;
	private String fieldName;
	private String colId;
	private AbsPOSSales doc;

	public NamaSearchBoxTableCell(NamaSearchBox searchBox, String fieldId, String colId, AbsPOSSales doc) {
		this.fieldName = fieldId;
		this.colId = colId;
		this.doc = doc;
		this.searchBox = searchBox;
		this.searchBox.setAfterSelectionFunc((e) -> {
			T newValue = (T) this.searchBox.fetchValue();
			commitEdit(newValue);
			return null;
		});
		this.searchBox = searchBox;
		setGraphic(searchBox);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);

		// Unused cells have index -1, so an out-of-range index or an empty row item clears the
		// cell, keeping only the disable check.
		boolean invalidIndex = getIndex() >= getTableView().getItems().size() || getIndex() < 0;
		if (invalidIndex || ObjectChecker.isEmptyOrNull(getTableView().getItems().get(getIndex()))) {
			setText(null);
			setGraphic(null);
			disableIfNeeded();
			return;
		}

		disableIfNeeded();
		setGraphic(searchBox);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	}

	private void disableIfNeeded() {
		// The row item must be a POSSavable, and a missing row item leaves the box enabled.
		POSSavable tableLine = (POSSavable) getTableRow().getItem();
		searchBox.setDisable(tableLine != null && tableLine.mustBeDisable(colId));
	}

	public void commitEdit(T newValue) {
		TableView<S> table = getTableView();
		int index = getIndex();
		S line = table.getItems().get(index);

		// For example, the field name "price" gives setPrice, whose parameter type comes from
		// getPrice; the name must not be empty, because substring runs outside the try.
		String capitalizedFieldId = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		String methodName = "set" + capitalizedFieldId;
		try {
			// The setter takes the getter's type, so a null value or a subclass value finds it too.
			Method method = line.getClass().getMethod(methodName,
					line.getClass().getMethod("get" + capitalizedFieldId).getReturnType());
			method.invoke(line, newValue);
		} catch (Exception e) {
			POSLogger.error(e);
		}
		updateItem(newValue, false);
	}

	@Override
	public void startEdit() {
		super.startEdit();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
	}
}

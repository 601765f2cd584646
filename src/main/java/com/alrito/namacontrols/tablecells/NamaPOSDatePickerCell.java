package com.alrito.namacontrols.tablecells;

import static com.alrito.pos.application.POSResourcesUtil.toLocalDate;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.util.POSLogger;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A table cell that shows a date and edits it with a date picker. The picked date is written into
 * the row's property named fieldId (a property the row does not have is left alone); the row
 * decides through mustBeDisable, by the column id, whether the cell may be edited.
 */
public class NamaPOSDatePickerCell<S, T extends Date> extends TableCell<S, T> {

	private final String fieldId;
	private final String colId;
	private DatePicker datePicker;

	public NamaPOSDatePickerCell(String fieldId, String colId) {
		this.fieldId = fieldId;
		this.colId = colId;
	}

	@Override
	public void startEdit() {
		if (!isEditable() || (getTableColumn() != null && !getTableColumn().isEditable()))
			return;
		super.startEdit();
		if (!isEditing())
			return;
		datePicker = new DatePicker(toLocalDate(getItem()));
		datePicker.setOnAction(e -> commitEdit(toDate(datePicker.getValue())));
		setText(null);
		setGraphic(datePicker);
		datePicker.requestFocus();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		showDate(getItem());
	}

	@Override
	public void commitEdit(T newValue) {
		S row = getTableRow() == null ? null : getTableRow().getItem();
		if (row != null) {
			try {
				if (PropertyUtils.isWriteable(row, fieldId))
					PropertyUtils.setProperty(row, fieldId, newValue);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				POSLogger.error(e);
				cancelEdit();
				return;
			}
		}
		super.commitEdit(newValue);
		updateItem(newValue, false);
	}

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setText(null);
			setGraphic(null);
			return;
		}
		if (getTableRow() != null && getTableRow().getItem() instanceof POSSavable line)
			setEditable(!line.mustBeDisable(colId));
		if (isEditing() && datePicker != null) {
			datePicker.setValue(toLocalDate(item));
			setText(null);
			setGraphic(datePicker);
		} else {
			showDate(item);
		}
	}

	private void showDate(T date) {
		setGraphic(null);
		setText(date == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(date));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Date> T toDate(LocalDate date) {
		return date == null ? null : (T) Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}

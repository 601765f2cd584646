/*
 * Text-field table cell that reaches the parent class's private editor by reflection. It uses it
 * to focus and select the text when editing starts, and to commit the typed text when editing is
 * cancelled, for example on losing focus. A mouse press starts editing the table's focused cell,
 * and rows that are POSSavable decide per column id whether the cell may be edited.
 */
package com.alrito.namacontrols.tablecells;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.util.POSScreenSettings;

import java.lang.reflect.Field;

import javafx.application.Platform;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class NamaTextFieldTableCell<S, T> extends TextFieldTableCell<S, T> {
	// TextFieldTableCell keeps its editor in a private field
	private static final Field textFieldField;
	static {
		try {
			// Looked up once per class load; if the field is absent, class initialization throws
			// and no cell of this type can be created.
			textFieldField = TextFieldTableCell.class.getDeclaredField("textField");
			textFieldField.setAccessible(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public NamaTextFieldTableCell(StringConverter<T> converter) {
		super(converter);
        POSSettingsUtil.setFonts(POSScreenSettings.getTableCellsFont(), getClass().getClassLoader(), this);
        // Edits whichever cell the table's focus model reports as focused at the time of the
        // press.
        setOnMousePressed(event -> {
             TablePosition focusedCell = getTableView().getFocusModel().getFocusedCell();
             getTableView().edit(focusedCell.getRow(),focusedCell.getTableColumn() );

         });
	}
	
	@Override
	public void startEdit() {
		super.startEdit();
		// No editor exists when super.startEdit did not enter editing, so there is nothing to
		// focus.
		if (ObjectChecker.isEmptyOrNull(getTextField())) {
			return;
		}
		// Deferred so that it runs after the editor is shown. Selecting all lets the first key
		// typed replace the old value.
		Platform.runLater(()-> {
				getTextField().requestFocus();
				getTextField().selectAll();
				
		});
	}
	
	@Override
	public void commitEdit(T newValue) {
		super.commitEdit(newValue);
	}
	
	@Override
	public void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		// Rows that are not POSSavable keep the editability set elsewhere.
		if (!(getTableRow().getItem() instanceof POSSavable)) {
			return;
		}
		POSSavable tableLine = (POSSavable) getTableRow().getItem();
		if (tableLine != null) {
			// The row decides by the column's id; a true result from mustBeDisable makes this cell
			// read-only.
			setEditable(!tableLine.mustBeDisable(getTableColumn().getId()));
		}
	}
	
	// leaving the editor keeps the typed text instead of discarding it, unless the converter cannot parse it
	@Override
	public void cancelEdit() {
		TextField textField = getTextField();
		if (textField != null) {
			T value;
			try {
				// With the BigDecimal converter from POSTableCell, "12.5" commits 12.5, while
				// "abc" throws NumberFormatException and falls back to a normal cancel, which
				// keeps the old value.
				value = this.getConverter().fromString(textField.getText());
			} catch (RuntimeException e) {
				super.cancelEdit();
				return;
			}
			commitEdit(value);
		} else {
			// No editor means editing never opened one, so there is no text to keep.
			super.cancelEdit();
		}
	}

	private TextField getTextField() {
		TextField textField = null;
		try {
			// Accessibility was granted in the static block, so this exception is not expected and
			// is rethrown unchecked.
			textField = (TextField) textFieldField.get(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return textField;
	}

	/**
	 * Each column cell gets its own cell instance; they all share the one converter passed here.
	 */
	public static <S, T> Callback<TableColumn<S,T>, TableCell<S,T>> forTableColumn(final StringConverter<T> converter) {
		return list -> {
            return new NamaTextFieldTableCell<S, T>(converter);
        };
	}
}

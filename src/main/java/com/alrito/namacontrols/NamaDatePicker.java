/*
 * Date picker field for POS screens that holds a LocalDate but hands its value out as a
 * java.util.Date at local midnight. On construction and on clear it asks NamaSearchBox to apply
 * the screen's default for the field id, which is why screen and fieldId are kept.
 */
package com.alrito.namacontrols;

import com.alrito.common.constants.DateWrapper;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSField;
import com.alrito.pos.application.POSFieldType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.scene.control.DatePicker;

public class NamaDatePicker extends DatePicker implements POSField {

	private String title;
	private IHasToolBar screen;
	private String fieldId;

	public NamaDatePicker() {
		this(null, null);
	}

	public NamaDatePicker(IHasToolBar screen, String fieldId) {
		setPrefWidth(240);
		this.screen = screen;
		this.fieldId = fieldId;

		NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, this);
	}

	/**
	 * Expects a LocalDate; a value of any other type fails the cast.
	 */
	@Override
	public void updateValue(Object newValue) {
		setValue((LocalDate) newValue);
	}

	@Override
	public Object fetchValue() {
		return fetchValueAsDate();
	}

	public Date fetchValueAsDate() {
		if (getValue() == null)
			return null;
		// Converts at start of day in the system default zone, so the returned Date is local
		// midnight of the chosen day.
		return Date.from(getValue().atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void updateValueFromQuestionField(T newValue) {
		// A DateWrapper is unwrapped first; anything that is then not a Date, null included,
		// clears the picker.
		if (newValue instanceof DateWrapper)
			newValue = (T) ((DateWrapper) newValue).toDate();
		if (newValue instanceof Date)
			setValue(((Date) newValue).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		else
			setValue(null);
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public POSFieldType fetchFieldType() {
		return POSFieldType.Date;
	}

	public void clear() {
		NamaSearchBox.setDefaultValueIfNeeded(screen, fieldId, this);
	}
}

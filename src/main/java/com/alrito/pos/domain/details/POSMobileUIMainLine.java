/*
 * Persists one field line of a mobile main layout, adding a display method and a field size to the
 * inherited field name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSMobileHeaderFieldLine;

import jakarta.persistence.Entity;

@Entity
public class POSMobileUIMainLine extends AbsPosMobileFieldLine {

	private String displayMethod;
	private String fieldSize;

	public POSMobileUIMainLine() {
	}

	public POSMobileUIMainLine(String field) {
		setField(field);
	}

	/**
	 * Only the field name is copied from the DTO; displayMethod and fieldSize stay null until
	 * their setters are called.
	 */
	public POSMobileUIMainLine(DTOPOSMobileHeaderFieldLine line) {
		setField(line.getField());
	}

	public String getDisplayMethod() {
		return displayMethod;
	}

	public void setDisplayMethod(String displayMethod) {
		this.displayMethod = displayMethod;
	}

	public String getFieldSize() {
		return fieldSize;
	}

	public void setFieldSize(String fieldSize) {
		this.fieldSize = fieldSize;
	}
}

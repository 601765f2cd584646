// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

/** A value for a field, the field given by its path (for example "details.price.unitPrice"). */
public class GenericValue {
	private final String fieldId;
	private final Object fieldValue;

	public GenericValue(String fieldId, Object fieldValue) {
		this.fieldId = fieldId;
		this.fieldValue = fieldValue;
	}

	public String getFieldId() {
		return fieldId;
	}

	public Object fieldValue() {
		return fieldValue;
	}

	@Override
	public String toString() {
		return fieldId + "=" + fieldValue;
	}
}

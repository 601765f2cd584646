// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

public class DTOMaxPOSFieldLengthInDB {
	private String fieldID;
	private String fieldType;
	private Integer maxLength;
	private String posEntityType;

	public String getFieldID() {
		return fieldID;
	}

	public String getFieldType() {
		return fieldType;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public String getPosEntityType() {
		return posEntityType;
	}

}

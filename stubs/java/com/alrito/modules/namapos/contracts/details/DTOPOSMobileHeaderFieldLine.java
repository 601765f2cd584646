// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSMobileHeaderFieldLine extends NaMaDTO {
	private String displayMethod;
	private String field;
	private String fieldSize;

	public String getDisplayMethod() {
		return displayMethod;
	}

	public String getField() {
		return field;
	}

	public String getFieldSize() {
		return fieldSize;
	}
}

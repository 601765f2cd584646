// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSRegisterGridFieldLine extends NaMaDTO {
	private String field;
	private String widthSize;

	public String getField() {
		return field;
	}

	public String getWidthSize() {
		return widthSize;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSCustomerFieldLine extends NaMaDTO {
	private String field;
	private Boolean required;

	public String getField() {
		return field;
	}

	public Boolean getRequired() {
		return required;
	}
}

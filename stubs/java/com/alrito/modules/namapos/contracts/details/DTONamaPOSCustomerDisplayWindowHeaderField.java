// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTONamaPOSCustomerDisplayWindowHeaderField extends NaMaDTO {
	private String entityType;
	private String fieldId;

	public String getEntityType() {
		return entityType;
	}

	public String getFieldId() {
		return fieldId;
	}
}

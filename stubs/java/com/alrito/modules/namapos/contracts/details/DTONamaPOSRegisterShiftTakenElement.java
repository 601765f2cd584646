// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaPOSRegisterShiftTakenElement extends NaMaDTO {
	private EntityReferenceData element;
	private String entityType;
	private String description;

	public EntityReferenceData getElement() {
		return element;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getDescription() {
		return description;
	}
}

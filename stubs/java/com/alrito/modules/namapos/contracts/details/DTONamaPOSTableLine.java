// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaPOSTableLine extends NaMaDTO {
	private EntityReferenceData hall;
	private EntityReferenceData table;

	public EntityReferenceData getHall() {
		return hall;
	}

	public EntityReferenceData getTable() {
		return table;
	}
}

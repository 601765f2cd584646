// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTONamaPOSTable extends MasterFileDTO {
	private EntityReferenceData hall;

	public EntityReferenceData getHall() {
		return hall;
	}
}

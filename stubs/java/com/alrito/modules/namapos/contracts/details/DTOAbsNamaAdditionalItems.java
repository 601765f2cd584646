// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public abstract class DTOAbsNamaAdditionalItems extends NaMaDTO {
	private Boolean defaultItem;
	private EntityReferenceData defaultUnit;
	private EntityReferenceData item;

	public Boolean getDefaultItem() {
		return defaultItem;
	}

	public EntityReferenceData getDefaultUnit() {
		return defaultUnit;
	}

	public EntityReferenceData getItem() {
		return item;
	}
}

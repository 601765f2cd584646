// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemSize extends MasterFileDTO {
	private EntityReferenceData sizeClassification;

	public EntityReferenceData getSizeClassification() {
		return sizeClassification;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTODocCategory extends MasterFileDTO {
	private String forType;
	private EntityReferenceData typeList;

	public String getForType() {
		return forType;
	}

	public EntityReferenceData getTypeList() {
		return typeList;
	}

}

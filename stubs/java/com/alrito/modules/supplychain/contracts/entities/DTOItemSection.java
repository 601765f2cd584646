// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemSection extends MasterFileDTO {
	private EntityReferenceData defaultCategory1;
	private EntityReferenceData defaultCategory2;
	private EntityReferenceData defaultCategory3;
	private EntityReferenceData defaultCategory4;
	private EntityReferenceData defaultCategory5;
	private DTOLargeData mainFile;
	private Boolean replaceable;

	public EntityReferenceData getDefaultCategory1() {
		return defaultCategory1;
	}

	public EntityReferenceData getDefaultCategory2() {
		return defaultCategory2;
	}

	public EntityReferenceData getDefaultCategory3() {
		return defaultCategory3;
	}

	public EntityReferenceData getDefaultCategory4() {
		return defaultCategory4;
	}

	public EntityReferenceData getDefaultCategory5() {
		return defaultCategory5;
	}

	public DTOLargeData getMainFile() {
		return mainFile;
	}

	public Boolean getReplaceable() {
		return replaceable;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemClass2 extends MasterFileDTO {
	private DTOLargeData mainFile;
	private EntityReferenceData parent;
	private EntityReferenceData section;

	public DTOLargeData getMainFile() {
		return mainFile;
	}

	public EntityReferenceData getParent() {
		return parent;
	}

	public EntityReferenceData getSection() {
		return section;
	}

}

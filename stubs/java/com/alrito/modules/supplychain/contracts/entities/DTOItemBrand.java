// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemBrand extends MasterFileDTO {
	private DTOLargeData mainFile;
	private EntityReferenceData section;

	public DTOLargeData getMainFile() {
		return mainFile;
	}

	public EntityReferenceData getSection() {
		return section;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOItemClass3 extends MasterFileDTO {
	private EntityReferenceData itemClass1;
	private DTOLargeData mainFile;
	private EntityReferenceData parent;
	private EntityReferenceData section;

	public EntityReferenceData getItemClass1() {
		return itemClass1;
	}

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

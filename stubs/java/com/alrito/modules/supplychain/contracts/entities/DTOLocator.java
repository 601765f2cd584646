// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOLocator extends MasterFileDTO {
	private long priority;
	private EntityReferenceData warehouse;

	public long getPriority() {
		return priority;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

}

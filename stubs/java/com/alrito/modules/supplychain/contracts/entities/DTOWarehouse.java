// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOWarehouse extends MasterFileDTO {
	private EntityReferenceData defaultLocator;
	private String locatorPolicy;
	private Long priority;

	public EntityReferenceData getDefaultLocator() {
		return defaultLocator;
	}

	public String getLocatorPolicy() {
		return locatorPolicy;
	}

	public Long getPriority() {
		return priority;
	}

}

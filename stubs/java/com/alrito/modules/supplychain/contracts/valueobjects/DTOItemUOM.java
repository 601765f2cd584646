// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOItemUOM {
	private EntityReferenceData baseUnit;
	private EntityReferenceData defaultSalesUnit;

	public EntityReferenceData getBaseUnit() {
		return baseUnit;
	}

	public EntityReferenceData getDefaultSalesUnit() {
		return defaultSalesUnit;
	}

}

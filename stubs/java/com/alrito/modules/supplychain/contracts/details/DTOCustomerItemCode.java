// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOCustomerItemCode {
	private String code;
	private String id;
	private EntityReferenceData uom;

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public EntityReferenceData getUom() {
		return uom;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOExtraCode {
	private String fieldID;
	private String forType;
	private EntityReferenceData forTypeList;

	public String getFieldID() {
		return fieldID;
	}

	public String getForType() {
		return forType;
	}

	public EntityReferenceData getForTypeList() {
		return forTypeList;
	}

}

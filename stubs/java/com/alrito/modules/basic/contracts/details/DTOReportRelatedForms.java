// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOReportRelatedForms {
	private EntityReferenceData relatedForm;

	public EntityReferenceData getRelatedForm() {
		return relatedForm;
	}

}

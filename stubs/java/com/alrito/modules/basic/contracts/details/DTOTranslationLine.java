// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOTranslationLine {
	private String arabic;
	private String english;
	private EntityReferenceData entityTypeList;
	private String forType;
	private String lineID;

	public String getArabic() {
		return arabic;
	}

	public String getEnglish() {
		return english;
	}

	public EntityReferenceData getEntityTypeList() {
		return entityTypeList;
	}

	public String getForType() {
		return forType;
	}

	public String getLineID() {
		return lineID;
	}

}

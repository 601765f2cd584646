// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOPOSFavouriteDocLine extends NaMaDTO {
	private String btnArabicTitle;
	private String btnEnglishTitle;
	private EntityReferenceData docCategory;
	private String entityType;

	public String getBtnArabicTitle() {
		return btnArabicTitle;
	}

	public String getBtnEnglishTitle() {
		return btnEnglishTitle;
	}

	public EntityReferenceData getDocCategory() {
		return docCategory;
	}

	public String getEntityType() {
		return entityType;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.util.Date;

public class DTONamaPosDefaultsTemplateLine extends NaMaDTO {
	private Date dateValue;
	private String field;
	private String forType;
	private EntityReferenceData refValue;
	private String textValue;

	public Date getDateValue() {
		return dateValue;
	}

	public String getField() {
		return field;
	}

	public String getForType() {
		return forType;
	}

	public EntityReferenceData getRefValue() {
		return refValue;
	}

	public String getTextValue() {
		return textValue;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTONamaPOSExtraFilterLine extends NaMaDTO {
	private String documentType;
	private String fieldID;
	private String filter;

	public String getDocumentType() {
		return documentType;
	}

	public String getFieldID() {
		return fieldID;
	}

	public String getFilter() {
		return filter;
	}
}

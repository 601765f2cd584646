// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class DTOPOSDocCodePrefix extends NaMaDTO {

	private String entityType;
	private String codePrefix;

	public DTOPOSDocCodePrefix() {
	}

	public DTOPOSDocCodePrefix(String entityType, String codePrefix) {
		this.entityType = entityType;
		this.codePrefix = codePrefix;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getCodePrefix() {
		return codePrefix;
	}
}

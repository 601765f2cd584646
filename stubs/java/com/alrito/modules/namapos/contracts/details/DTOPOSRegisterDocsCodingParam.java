// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSRegisterDocsCodingParam extends NaMaDTO {
	private Boolean doNotUseDefaultPrefix;
	private Boolean doNotUseRegisterCode;
	private String entityType;
	private String posCodeDatePartFormat;
	private String prefix;
	private Integer startFrom;

	public Boolean getDoNotUseDefaultPrefix() {
		return doNotUseDefaultPrefix;
	}

	public Boolean getDoNotUseRegisterCode() {
		return doNotUseRegisterCode;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getPosCodeDatePartFormat() {
		return posCodeDatePartFormat;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Integer getStartFrom() {
		return startFrom;
	}

	public void setStartFrom(Integer startFrom) {
		this.startFrom = startFrom;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import java.util.Map;

public class DTOPOSFilterDimensionsLine extends NaMaDTO {
	private Boolean filterOnAnalysisSet;
	private Boolean filterOnBranch;
	private Boolean filterOnDepartment;
	private Boolean filterOnLegalEntity;
	private Boolean filterOnSector;
	private String forType;
	private Map<String, Object> entityTypeList;
	private String filteredInType;

	public Boolean getFilterOnAnalysisSet() {
		return filterOnAnalysisSet;
	}

	public Boolean getFilterOnBranch() {
		return filterOnBranch;
	}

	public Boolean getFilterOnDepartment() {
		return filterOnDepartment;
	}

	public Boolean getFilterOnLegalEntity() {
		return filterOnLegalEntity;
	}

	public Boolean getFilterOnSector() {
		return filterOnSector;
	}

	public String getForType() {
		return forType;
	}

	public Map<String, Object> getEntityTypeList() {
		return entityTypeList;
	}

	public String getFilteredInType() {
		return filteredInType;
	}
}

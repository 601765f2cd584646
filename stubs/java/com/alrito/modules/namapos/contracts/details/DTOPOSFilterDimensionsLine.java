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

	public void setFilterOnAnalysisSet(Boolean filterOnAnalysisSet) {
		this.filterOnAnalysisSet = filterOnAnalysisSet;
	}

	public Boolean getFilterOnBranch() {
		return filterOnBranch;
	}

	public void setFilterOnBranch(Boolean filterOnBranch) {
		this.filterOnBranch = filterOnBranch;
	}

	public Boolean getFilterOnDepartment() {
		return filterOnDepartment;
	}

	public void setFilterOnDepartment(Boolean filterOnDepartment) {
		this.filterOnDepartment = filterOnDepartment;
	}

	public Boolean getFilterOnLegalEntity() {
		return filterOnLegalEntity;
	}

	public void setFilterOnLegalEntity(Boolean filterOnLegalEntity) {
		this.filterOnLegalEntity = filterOnLegalEntity;
	}

	public Boolean getFilterOnSector() {
		return filterOnSector;
	}

	public void setFilterOnSector(Boolean filterOnSector) {
		this.filterOnSector = filterOnSector;
	}

	public String getForType() {
		return forType;
	}

	public void setForType(String forType) {
		this.forType = forType;
	}

	public Map<String, Object> getEntityTypeList() {
		return entityTypeList;
	}

	public void setEntityTypeList(Map<String, Object> entityTypeList) {
		this.entityTypeList = entityTypeList;
	}

	public String getFilteredInType() {
		return filteredInType;
	}

	public void setFilteredInType(String filteredInType) {
		this.filteredInType = filteredInType;
	}
}

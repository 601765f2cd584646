// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;

/**
 * The five dimensions a request runs under.
 */
public class EntityDimensionsDTO {
	private EntityReferenceData legalEntity;
	private EntityReferenceData branch;
	private EntityReferenceData sector;
	private EntityReferenceData department;
	private EntityReferenceData analysisSet;

	public void setLegalEntity(EntityReferenceData legalEntity) {
		this.legalEntity = legalEntity;
	}

	public void setBranch(EntityReferenceData branch) {
		this.branch = branch;
	}

	public void setSector(EntityReferenceData sector) {
		this.sector = sector;
	}

	public void setDepartment(EntityReferenceData department) {
		this.department = department;
	}

	public void setAnalysisSet(EntityReferenceData analysisSet) {
		this.analysisSet = analysisSet;
	}
}

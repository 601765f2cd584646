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

	public EntityReferenceData getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(EntityReferenceData legalEntity) {
		this.legalEntity = legalEntity;
	}

	public EntityReferenceData getBranch() {
		return branch;
	}

	public void setBranch(EntityReferenceData branch) {
		this.branch = branch;
	}

	public EntityReferenceData getSector() {
		return sector;
	}

	public void setSector(EntityReferenceData sector) {
		this.sector = sector;
	}

	public EntityReferenceData getDepartment() {
		return department;
	}

	public void setDepartment(EntityReferenceData department) {
		this.department = department;
	}

	public EntityReferenceData getAnalysisSet() {
		return analysisSet;
	}

	public void setAnalysisSet(EntityReferenceData analysisSet) {
		this.analysisSet = analysisSet;
	}
}

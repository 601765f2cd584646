// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.BaseEntityDTO;

public class DTOGenericDimensions {
	private EntityReferenceData analysisSet;
	private EntityReferenceData branch;
	private EntityReferenceData department;
	private EntityReferenceData legalEntity;
	private EntityReferenceData sector;

	public EntityReferenceData getAnalysisSet() {
		return analysisSet;
	}

	public void setAnalysisSet(EntityReferenceData analysisSet) {
		this.analysisSet = analysisSet;
	}

	public EntityReferenceData getBranch() {
		return branch;
	}

	public void setBranch(EntityReferenceData branch) {
		this.branch = branch;
	}

	public EntityReferenceData getDepartment() {
		return department;
	}

	public void setDepartment(EntityReferenceData department) {
		this.department = department;
	}

	public EntityReferenceData getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(EntityReferenceData legalEntity) {
		this.legalEntity = legalEntity;
	}

	public EntityReferenceData getSector() {
		return sector;
	}

	public void setSector(EntityReferenceData sector) {
		this.sector = sector;
	}

	/** Fills the dimensions that are not set from those of the given entity; returns this. */
	public DTOGenericDimensions updateDimensionsIfNull(BaseEntityDTO entity) {
		if (entity == null)
			return this;
		if (legalEntity == null)
			legalEntity = entity.getLegalEntity();
		if (branch == null)
			branch = entity.getBranch();
		if (sector == null)
			sector = entity.getSector();
		if (department == null)
			department = entity.getDepartment();
		if (analysisSet == null)
			analysisSet = entity.getAnalysisSet();
		return this;
	}
}

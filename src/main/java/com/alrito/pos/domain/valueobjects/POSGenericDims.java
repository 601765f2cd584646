/*
 * Stores five organisational dimensions (legal entity, sector, branch, department and analysis
 * set) as an embedded value. Each dimension is a POSDimInfo holding an id and a code, and each
 * gets its own pair of columns. calcDims gathers the five references from a BaseEntityDTO into a
 * DTOGenericDimensions and hands it to fromNamaGenericDims, which builds a fresh POSDimInfo per
 * dimension and parses the string ids into UUIDs. toNamaGenericDims goes the other way but carries
 * only ids, each tagged with a fixed entity type name. cloneData rebuilds every POSDimInfo, so a
 * copy and its source never share dimension objects.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Embedded;

@Embeddable
public class POSGenericDims {

	/**
	 * Each dimension maps its id to a column such as legalEntityId, 16 long to fit a UUID's 16
	 * bytes, and its code to a column such as legalEntityCode.
	 */
	@Embedded
	@AttributeOverrides(value = {@AttributeOverride(name = "id", column = @Column(name = "legalEntityId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "legalEntityCode"))})
	private POSDimInfo legalEntity;

	@Embedded
	@AttributeOverrides(value = {@AttributeOverride(name = "id", column = @Column(name = "sectorId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "sectorCode"))})
	private POSDimInfo sector;

	@Embedded
	@AttributeOverrides(value = {@AttributeOverride(name = "id", column = @Column(name = "branchId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "branchCode"))})
	private POSDimInfo branch;

	@Embedded
	@AttributeOverrides(value = {@AttributeOverride(name = "id", column = @Column(name = "departmentId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "departmentCode"))})
	private POSDimInfo department;

	@Embedded
	@AttributeOverrides(value = {@AttributeOverride(name = "id", column = @Column(name = "analysisSetId", length = 16)),
			@AttributeOverride(name = "code", column = @Column(name = "analysisSetCode"))})
	private POSDimInfo analysisSet;

	public POSGenericDims() {
	}

	/**
	 * Stores the given POSDimInfo objects as they are, without copying them; the caller's
	 * instances stay shared with this object.
	 */
	public POSGenericDims(POSDimInfo legalEntity, POSDimInfo sector, POSDimInfo branch, POSDimInfo department,
			POSDimInfo analysisSet) {
		setLegalEntity(legalEntity);
		setSector(sector);
		setBranch(branch);
		setAnalysisSet(analysisSet);
		setDepartment(department);
	}

	/**
	 * Only the five dimension references are taken from the DTO. The result depends on
	 * fromNamaGenericDims, so all five must be present on the DTO.
	 */
	public static POSGenericDims calcDims(BaseEntityDTO object) {
		DTOGenericDimensions dims = new DTOGenericDimensions();
		dims.setLegalEntity(object.getLegalEntity());
		dims.setAnalysisSet(object.getAnalysisSet());
		dims.setDepartment(object.getDepartment());
		dims.setBranch(object.getBranch());
		dims.setSector(object.getSector());
		return POSGenericDims.fromNamaGenericDims(dims);
	}

	/**
	 * Every dimension in the input must be non-null, because getCode and getId are called on each
	 * one without a check. Each id string is turned into a UUID with ServerStringUtils.strToUUID,
	 * and the code is copied unchanged.
	 */
	public static POSGenericDims fromNamaGenericDims(DTOGenericDimensions dimensions) {
		POSGenericDims posGenericDims = new POSGenericDims();
		posGenericDims.setLegalEntity(new POSDimInfo());
		posGenericDims.getLegalEntity().setCode(dimensions.getLegalEntity().getCode());
		posGenericDims.getLegalEntity().setId(ServerStringUtils.strToUUID(dimensions.getLegalEntity().getId()));

		posGenericDims.setBranch(new POSDimInfo());
		posGenericDims.getBranch().setCode(dimensions.getBranch().getCode());
		posGenericDims.getBranch().setId(ServerStringUtils.strToUUID(dimensions.getBranch().getId()));

		posGenericDims.setSector(new POSDimInfo());
		posGenericDims.getSector().setCode(dimensions.getSector().getCode());
		posGenericDims.getSector().setId(ServerStringUtils.strToUUID(dimensions.getSector().getId()));

		posGenericDims.setAnalysisSet(new POSDimInfo());
		posGenericDims.getAnalysisSet().setCode(dimensions.getAnalysisSet().getCode());
		posGenericDims.getAnalysisSet().setId(ServerStringUtils.strToUUID(dimensions.getAnalysisSet().getId()));

		posGenericDims.setDepartment(new POSDimInfo());
		posGenericDims.getDepartment().setCode(dimensions.getDepartment().getCode());
		posGenericDims.getDepartment().setId(ServerStringUtils.strToUUID(dimensions.getDepartment().getId()));

		return posGenericDims;
	}

	/**
	 * Emits id-only references typed "LegalEntity", "AnalysisSet", "Department", "Sector" and
	 * "Branch", so codes are not carried across. Every dimension and its id must be non-null,
	 * since toString is called on each id.
	 */
	public static DTOGenericDimensions toNamaGenericDims(POSGenericDims dims) {
		DTOGenericDimensions genDims = new DTOGenericDimensions();
		genDims.setLegalEntity(
				EntityReferenceData.id("LegalEntity", dims.getLegalEntity().getId().toString()));
		genDims.setAnalysisSet(
				EntityReferenceData.id("AnalysisSet", dims.getAnalysisSet().getId().toString()));
		genDims.setDepartment(
				EntityReferenceData.id("Department", dims.getDepartment().getId().toString()));
		genDims.setSector(EntityReferenceData.id("Sector", dims.getSector().getId().toString()));
		genDims.setBranch(EntityReferenceData.id("Branch", dims.getBranch().getId().toString()));
		return genDims;
	}

	public POSDimInfo getAnalysisSet() {
		return analysisSet;
	}

	public void setAnalysisSet(POSDimInfo analysisSet) {
		this.analysisSet = analysisSet;
	}

	public POSDimInfo getSector() {
		return sector;
	}

	public void setSector(POSDimInfo sector) {
		this.sector = sector;
	}

	public POSDimInfo getBranch() {
		return branch;
	}

	public void setBranch(POSDimInfo branch) {
		this.branch = branch;
	}

	public POSDimInfo getDepartment() {
		return department;
	}

	public void setDepartment(POSDimInfo department) {
		this.department = department;
	}

	public POSDimInfo getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(POSDimInfo legalEntity) {
		this.legalEntity = legalEntity;
	}

	/**
	 * Requires all five dimensions to be non-null. UUIDs and Strings are immutable, so sharing
	 * them between the copy and the original is harmless. The POSDimInfo holders are new, so
	 * setting an id or code on the copy leaves the original unchanged.
	 */
	public POSGenericDims cloneData() {
		POSGenericDims posGenericDims = new POSGenericDims();
		posGenericDims.setAnalysisSet(new POSDimInfo());
		posGenericDims.getAnalysisSet().setCode(getAnalysisSet().getCode());
		posGenericDims.getAnalysisSet().setId(getAnalysisSet().getId());
		posGenericDims.setLegalEntity(new POSDimInfo());
		posGenericDims.getLegalEntity().setCode(getLegalEntity().getCode());
		posGenericDims.getLegalEntity().setId(getLegalEntity().getId());
		posGenericDims.setBranch(new POSDimInfo());
		posGenericDims.getBranch().setCode(getBranch().getCode());
		posGenericDims.getBranch().setId(getBranch().getId());
		posGenericDims.setSector(new POSDimInfo());
		posGenericDims.getSector().setCode(getSector().getCode());
		posGenericDims.getSector().setId(getSector().getId());
		posGenericDims.setDepartment(new POSDimInfo());
		posGenericDims.getDepartment().setId(getDepartment().getId());
		posGenericDims.getDepartment().setCode(getDepartment().getCode());
		return posGenericDims;
	}


}

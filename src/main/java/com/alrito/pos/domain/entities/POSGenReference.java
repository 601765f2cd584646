/*
 * Mirrors a generic reference for the POS. updateData takes the code, entity type, both names and
 * the id from the DTO's embedded reference, converts that id text to a UUID, and computes generic
 * dimensions from the whole DTO.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSGenericReference;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSGenericDims;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import java.util.UUID;

@Entity
public class POSGenReference extends POSMasterFile<DTONamaPOSGenericReference> {
	private String type;

	/**
	 * Stored in a 16-byte column, which is exactly the size of a UUID's two 64-bit halves.
	 */
	@Column(name = "namaGenRefId", length = 16)
	private UUID namaGenRefId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSGenericReference";
	}

	@Override
	public void updateData(DTONamaPOSGenericReference object) {
		super.updateData(object);
		EntityReferenceData reference = object.getReference();
		// These setters run after super.updateData, so they replace any code or names the base
		// class set from the same DTO.
		setCode(reference.getCode());

		setType(reference.getEntityType());
		setName1(reference.getName1());
		setName2(reference.getName2());

		setNamaGenRefId(ServerStringUtils.strToUUID(reference.getId()));
		setGenericDims(POSGenericDims.calcDims(object));
	}

	public UUID getNamaGenRefId() {
		return namaGenRefId;
	}

	public void setNamaGenRefId(UUID namaGenRefId) {
		this.namaGenRefId = namaGenRefId;
	}

}

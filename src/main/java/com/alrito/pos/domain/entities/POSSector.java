/*
 * A persistent sector master record with embedded contact info. updateData first applies the base
 * master-file fields from the DTO, then refreshes the contact info from the DTO's dimension info
 * through POSLegalEntity.
 */
package com.alrito.pos.domain.entities;

import com.alrito.contracts.basic.dtos.DTOSector;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSContactInfo;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;

@Entity
public class POSSector extends POSMasterFile<DTOSector> implements IPOSHasContactInfo {

	@Embedded
	private POSContactInfo contactInfo;

	@Override
	public POSContactInfo getContactInfo() {
		return contactInfo;
	}

	@Override
	public void setContactInfo(POSContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	@Override
	public String calcNamaEntityType() {
		return "Sector";
	}

	@Override
	public void updateData(DTOSector object) {
		super.updateData(object);
		POSLegalEntity.updateContactInfo(this, object.getDimensionInfo());
	}

}

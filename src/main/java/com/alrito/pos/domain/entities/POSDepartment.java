/*
 * Department master record holding an embedded contact info value. updateData refreshes the common
 * master fields and then fills the contact info from the DTO's dimension info through
 * POSLegalEntity.updateContactInfo.
 */
package com.alrito.pos.domain.entities;

import com.alrito.contracts.basic.dtos.DTODepartment;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.valueobjects.POSContactInfo;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;

@Entity
public class POSDepartment extends POSMasterFile<DTODepartment> implements IPOSHasContactInfo {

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
		return "Department";
	}

	@Override
	public void updateData(DTODepartment object) {
		super.updateData(object);
		POSLegalEntity.updateContactInfo(this, object.getDimensionInfo());
	}

}

package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterShiftTakenElement;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

import jakarta.persistence.Entity;

/**
 * An element (item, cash box, key...) a register's shift opening or closing records, with the
 * shift document type it is for; an empty type means both.
 */
@Entity
public class POSTakenElementsPerShiftLine extends AbsPOSShiftTakenElementsPerShiftLine {

	private String entityType;

	public POSTakenElementsPerShiftLine() {
	}

	public POSTakenElementsPerShiftLine(DTONamaPOSRegisterShiftTakenElement dto) {
		setElement(POSEntityRefData.fromEntityRefData(dto.getElement()));
		setDescription(dto.getDescription());
		setEntityType(dto.getEntityType());
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}

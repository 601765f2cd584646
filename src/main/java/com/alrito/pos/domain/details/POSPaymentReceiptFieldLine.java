/*
 * Persists one field line of a payment-receipt layout, adding an entity type to the inherited
 * field name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSPaymentReceiptFieldLine;

import jakarta.persistence.Entity;

@Entity
public class POSPaymentReceiptFieldLine extends AbsPOSFieldLine {

	private String entityType;

	public POSPaymentReceiptFieldLine() {
	}

	/**
	 * Copies only the entity type and the field name from the DTO.
	 */
	public POSPaymentReceiptFieldLine(DTONamaPOSPaymentReceiptFieldLine line) {
		setEntityType(line.getEntityType());
		setField(line.getField());
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

}

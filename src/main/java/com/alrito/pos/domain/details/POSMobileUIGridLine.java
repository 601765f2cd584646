/*
 * Persists one field line of a mobile grid layout, built from a field name or from a DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSMobileGridFieldLine;

import jakarta.persistence.Entity;

@Entity
public class POSMobileUIGridLine extends AbsPosMobileFieldLine {

	public POSMobileUIGridLine() {
	}

	public POSMobileUIGridLine(String field) {
		setField(field);
	}

	/**
	 * Only the field name is taken from the DTO.
	 */
	public POSMobileUIGridLine(DTOPOSMobileGridFieldLine line) {
		setField(line.getField());
	}

}

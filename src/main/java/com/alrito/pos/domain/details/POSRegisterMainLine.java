/*
 * Persists one main-page field line of the register layout, built from a field name or from a DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterMainPageLine;

import jakarta.persistence.Entity;

@Entity
public class POSRegisterMainLine extends AbsPOSFieldLine {

	public POSRegisterMainLine() {
	}

	public POSRegisterMainLine(String field) {
		setField(field);
	}

	public POSRegisterMainLine(DTOPOSRegisterMainPageLine line) {
		setField(line.getField());
	}

}

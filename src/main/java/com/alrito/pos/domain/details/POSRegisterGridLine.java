/*
 * Persists one column of a register grid layout, with a field name and a width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterGridFieldLine;

import jakarta.persistence.Entity;

@Entity
public class POSRegisterGridLine extends AbsPOSFieldLine {

	public POSRegisterGridLine() {
	}

	public POSRegisterGridLine(String field) {
		setField(field);
	}

	/**
	 * Copies both the field name and the width from the DTO.
	 */
	public POSRegisterGridLine(DTOPOSRegisterGridFieldLine line) {
		setField(line.getField());
		setWidthSize(line.getWidthSize());
	}

}

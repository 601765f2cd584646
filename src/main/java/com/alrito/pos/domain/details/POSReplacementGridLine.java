/*
 * Field-line entity for the replacement grid; it adds to AbsPOSFieldLine only constructors that
 * set the field and, from a DTO, the width.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSReplacementGridLine extends AbsPOSFieldLine {

	public POSReplacementGridLine() {
		super();
	}

	public POSReplacementGridLine(String field) {
		setField(field);
	}

	/**
	 * Copies the field name and the width size from the DTO.
	 */
	public POSReplacementGridLine(DTOPOSReplacementGridLine line) {
		setField(line.getField());
		setWidthSize(line.getWidthSize());
	}

}

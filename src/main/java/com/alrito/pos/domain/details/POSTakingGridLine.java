/*
 * Persistent grid-column field line for stock taking; it is built empty, from a field name, or
 * from a DTO whose field and width it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTakingGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSTakingGridLine extends AbsPOSFieldLine {
	public POSTakingGridLine() {
	}

	public POSTakingGridLine(String field) {
		setField(field);
	}

	public POSTakingGridLine(DTOPOSTakingGridLine line) {
		this.setField(line.getField());
		this.setWidthSize(line.getWidthSize());
	}
}

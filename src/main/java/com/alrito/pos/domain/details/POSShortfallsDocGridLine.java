/*
 * Persistent grid-column field line for shortfalls documents; it is built empty, from a field
 * name, or from a DTO whose field and width size it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSShortfallsDocGridLine extends AbsPOSFieldLine {
	public POSShortfallsDocGridLine() {
	}

	public POSShortfallsDocGridLine(String field) {
		setField(field);
	}

	public POSShortfallsDocGridLine(DTOPOSShortfallsDocGridLine line) {
		this.setField(line.getField());
		this.setWidthSize(line.getWidthSize());
	}
}

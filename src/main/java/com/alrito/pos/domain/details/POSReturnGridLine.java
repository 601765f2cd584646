/*
 * Field entry for a return grid, built empty, from a field name, or from a DTO whose field and
 * width it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReturnGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSReturnGridLine extends AbsPOSFieldLine {
	public POSReturnGridLine() {
	}

	public POSReturnGridLine(String field) {
		this.setField(field);
	}

	public POSReturnGridLine(DTOPOSReturnGridLine line) {
		this.setField(line.getField());
		// Width is copied only from the DTO; the String constructor leaves it unset.
		this.setWidthSize(line.getWidthSize());
	}
}

/*
 * Field entry for the return main layout, built empty, from a name, or from a DTO whose field is
 * copied.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReturnMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSReturnMainLine extends AbsPOSFieldLine {

	public POSReturnMainLine() {
	}

	public POSReturnMainLine(String field) {
		this.setField(field);
	}

	public POSReturnMainLine(DTOPOSReturnMainLine line) {
		this.setField(line.getField());
	}
}

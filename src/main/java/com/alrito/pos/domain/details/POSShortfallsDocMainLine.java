/*
 * Persistent main-section field line for shortfalls documents; its DTO constructor copies only the
 * field, with no width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSShortfallsDocMainLine extends AbsPOSFieldLine {
	public POSShortfallsDocMainLine() {
	}

	public POSShortfallsDocMainLine(String field) {
		setField(field);
	}

	public POSShortfallsDocMainLine(DTOPOSShortfallsDocMainLine line) {
		this.setField(line.getField());
	}
}

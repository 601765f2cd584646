/*
 * Persistent field line for the other section of shortfalls documents, built empty or from a DTO
 * whose field it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSShortfallsDocOtherLine extends AbsPOSFieldLine {
	public POSShortfallsDocOtherLine() {
	}

	public POSShortfallsDocOtherLine(DTOPOSShortfallsDocOtherLine line) {
		this.setField(line.getField());
	}
}

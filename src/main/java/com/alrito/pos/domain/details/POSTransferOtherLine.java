/*
 * Persistent field line for the other section of transfers, built empty or from a DTO's field.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTransferOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSTransferOtherLine extends AbsPOSFieldLine {
	public POSTransferOtherLine() {
	}

	public POSTransferOtherLine(DTOPOSTransferOtherLine line) {
		this.setField(line.getField());
	}
}

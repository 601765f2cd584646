/*
 * Persistent grid-column field line for transfers; it is built empty, from a field name, or from a
 * DTO whose field and width size it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTransferGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSTransferGridLine extends AbsPOSFieldLine {
	public POSTransferGridLine() {
	}

	public POSTransferGridLine(String field) {
		setField(field);
	}

	public POSTransferGridLine(DTOPOSTransferGridLine line) {
		this.setField(line.getField());
		this.setWidthSize(line.getWidthSize());
	}
}

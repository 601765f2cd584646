/*
 * Persistent main-section field line for transfers; its DTO constructor copies only the field,
 * with no width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTransferMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSTransferMainLine extends AbsPOSFieldLine {
	public POSTransferMainLine() {
	}

	public POSTransferMainLine(String field) {
		setField(field);
	}

	public POSTransferMainLine(DTOPOSTransferMainLine line) {
		this.setField(line.getField());
	}
}

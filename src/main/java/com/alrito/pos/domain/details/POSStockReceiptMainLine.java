/*
 * Persistent main-section field line for stock receipts; its DTO constructor copies only the
 * field, with no width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSStockReceiptMainLine extends AbsPOSFieldLine {
	public POSStockReceiptMainLine() {
	}

	public POSStockReceiptMainLine(String field) {
		setField(field);
	}

	public POSStockReceiptMainLine(DTOPOSStockReceiptMainLine line) {
		this.setField(line.getField());
	}
}

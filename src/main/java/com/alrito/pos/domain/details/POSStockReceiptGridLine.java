/*
 * Persistent grid-column field line for stock receipts; it is built empty, from a field name, or
 * from a DTO whose field and width size it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSStockReceiptGridLine extends AbsPOSFieldLine {
	public POSStockReceiptGridLine() {
	}

	public POSStockReceiptGridLine(String field) {
		setField(field);
	}

	public POSStockReceiptGridLine(DTOPOSStockReceiptGridLine line) {
		this.setField(line.getField());
		this.setWidthSize(line.getWidthSize());
	}
}

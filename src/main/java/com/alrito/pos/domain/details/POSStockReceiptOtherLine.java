/*
 * Persistent field line for the other section of stock receipts, built empty or from a DTO whose
 * field it copies.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSStockReceiptOtherLine extends AbsPOSFieldLine {
	public POSStockReceiptOtherLine() {
	}

	public POSStockReceiptOtherLine(DTOPOSStockReceiptOtherLine line) {
		this.setField(line.getField());
	}
}

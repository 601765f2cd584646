/*
 * A persisted field setting for a scrap document's other section that holds a field name copied
 * from its transfer object.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSScrapDocOtherLine extends AbsPOSFieldLine {

	public POSScrapDocOtherLine() {
	}

	public POSScrapDocOtherLine(DTOPOSScrapDocOtherLine line) {
		setField(line.getField());
	}
}

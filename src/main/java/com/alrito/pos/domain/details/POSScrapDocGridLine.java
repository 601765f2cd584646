/*
 * A persisted grid column setting for a scrap document that holds a field name and, when built
 * from its transfer object, a width.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSScrapDocGridLine extends AbsPOSFieldLine {

	public POSScrapDocGridLine() {
	}

	public POSScrapDocGridLine(String field) {
		setField(field);
	}

	public POSScrapDocGridLine(DTOPOSScrapDocGridLine line) {
		// Only this constructor sets a width; the others leave it unset.
		setField(line.getField());
		setWidthSize(line.getWidthSize());
	}
}

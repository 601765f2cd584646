/*
 * A persisted main-section field setting for a scrap document that holds only a field name, given
 * directly or copied from its transfer object.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSScrapDocMainLine extends AbsPOSFieldLine {

	public POSScrapDocMainLine() {
	}

	public POSScrapDocMainLine(String field) {
		setField(field);
	}

	public POSScrapDocMainLine(DTOPOSScrapDocMainLine line) {
		setField(line.getField());
	}
}

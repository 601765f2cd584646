/*
 * Field-line entity for replacement main lines; its constructors set only the inherited field
 * name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSReplacementMainLine extends AbsPOSFieldLine {

	public POSReplacementMainLine() {
		super();
	}

	public POSReplacementMainLine(String field) {
		setField(field);
	}

	public POSReplacementMainLine(DTOPOSReplacementMainLine line) {
		setField(line.getField());
	}
}

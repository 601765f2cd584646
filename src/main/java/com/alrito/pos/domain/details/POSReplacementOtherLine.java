/*
 * Field-line entity for other replacement lines; its DTO constructor copies only the field name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSReplacementOtherLine extends AbsPOSFieldLine {

	public POSReplacementOtherLine() {
		super();
	}

	public POSReplacementOtherLine(DTOPOSReplacementOtherLine line) {
		setField(line.getField());
	}

}

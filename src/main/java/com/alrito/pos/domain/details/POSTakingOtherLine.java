/*
 * Persistent field line for the other section of stock taking, built empty or from a DTO's field.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTakingOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSTakingOtherLine extends AbsPOSFieldLine {
	public POSTakingOtherLine() {
	}

	public POSTakingOtherLine(DTOPOSTakingOtherLine line) {
		this.setField(line.getField());
	}
}

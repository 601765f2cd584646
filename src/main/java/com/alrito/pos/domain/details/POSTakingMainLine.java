/*
 * Persistent main-section field line for stock taking; its DTO constructor copies only the field,
 * with no width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSTakingMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSTakingMainLine extends AbsPOSFieldLine {
	public POSTakingMainLine() {
	}

	public POSTakingMainLine(String field) {
		setField(field);
	}

	public POSTakingMainLine(DTOPOSTakingMainLine line) {
		this.setField(line.getField());
	}
}

/*
 * Persists one field line of the register "other" page, built from a DTO field name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterOtherPageLine;

import jakarta.persistence.Entity;

@Entity
public class POSRegisterOtherLine extends AbsPOSFieldLine {

	public POSRegisterOtherLine() {
	}

	public POSRegisterOtherLine(DTOPOSRegisterOtherPageLine line) {
		setField(line.getField());
	}

}

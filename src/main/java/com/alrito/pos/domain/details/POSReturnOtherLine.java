/*
 * Field entry for other return settings, built empty or by copying the field from its DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSReturnOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSReturnOtherLine extends AbsPOSFieldLine {
	public POSReturnOtherLine() {
	}

	public POSReturnOtherLine(DTOPOSReturnOtherLine line) {
		this.setField(line.getField());
	}
}

/*
 * Persists one field line of the order-reservation "other" page, built from a DTO field name.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSOrderReservationOtherLine extends AbsPOSFieldLine {

	public POSOrderReservationOtherLine() {
	}

	public POSOrderReservationOtherLine(DTOPOSOrderReservationOtherLine line) {
		setField(line.getField());
	}

}

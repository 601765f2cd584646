/*
 * Persists one main-page field line of the order-reservation layout, built from a field name or
 * from a DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSOrderReservationMainLine extends AbsPOSFieldLine {

	public POSOrderReservationMainLine() {
	}

	public POSOrderReservationMainLine(String field) {
		setField(field);
	}

	public POSOrderReservationMainLine(DTOPOSOrderReservationMainLine line) {
		setField(line.getField());
	}

}

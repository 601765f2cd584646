/*
 * Persists one column of an order-reservation grid layout, with a field name and a width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSOrderReservationGridLine extends AbsPOSFieldLine {

	public POSOrderReservationGridLine() {
	}

	public POSOrderReservationGridLine(String field) {
		setField(field);
	}

	/**
	 * Copies both the field name and the width from the DTO.
	 */
	public POSOrderReservationGridLine(DTOPOSOrderReservationGridLine line) {
		setField(line.getField());
		setWidthSize(line.getWidthSize());
	}

}

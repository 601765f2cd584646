/*
 * Field line for the main cancel-reservation section; the DTO constructor copies only the field
 * name, not a width size.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationMainLine;

import jakarta.persistence.Entity;

@Entity
public class POSCancelReservationMainLine extends AbsPOSFieldLine {

    public POSCancelReservationMainLine() {

    }

    public POSCancelReservationMainLine(String field) {
        setField(field);
    }

    public POSCancelReservationMainLine(DTOPOSCancelReservationMainLine line) {
        setField(line.getField());
    }

}

/*
 * Field line for the other cancel-reservation section, created empty or from a DTO whose field
 * name alone is copied.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationOtherLine;

import jakarta.persistence.Entity;

@Entity
public class POSCancelReservationOtherLine extends AbsPOSFieldLine {

    public POSCancelReservationOtherLine() {

    }

    public POSCancelReservationOtherLine(DTOPOSCancelReservationOtherLine line) {
        setField(line.getField());
    }

}

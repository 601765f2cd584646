/*
 * Field line for the cancel-reservation grid. It can be built empty, from a field name, or from a
 * DTO, in which case both the field and the width size are copied.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationGridLine;

import jakarta.persistence.Entity;

@Entity
public class POSCancelReservationGridLine extends AbsPOSFieldLine {

    public POSCancelReservationGridLine() {

    }

    public POSCancelReservationGridLine(String field) {
        setField(field);
    }

    public POSCancelReservationGridLine(DTOPOSCancelReservationGridLine line) {
        setField(line.getField());
        setWidthSize(line.getWidthSize());
    }

}

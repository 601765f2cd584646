/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; JPA uses the
 * empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems6;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems6 extends AbsPosAdditionalItems {

    public PosAdditionalItems6() {
    }

    public PosAdditionalItems6(DTONamaAdditionalItems6 line) {
        updateCommonData(line);
    }


}

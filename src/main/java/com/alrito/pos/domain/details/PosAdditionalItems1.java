/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; JPA uses the
 * empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems1;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems1 extends AbsPosAdditionalItems {

    public PosAdditionalItems1() {
    }

    public PosAdditionalItems1(DTONamaAdditionalItems1 line) {
        updateCommonData(line);
    }

}

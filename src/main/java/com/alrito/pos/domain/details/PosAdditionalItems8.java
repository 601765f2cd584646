/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; JPA uses the
 * empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems8;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems8 extends AbsPosAdditionalItems {

    public PosAdditionalItems8() {
    }

    public PosAdditionalItems8(DTONamaAdditionalItems8 line) {
        updateCommonData(line);
    }
}

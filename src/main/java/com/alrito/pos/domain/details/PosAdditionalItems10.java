/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; the empty
 * constructor serves JPA.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems10;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems10 extends AbsPosAdditionalItems {

    public PosAdditionalItems10() {
    }

    public PosAdditionalItems10(DTONamaAdditionalItems10 line) {
        updateCommonData(line);
    }

}

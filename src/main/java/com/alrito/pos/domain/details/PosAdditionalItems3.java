/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; the empty
 * constructor serves JPA.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems3;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems3 extends AbsPosAdditionalItems {

    public PosAdditionalItems3() {
    }

    public PosAdditionalItems3(DTONamaAdditionalItems3 line) {
        updateCommonData(line);
    }

}

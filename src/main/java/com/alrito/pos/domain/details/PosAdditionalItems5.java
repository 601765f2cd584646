/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; the empty
 * constructor serves JPA.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems5;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems5 extends AbsPosAdditionalItems {


    public PosAdditionalItems5() {
    }

    public PosAdditionalItems5(DTONamaAdditionalItems5 line) {
        updateCommonData(line);
    }

}

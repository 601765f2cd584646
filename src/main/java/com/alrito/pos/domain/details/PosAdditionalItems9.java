/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; the empty
 * constructor serves JPA.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems9;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems9 extends AbsPosAdditionalItems {

    public PosAdditionalItems9() {
    }

    public PosAdditionalItems9(DTONamaAdditionalItems9 line) {
        updateCommonData(line);
    }

}

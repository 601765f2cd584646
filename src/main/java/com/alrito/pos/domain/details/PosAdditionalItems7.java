/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; the empty
 * constructor serves JPA.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems7;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems7 extends AbsPosAdditionalItems {

    public PosAdditionalItems7() {
    }

    public PosAdditionalItems7(DTONamaAdditionalItems7 line) {
        updateCommonData(line);
    }

}

/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; JPA uses the
 * empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems4;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems4 extends AbsPosAdditionalItems {

    public PosAdditionalItems4() {
    }

    public PosAdditionalItems4(DTONamaAdditionalItems4 line) {
        updateCommonData(line);
    }

}

/*
 * JPA entity whose DTO constructor fills inherited fields through updateCommonData; JPA uses the
 * empty constructor.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaAdditionalItems2;

import jakarta.persistence.Entity;

@Entity
public class PosAdditionalItems2 extends AbsPosAdditionalItems {

    public PosAdditionalItems2() {
    }

    public PosAdditionalItems2(DTONamaAdditionalItems2 line) {
        updateCommonData(line);
    }

}

/*
 * JPA entity for a sales price classifier record; its own code only reports the type name
 * "SalesPriceClassifier3".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSalesPriceClassifier3;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSalesPriceClassifier3 extends POSMasterFile<DTOSalesPriceClassifier3> {

    @Override
    public String calcNamaEntityType() {
        return "SalesPriceClassifier3";
    }

}

/*
 * JPA entity for a sales price classifier record; its own code only reports type name
 * "SalesPriceClassifier2".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSalesPriceClassifier2;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSalesPriceClassifier2 extends POSMasterFile<DTOSalesPriceClassifier2> {

	@Override
	public String calcNamaEntityType() {
		return "SalesPriceClassifier2";
	}

}

/*
 * JPA entity for a sales price classifier record; its own code only reports type name
 * "SalesPriceClassifier5".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSalesPriceClassifier5;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSalesPriceClassifier5 extends POSMasterFile<DTOSalesPriceClassifier5> {

	@Override
	public String calcNamaEntityType() {
		return "SalesPriceClassifier5";
	}

}

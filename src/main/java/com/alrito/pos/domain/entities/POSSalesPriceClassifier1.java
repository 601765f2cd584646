/*
 * JPA entity for a sales price classifier record; its own code only reports type name
 * "SalesPriceClassifier1".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSalesPriceClassifier1;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSalesPriceClassifier1 extends POSMasterFile<DTOSalesPriceClassifier1> {

	@Override
	public String calcNamaEntityType() {
		return "SalesPriceClassifier1";
	}

}

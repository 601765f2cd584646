/*
 * JPA entity for a sales price classifier record; its own code only reports type name
 * "SalesPriceClassifier4".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOSalesPriceClassifier4;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSSalesPriceClassifier4 extends POSMasterFile<DTOSalesPriceClassifier4> {

	@Override
	public String calcNamaEntityType() {
		return "SalesPriceClassifier4";
	}

}

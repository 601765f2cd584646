// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOInvoiceClassification extends MasterFileDTO {
	private String classifiedEntity;
	private String priceListDefaultPrice;

	public String getClassifiedEntity() {
		return classifiedEntity;
	}

	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

}

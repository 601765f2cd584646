/*
 * Persistent customer class master record whose only field of its own is a default price-list
 * price, read through IHasPriceListDefaultPrice. It reports "CustomerClass" as its entity type.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomerClass;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSCustomerClass extends POSMasterFile<DTOCustomerClass> implements IHasPriceListDefaultPrice {

	private String priceListDefaultPrice;

	@Override
	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public void setPriceListDefaultPrice(String priceListDefaultPrice) {
		this.priceListDefaultPrice = priceListDefaultPrice;
	}

	/**
	 * Has no lazy collections, so nothing needs loading.
	 */
	@Override
	public void initializeLists() {

	}

	@Override
	public String calcNamaEntityType() {
		return "CustomerClass";
	}

}

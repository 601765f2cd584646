// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

public class DTOPurchasePriceStrategy {
	private boolean usePriceList;

	public void setUsePriceList(boolean usePriceList) {
		this.usePriceList = usePriceList;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

public class DTOQuantity {
	private DTORawQuantity primeQty;

	public DTORawQuantity getPrimeQty() {
		return primeQty;
	}

	public void setPrimeQty(DTORawQuantity primeQty) {
		this.primeQty = primeQty;
	}

}

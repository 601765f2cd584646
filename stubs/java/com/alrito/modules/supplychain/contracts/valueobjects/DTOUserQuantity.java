// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

public class DTOUserQuantity {
	private DTOQuantity quantity;
	private DTORawQuantity baseQty;

	public DTOQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(DTOQuantity quantity) {
		this.quantity = quantity;
	}

	public DTORawQuantity getBaseQty() {
		return baseQty;
	}

	public void setBaseQty(DTORawQuantity baseQty) {
		this.baseQty = baseQty;
	}

	/** Creates the missing quantity parts. */
	public void updateNulls() {
		if (quantity == null)
			quantity = new DTOQuantity();
		if (quantity.getPrimeQty() == null)
			quantity.setPrimeQty(new DTORawQuantity());
		if (baseQty == null)
			baseQty = new DTORawQuantity();
	}
}

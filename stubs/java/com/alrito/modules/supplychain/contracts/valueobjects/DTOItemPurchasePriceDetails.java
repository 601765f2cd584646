// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import java.math.BigDecimal;

public class DTOItemPurchasePriceDetails {
	private String itemId;
	private DTOItemSpecificDimensions specificDimensions;
	private String uomId;
	private BigDecimal qty;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public void setUomId(String uomId) {
		this.uomId = uomId;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

}

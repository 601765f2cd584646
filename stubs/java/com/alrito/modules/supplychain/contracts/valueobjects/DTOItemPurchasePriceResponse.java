// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import java.math.BigDecimal;
import java.util.List;

public class DTOItemPurchasePriceResponse {
	private List<BigDecimal> discounts;
	private BigDecimal price;
	private BigDecimal receiptPrice;

	public List<BigDecimal> getDiscounts() {
		return discounts;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getReceiptPrice() {
		return receiptPrice;
	}

}

package com.alrito.pos.util;

import java.math.BigDecimal;

/**
 * The header discount the invoice offers allow for a total: the lowest and highest percent, and
 * whether a matching offer cancels the other offers or stops other discounts.
 */
public class POSSalesHeaderDiscountResp {

	private final BigDecimal minDiscountPercent;
	private final BigDecimal maxDiscountPercent;
	private final Boolean ignoreOtherOffers;
	private final Boolean stopOtherDiscounts;

	public POSSalesHeaderDiscountResp(BigDecimal minDiscountPercent, BigDecimal maxDiscountPercent,
			Boolean ignoreOtherOffers, Boolean stopOtherDiscounts) {
		this.minDiscountPercent = minDiscountPercent;
		this.maxDiscountPercent = maxDiscountPercent;
		this.ignoreOtherOffers = ignoreOtherOffers;
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	public BigDecimal getMinDiscountPercent() {
		return minDiscountPercent;
	}

	public BigDecimal getMaxDiscountPercent() {
		return maxDiscountPercent;
	}

	public Boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
	}

	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}
}

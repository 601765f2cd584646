/*
 * Header-level result of a sales-price lookup: the minimum, maximum and applied header discount, a
 * quantity, free items for the whole request and one detail per priced line. It has only getters
 * and setters, and its lists stay null until set.
 */
package com.alrito.pos.domain.valueobjects;

import java.math.BigDecimal;
import java.util.List;

public class POSItemSalesPriceRes {
	private BigDecimal minHeaderDiscount;
	private BigDecimal maxHeaderDiscount;
	private BigDecimal headerDiscount;
	private BigDecimal qty;
	private List<POSItemSalesFreeItem> freeItems;
	private List<POSItemSalesPriceResDetail> details;
	/**
	 * Primitive, so false when never set, while the BigDecimal fields and lists are null in that
	 * case; its getter uses the get prefix rather than is.
	 */
	private boolean ignoreOtherOffers;

	public boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
	}

	public void setIgnoreOtherOffers(boolean ignoreOtherOffers) {
		this.ignoreOtherOffers = ignoreOtherOffers;
	}

	public BigDecimal getMinHeaderDiscount() {
		return minHeaderDiscount;
	}

	public void setMinHeaderDiscount(BigDecimal minHeaderDiscount) {
		this.minHeaderDiscount = minHeaderDiscount;
	}

	public BigDecimal getMaxHeaderDiscount() {
		return maxHeaderDiscount;
	}

	public void setMaxHeaderDiscount(BigDecimal maxHeaderDiscount) {
		this.maxHeaderDiscount = maxHeaderDiscount;
	}

	public BigDecimal getHeaderDiscount() {
		return headerDiscount;
	}

	public void setHeaderDiscount(BigDecimal headerDiscount) {
		this.headerDiscount = headerDiscount;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public List<POSItemSalesFreeItem> getFreeItems() {
		return freeItems;
	}

	public void setFreeItems(List<POSItemSalesFreeItem> freeItems) {
		this.freeItems = freeItems;
	}

	public List<POSItemSalesPriceResDetail> getDetails() {
		return details;
	}

	public void setDetails(List<POSItemSalesPriceResDetail> details) {
		this.details = details;
	}

}

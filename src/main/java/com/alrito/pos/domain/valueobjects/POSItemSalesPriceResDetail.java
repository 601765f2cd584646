/*
 * Per-line result of a sales-price lookup: the allowed and chosen prices, default and custom
 * prices, the values n1 to n5, four tax percents, discount bounds and applied discounts, free
 * items and the price list line it came from. Equality covers only some of these fields, and
 * equals and hashCode use the same subset, so two results can compare equal while differing in the
 * other fields.
 */
package com.alrito.pos.domain.valueobjects;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class POSItemSalesPriceResDetail {
	private BigDecimal minPrice;
	private BigDecimal price;
	private BigDecimal maxPrice;
	private BigDecimal defaultPrice;
	private BigDecimal customPrice;
	private BigDecimal n1;
	private BigDecimal n2;
	private BigDecimal n3;
	private BigDecimal n4;
	private BigDecimal n5;
	private BigDecimal tax1Percent;
	private BigDecimal tax2Percent;
	private BigDecimal tax3Percent;
	private BigDecimal tax4Percent;
	/**
	 * Left out of equals and hashCode, like defaultPrice, customPrice and n1 to n5, so two details
	 * with different ids compare equal when the compared fields match.
	 */
	private UUID id;
	private List<BigDecimal> minDiscounts;
	private List<POSSalesDiscountResultUnit> discounts;
	private List<BigDecimal> maxDiscounts;
	private List<BigDecimal> maxNormalDiscount;
	/**
	 * equals compares this with List.equals, which checks order and calls equals on each element.
	 * POSItemSalesFreeItem does not override equals, so two lists match only when they hold the
	 * same free item objects in the same order.
	 */
	private List<POSItemSalesFreeItem> freeItems;
	private UUID priceListLineID;

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public BigDecimal getCustomPrice() {
		return customPrice;
	}

	public void setCustomPrice(BigDecimal customPrice) {
		this.customPrice = customPrice;
	}

	public BigDecimal getN1() {
		return n1;
	}

	public void setN1(BigDecimal n1) {
		this.n1 = n1;
	}

	public BigDecimal getN2() {
		return n2;
	}

	public void setN2(BigDecimal n2) {
		this.n2 = n2;
	}

	public BigDecimal getN3() {
		return n3;
	}

	public void setN3(BigDecimal n3) {
		this.n3 = n3;
	}

	public BigDecimal getN4() {
		return n4;
	}

	public void setN4(BigDecimal n4) {
		this.n4 = n4;
	}

	public BigDecimal getN5() {
		return n5;
	}

	public void setN5(BigDecimal n5) {
		this.n5 = n5;
	}

	public UUID getPriceListLineID() {
		return priceListLineID;
	}

	public void setPriceListLineID(UUID priceListLineID) {
		this.priceListLineID = priceListLineID;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public BigDecimal getTax1Percent() {
		return tax1Percent;
	}

	public void setTax1Percent(BigDecimal tax1Percent) {
		this.tax1Percent = tax1Percent;
	}

	public BigDecimal getTax2Percent() {
		return tax2Percent;
	}

	public void setTax2Percent(BigDecimal tax2Percent) {
		this.tax2Percent = tax2Percent;
	}

	public BigDecimal getTax3Percent() {
		return tax3Percent;
	}

	public void setTax3Percent(BigDecimal tax3Percent) {
		this.tax3Percent = tax3Percent;
	}

	public BigDecimal getTax4Percent() {
		return tax4Percent;
	}

	public void setTax4Percent(BigDecimal tax4Percent) {
		this.tax4Percent = tax4Percent;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public List<BigDecimal> getMinDiscounts() {
		return minDiscounts;
	}

	public void setMinDiscounts(List<BigDecimal> minDiscounts) {
		this.minDiscounts = minDiscounts;
	}

	public List<BigDecimal> getMaxDiscounts() {
		return maxDiscounts;
	}

	public void setMaxDiscounts(List<BigDecimal> maxDiscounts) {
		this.maxDiscounts = maxDiscounts;
	}

	public List<BigDecimal> getMaxNormalDiscount() {
		return maxNormalDiscount;
	}

	public void setMaxNormalDiscount(List<BigDecimal> maxNormalDiscount) {
		this.maxNormalDiscount = maxNormalDiscount;
	}

	public List<POSItemSalesFreeItem> getFreeItems() {
		return freeItems;
	}

	public void setFreeItems(List<POSItemSalesFreeItem> freeItems) {
		this.freeItems = freeItems;
	}

	public List<POSSalesDiscountResultUnit> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(List<POSSalesDiscountResultUnit> discounts) {
		this.discounts = discounts;
	}

	/**
	 * Compares prices, tax percents, discount lists, free items and the price list line id with
	 * Objects.equals, so a null on both sides counts as a match. BigDecimal.equals also compares
	 * scale: a price of 10.0 and one of 10.00 make two details unequal, though the numbers are the
	 * same. The getClass check means an instance never equals an instance of a subclass.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		POSItemSalesPriceResDetail that = (POSItemSalesPriceResDetail) o;
		return Objects.equals(minPrice, that.minPrice) && Objects.equals(price, that.price) &&
				Objects.equals(maxPrice, that.maxPrice) && Objects.equals(tax1Percent, that.tax1Percent) &&
				Objects.equals(tax2Percent, that.tax2Percent) && Objects.equals(tax3Percent, that.tax3Percent) &&
				Objects.equals(tax4Percent, that.tax4Percent) && Objects.equals(minDiscounts, that.minDiscounts) &&
				Objects.equals(discounts, that.discounts) && Objects.equals(maxDiscounts, that.maxDiscounts) &&
				Objects.equals(maxNormalDiscount, that.maxNormalDiscount) &&
				Objects.equals(freeItems, that.freeItems) && Objects.equals(priceListLineID, that.priceListLineID);
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal objects get equal hashes. All of
	 * these fields are mutable, so changing one while the object sits in a HashSet or serves as a
	 * HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(minPrice, price, maxPrice, tax1Percent, tax2Percent, tax3Percent, tax4Percent, minDiscounts,
				discounts, maxDiscounts, maxNormalDiscount, freeItems, priceListLineID);
	}
}

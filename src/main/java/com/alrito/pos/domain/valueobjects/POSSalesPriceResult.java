/*
 * Every field starts null and changes only through its setter, so a reader must treat null as not
 * yet found. Nothing keeps the prices consistent with each other or with the price pair.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.SimpleEntry;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The price found for one requested line while the price searchers run in turn: the allowed
 * (min, max) pair, the default and custom prices, n1-n5, whether discounts apply, and the price
 * list line it came from.
 */
public class POSSalesPriceResult {

	/**
	 * Held as one SimpleEntry; the getter returns the same object, so changing its entries changes
	 * this result.
	 */
	private SimpleEntry<BigDecimal, BigDecimal> pricePair;
	private BigDecimal defaultPrice;
	private BigDecimal customPrice;
	/**
	 * n1 to n5 are plain numbers with no rule tying them to the prices.
	 */
	private BigDecimal n1;
	private BigDecimal n2;
	private BigDecimal n3;
	private BigDecimal n4;
	private BigDecimal n5;
	/**
	 * A Boolean with three states: apart from true and false, null means no searcher has set it
	 * yet.
	 */
	private Boolean useDiscounts;
	/**
	 * Identifies the price list line the price came from; it stays null until a searcher records
	 * one.
	 */
	private UUID priceListLineID;

	public SimpleEntry<BigDecimal, BigDecimal> getPricePair() {
		return pricePair;
	}

	public void setPricePair(SimpleEntry<BigDecimal, BigDecimal> pricePair) {
		this.pricePair = pricePair;
	}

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

	public Boolean getUseDiscounts() {
		return useDiscounts;
	}

	public void setUseDiscounts(Boolean useDiscounts) {
		this.useDiscounts = useDiscounts;
	}

	public UUID getPriceListLineID() {
		return priceListLineID;
	}

	public void setPriceListLineID(UUID priceListLineID) {
		this.priceListLineID = priceListLineID;
	}
}

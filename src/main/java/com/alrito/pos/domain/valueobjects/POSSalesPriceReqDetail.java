/*
 * Carries one line of a sales-price request: the item and unit, the quantity, free-item data,
 * eight discount and two tax percentages, the current price and the item's specific dimensions.
 * Apart from getSpecificDimensions, every accessor stores or returns its field as is. Unset
 * numbers and flags therefore come back as null, and nothing here checks ranges or consistency
 * between fields.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSUnit;

import java.math.BigDecimal;
import java.util.UUID;

public class POSSalesPriceReqDetail {
	/**
	 * Identifier of this request line; this class never generates one, so it stays null until set.
	 */
	private UUID id;
	private POSItem item;
	private POSUnit uom;
	/**
	 * The free-item fields are independent of each other, and nothing here requires free to be
	 * true when freeItemId or freeQty is set.
	 */
	private UUID freeItemId;
	private UUID freeItemGroupId;
	private Boolean free;
	private BigDecimal freeQty;
	private POSItemSpecificDimensions specificDimensions;
	private BigDecimal qty;
	/**
	 * The eight discount percentages are held separately, and no method here combines them or
	 * limits them to any range.
	 */
	private BigDecimal discount1Percent;
	private BigDecimal discount2Percent;
	private BigDecimal discount3Percent;
	private BigDecimal discount4Percent;
	private BigDecimal discount5Percent;
	private BigDecimal discount6Percent;
	private BigDecimal discount7Percent;
	private BigDecimal discount8Percent;
	/**
	 * Tax percentages are held exactly as given, like the discounts.
	 */
	private BigDecimal tax1Percent;
	private BigDecimal tax2Percent;
	private BigDecimal currentPrice;
	/**
	 * Held apart from item, and nothing here keeps the code and the item in step.
	 */
	private String itemCode;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public POSItem getItem() {
		return item;
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	/**
	 * Independent of item, and the unit is not checked against the item here.
	 */
	public POSUnit getUom() {
		return uom;
	}

	public void setUom(POSUnit uom) {
		this.uom = uom;
	}

	public UUID getFreeItemId() {
		return freeItemId;
	}

	public void setFreeItemId(UUID freeItemId) {
		this.freeItemId = freeItemId;
	}

	public UUID getFreeItemGroupId() {
		return freeItemGroupId;
	}

	public void setFreeItemGroupId(UUID freeItemGroupId) {
		this.freeItemGroupId = freeItemGroupId;
	}

	public Boolean getFree() {
		return free;
	}

	public void setFree(Boolean free) {
		this.free = free;
	}

	public BigDecimal getFreeQty() {
		return freeQty;
	}

	public void setFreeQty(BigDecimal freeQty) {
		this.freeQty = freeQty;
	}

	/**
	 * Creates and stores an empty POSItemSpecificDimensions when ObjectChecker.isEmptyOrNull flags
	 * the field. Callers can then set dimension values without a null check.
	 */
	public POSItemSpecificDimensions getSpecificDimensions() {
		if (ObjectChecker.isEmptyOrNull(specificDimensions))
			setSpecificDimensions(new POSItemSpecificDimensions());
		return specificDimensions;
	}

	public void setSpecificDimensions(POSItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public BigDecimal getDiscount1Percent() {
		return discount1Percent;
	}

	public void setDiscount1Percent(BigDecimal discount1Percent) {
		this.discount1Percent = discount1Percent;
	}

	public BigDecimal getDiscount2Percent() {
		return discount2Percent;
	}

	public void setDiscount2Percent(BigDecimal discount2Percent) {
		this.discount2Percent = discount2Percent;
	}

	public BigDecimal getDiscount3Percent() {
		return discount3Percent;
	}

	public void setDiscount3Percent(BigDecimal discount3Percent) {
		this.discount3Percent = discount3Percent;
	}

	public BigDecimal getDiscount4Percent() {
		return discount4Percent;
	}

	public void setDiscount4Percent(BigDecimal discount4Percent) {
		this.discount4Percent = discount4Percent;
	}

	public BigDecimal getDiscount5Percent() {
		return discount5Percent;
	}

	public void setDiscount5Percent(BigDecimal discount5Percent) {
		this.discount5Percent = discount5Percent;
	}

	public BigDecimal getDiscount6Percent() {
		return discount6Percent;
	}

	public void setDiscount6Percent(BigDecimal discount6Percent) {
		this.discount6Percent = discount6Percent;
	}

	public BigDecimal getDiscount7Percent() {
		return discount7Percent;
	}

	public void setDiscount7Percent(BigDecimal discount7Percent) {
		this.discount7Percent = discount7Percent;
	}

	public BigDecimal getDiscount8Percent() {
		return discount8Percent;
	}

	public void setDiscount8Percent(BigDecimal discount8Percent) {
		this.discount8Percent = discount8Percent;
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

	public BigDecimal getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(BigDecimal currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

}

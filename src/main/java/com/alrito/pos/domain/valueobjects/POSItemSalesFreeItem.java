/*
 * Plain mutable bean describing one extra item line attached to a price result: which item and
 * item code, its quantity and dimensions, the offer line and group it came from, a price result of
 * its own, two tax amounts, and flags and a percentage for lines that carry a discount. It has no
 * logic and no equals or hashCode of its own, so every field is null until set, and two instances
 * compare equal only when they are the same object.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.pos.domain.entities.POSItem;

import java.math.BigDecimal;
import java.util.UUID;

public class POSItemSalesFreeItem {
	private POSItem item;
	private UUID groupId;
	private UUID freeOfferLineId;
	private POSItemSpecificDimensions specificDimensions;
	private POSQuantity qty;
	/**
	 * Boxed Boolean, like the other flags here: when unset it is null, so unboxing it in a
	 * condition throws NullPointerException, while Boolean.TRUE.equals(...) treats null as false.
	 */
	private Boolean manual;
	private UUID refId;
	private Boolean groupExeclusive;
	/**
	 * Its type holds lists of this class, so a free item can nest a price result that has free
	 * items of its own; code that walks these results must handle that recursion.
	 */
	private POSItemSalesPriceRes priceRes;
	/**
	 * Stored as given, with no scale or rounding applied here, so callers decide the precision of
	 * both tax values.
	 */
	private BigDecimal tax1;
	private BigDecimal tax2;
	private Boolean notFreeButDiscount;
	private String discLocation;
	private BigDecimal discountPercentage;
	private Boolean doNotCopyMasterItemData;
	private String itemCode;
	private Boolean editableFreeLine;

	public Boolean getNotFreeButDiscount() {
		return notFreeButDiscount;
	}

	public void setNotFreeButDiscount(Boolean notFreeButDiscount) {
		this.notFreeButDiscount = notFreeButDiscount;
	}

	public String getDiscLocation() {
		return discLocation;
	}

	public void setDiscLocation(String discLocation) {
		this.discLocation = discLocation;
	}

	public BigDecimal getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(BigDecimal discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public Boolean getDoNotCopyMasterItemData() {
		return doNotCopyMasterItemData;
	}

	public void setDoNotCopyMasterItemData(Boolean doNotCopyMasterItemData) {
		this.doNotCopyMasterItemData = doNotCopyMasterItemData;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public Boolean getEditableFreeLine() {
		return editableFreeLine;
	}

	public void setEditableFreeLine(Boolean editableFreeLine) {
		this.editableFreeLine = editableFreeLine;
	}

	public POSItem getItem() {
		return item;
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	public UUID getGroupId() {
		return groupId;
	}

	public void setGroupId(UUID groupId) {
		this.groupId = groupId;
	}

	public UUID getFreeOfferLineId() {
		return freeOfferLineId;
	}

	public void setFreeOfferLineId(UUID freeOfferLineId) {
		this.freeOfferLineId = freeOfferLineId;
	}

	public POSItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(POSItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public POSQuantity getQty() {
		return qty;
	}

	public void setQty(POSQuantity qty) {
		this.qty = qty;
	}

	public Boolean getManual() {
		return manual;
	}

	public void setManual(Boolean manual) {
		this.manual = manual;
	}

	public UUID getRefId() {
		return refId;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

	public Boolean getGroupExeclusive() {
		return groupExeclusive;
	}

	public void setGroupExeclusive(Boolean groupExeclusive) {
		this.groupExeclusive = groupExeclusive;
	}

	public POSItemSalesPriceRes getPriceRes() {
		return priceRes;
	}

	public void setPriceRes(POSItemSalesPriceRes priceRes) {
		this.priceRes = priceRes;
	}

	public BigDecimal getTax1() {
		return tax1;
	}

	public void setTax1(BigDecimal tax1) {
		this.tax1 = tax1;
	}

	public BigDecimal getTax2() {
		return tax2;
	}

	public void setTax2(BigDecimal tax2) {
		this.tax2 = tax2;
	}

}

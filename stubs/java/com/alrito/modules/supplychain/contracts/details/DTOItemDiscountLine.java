// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Nothing in this stub assigns a field, so on a new instance every getter returns null, including
 * the Boolean flags and the date and time bounds.
 */
public class DTOItemDiscountLine {
	private EntityReferenceData applyOnItems;
	private EntityReferenceData applyOnlyIfItemInInvoice;
	private EntityReferenceData brand;
	private EntityReferenceData category1;
	private EntityReferenceData category2;
	private EntityReferenceData category3;
	private EntityReferenceData category4;
	private EntityReferenceData category5;
	private DTOGenericDimensions dimensions;
	private BigDecimal discountDefaultValue;
	private String discountLocation;
	private BigDecimal discountMaxValue;
	private BigDecimal discountMinValue;
	private Date fromDate;
	private Date fromTime;
	private String id;
	private EntityReferenceData item;
	private EntityReferenceData itemClass1;
	private EntityReferenceData itemClass10;
	private EntityReferenceData itemClass2;
	private EntityReferenceData itemClass3;
	private EntityReferenceData itemClass4;
	private EntityReferenceData itemClass5;
	private EntityReferenceData itemClass6;
	private EntityReferenceData itemClass7;
	private EntityReferenceData itemClass8;
	private EntityReferenceData itemClass9;
	private DTOItemSpecificDimensions itemDimensions;
	private BigDecimal maxInvValueToApplyDiscount;
	private BigDecimal maxItemValueToApplyDiscount;
	private BigDecimal maxQty;
	private BigDecimal minInvValueToApplyDiscount;
	private BigDecimal minItemValueToApplyDiscount;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;
	private DTORawQuantity qty;
	private BigDecimal qtyInBaseUOM;
	private EntityReferenceData relatedItems;
	private EntityReferenceData section;
	private Boolean specialDiscount;
	private Boolean stopSameTypeOtherDiscounts;
	private EntityReferenceData subsidiary;
	private Date toDate;
	private Date toTime;
	private String valueOrPercent;

	public EntityReferenceData getApplyOnItems() {
		return applyOnItems;
	}

	public EntityReferenceData getApplyOnlyIfItemInInvoice() {
		return applyOnlyIfItemInInvoice;
	}

	public EntityReferenceData getBrand() {
		return brand;
	}

	public EntityReferenceData getCategory1() {
		return category1;
	}

	public EntityReferenceData getCategory2() {
		return category2;
	}

	public EntityReferenceData getCategory3() {
		return category3;
	}

	public EntityReferenceData getCategory4() {
		return category4;
	}

	public EntityReferenceData getCategory5() {
		return category5;
	}

	public DTOGenericDimensions getDimensions() {
		return dimensions;
	}

	public BigDecimal getDiscountDefaultValue() {
		return discountDefaultValue;
	}

	public String getDiscountLocation() {
		return discountLocation;
	}

	public BigDecimal getDiscountMaxValue() {
		return discountMaxValue;
	}

	public BigDecimal getDiscountMinValue() {
		return discountMinValue;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public String getId() {
		return id;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public EntityReferenceData getItemClass1() {
		return itemClass1;
	}

	public EntityReferenceData getItemClass10() {
		return itemClass10;
	}

	public EntityReferenceData getItemClass2() {
		return itemClass2;
	}

	public EntityReferenceData getItemClass3() {
		return itemClass3;
	}

	public EntityReferenceData getItemClass4() {
		return itemClass4;
	}

	public EntityReferenceData getItemClass5() {
		return itemClass5;
	}

	public EntityReferenceData getItemClass6() {
		return itemClass6;
	}

	public EntityReferenceData getItemClass7() {
		return itemClass7;
	}

	public EntityReferenceData getItemClass8() {
		return itemClass8;
	}

	public EntityReferenceData getItemClass9() {
		return itemClass9;
	}

	public DTOItemSpecificDimensions getItemDimensions() {
		return itemDimensions;
	}

	public BigDecimal getMaxInvValueToApplyDiscount() {
		return maxInvValueToApplyDiscount;
	}

	public BigDecimal getMaxItemValueToApplyDiscount() {
		return maxItemValueToApplyDiscount;
	}

	public BigDecimal getMaxQty() {
		return maxQty;
	}

	public BigDecimal getMinInvValueToApplyDiscount() {
		return minInvValueToApplyDiscount;
	}

	public BigDecimal getMinItemValueToApplyDiscount() {
		return minItemValueToApplyDiscount;
	}

	public EntityReferenceData getPriceClassifier1() {
		return priceClassifier1;
	}

	public EntityReferenceData getPriceClassifier2() {
		return priceClassifier2;
	}

	public EntityReferenceData getPriceClassifier3() {
		return priceClassifier3;
	}

	public EntityReferenceData getPriceClassifier4() {
		return priceClassifier4;
	}

	public EntityReferenceData getPriceClassifier5() {
		return priceClassifier5;
	}

	public DTORawQuantity getQty() {
		return qty;
	}

	public BigDecimal getQtyInBaseUOM() {
		return qtyInBaseUOM;
	}

	public EntityReferenceData getRelatedItems() {
		return relatedItems;
	}

	public EntityReferenceData getSection() {
		return section;
	}

	public Boolean getSpecialDiscount() {
		return specialDiscount;
	}

	public Boolean getStopSameTypeOtherDiscounts() {
		return stopSameTypeOtherDiscounts;
	}

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

	public Date getToDate() {
		return toDate;
	}

	public Date getToTime() {
		return toTime;
	}

	public String getValueOrPercent() {
		return valueOrPercent;
	}

}

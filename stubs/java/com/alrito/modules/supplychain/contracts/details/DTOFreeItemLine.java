// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOFreeItemData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Nothing in this stub assigns a field, so on a new instance every getter returns null, including
 * the Boolean flags, which give null rather than true or false.
 */
public class DTOFreeItemLine {
	private EntityReferenceData brand;
	private EntityReferenceData category1;
	private EntityReferenceData category2;
	private EntityReferenceData category3;
	private EntityReferenceData category4;
	private EntityReferenceData category5;
	private DTOGenericDimensions dimensions;
	private String discLocation;
	private BigDecimal discountPercentage;
	private Boolean doNotCopyMasterItemData;
	private DTOFreeItemData freeItemData;
	private Boolean freeItemIsSameAsInvItem;
	private Date fromDate;
	private String id;
	private EntityReferenceData invoiceClassification;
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
	private BigDecimal itemMaxQty;
	private Boolean notFreeButDiscount;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;
	private DTORawQuantity qty;
	private BigDecimal qtyInBaseUOM;
	private EntityReferenceData subsidiary;
	private Date toDate;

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

	public String getDiscLocation() {
		return discLocation;
	}

	public BigDecimal getDiscountPercentage() {
		return discountPercentage;
	}

	public Boolean getDoNotCopyMasterItemData() {
		return doNotCopyMasterItemData;
	}

	public DTOFreeItemData getFreeItemData() {
		return freeItemData;
	}

	public Boolean getFreeItemIsSameAsInvItem() {
		return freeItemIsSameAsInvItem;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public String getId() {
		return id;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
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

	public BigDecimal getItemMaxQty() {
		return itemMaxQty;
	}

	public Boolean getNotFreeButDiscount() {
		return notFreeButDiscount;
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

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

	public Date getToDate() {
		return toDate;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Nothing in this stub assigns a field, so on a new instance every getter returns null, including
 * the Boolean flags, numOfInvoiceItems and priority.
 */
public class DTOOfferOnItemsCountLine {
	private EntityReferenceData brand;
	private EntityReferenceData category1;
	private EntityReferenceData category2;
	private EntityReferenceData category3;
	private EntityReferenceData category4;
	private EntityReferenceData category5;
	private DTOGenericDimensions dimensions;
	private String discLocation;
	private BigDecimal discountPercentage;
	private String freeItemClassification;
	private EntityReferenceData freeItemGroup;
	private BigDecimal freeItemQty;
	private String freePolicy;
	private Date fromDate;
	private String id;
	private Boolean ignoreMatchedItemToBeFreeQty;
	private Boolean ignoreOtherOffers;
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
	private String itemsCountMechanism;
	private EntityReferenceData itemsGroup;
	private String multiplePolicyMechanism;
	private Boolean notFreeButDiscount;
	private Integer numOfInvoiceItems;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;
	private Long priority;
	private EntityReferenceData section;
	private Boolean stopOtherDiscounts;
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

	public String getFreeItemClassification() {
		return freeItemClassification;
	}

	public EntityReferenceData getFreeItemGroup() {
		return freeItemGroup;
	}

	public BigDecimal getFreeItemQty() {
		return freeItemQty;
	}

	public String getFreePolicy() {
		return freePolicy;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public String getId() {
		return id;
	}

	public Boolean getIgnoreMatchedItemToBeFreeQty() {
		return ignoreMatchedItemToBeFreeQty;
	}

	public Boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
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

	public String getItemsCountMechanism() {
		return itemsCountMechanism;
	}

	public EntityReferenceData getItemsGroup() {
		return itemsGroup;
	}

	public String getMultiplePolicyMechanism() {
		return multiplePolicyMechanism;
	}

	public Boolean getNotFreeButDiscount() {
		return notFreeButDiscount;
	}

	public Integer getNumOfInvoiceItems() {
		return numOfInvoiceItems;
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

	public Long getPriority() {
		return priority;
	}

	public EntityReferenceData getSection() {
		return section;
	}

	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

	public Date getToDate() {
		return toDate;
	}

}

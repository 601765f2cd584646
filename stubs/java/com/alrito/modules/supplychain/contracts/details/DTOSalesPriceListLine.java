// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import java.math.BigDecimal;

/**
 * Nothing in this stub assigns a field, so on a new instance every getter returns null, including
 * the prices and stopDiscounts.
 */
public class DTOSalesPriceListLine {
	private String id;
	private EntityReferenceData item;
	private EntityReferenceData itemClass;
	private DTORawQuantity qty;
	private BigDecimal qtyInBaseUOM;
	private DTOItemSpecificDimensions itemDimensions;
	private DTOGenericDimensions dimensions;
	private EntityReferenceData customer;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData subsidiary;
	private BigDecimal minPrice;
	private BigDecimal maxPrice;
	private BigDecimal defaultPrice;
	private BigDecimal customPrice;
	private BigDecimal n1;
	private BigDecimal n2;
	private BigDecimal n3;
	private BigDecimal n4;
	private BigDecimal n5;
	private Boolean stopDiscounts;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;

	public String getId() {
		return id;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public EntityReferenceData getItemClass() {
		return itemClass;
	}

	public DTORawQuantity getQty() {
		return qty;
	}

	public BigDecimal getQtyInBaseUOM() {
		return qtyInBaseUOM;
	}

	public DTOItemSpecificDimensions getItemDimensions() {
		return itemDimensions;
	}

	public DTOGenericDimensions getDimensions() {
		return dimensions;
	}

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public BigDecimal getCustomPrice() {
		return customPrice;
	}

	public BigDecimal getN1() {
		return n1;
	}

	public BigDecimal getN2() {
		return n2;
	}

	public BigDecimal getN3() {
		return n3;
	}

	public BigDecimal getN4() {
		return n4;
	}

	public BigDecimal getN5() {
		return n5;
	}

	public Boolean getStopDiscounts() {
		return stopDiscounts;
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
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import java.math.BigDecimal;

/**
 * Nothing in this stub assigns a field, so on a new instance every getter returns null, the
 * Boolean flags included.
 */
public class DTOInvoiceDiscountLine {
	private DTOGenericDimensions dimensions;
	private BigDecimal discountMaxValue;
	private BigDecimal discountMinValue;
	private String discountType;
	private String id;
	private Boolean ignoreOtherOffers;
	private BigDecimal minInvoiceValue;
	private EntityReferenceData priceClassifier1;
	private EntityReferenceData priceClassifier2;
	private EntityReferenceData priceClassifier3;
	private EntityReferenceData priceClassifier4;
	private EntityReferenceData priceClassifier5;
	private Boolean stopOtherDiscounts;
	private EntityReferenceData subsidiary;

	public DTOGenericDimensions getDimensions() {
		return dimensions;
	}

	public BigDecimal getDiscountMaxValue() {
		return discountMaxValue;
	}

	public BigDecimal getDiscountMinValue() {
		return discountMinValue;
	}

	public String getDiscountType() {
		return discountType;
	}

	public String getId() {
		return id;
	}

	public Boolean getIgnoreOtherOffers() {
		return ignoreOtherOffers;
	}

	public BigDecimal getMinInvoiceValue() {
		return minInvoiceValue;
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

	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

}

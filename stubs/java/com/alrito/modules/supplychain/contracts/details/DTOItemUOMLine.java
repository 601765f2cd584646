// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public class DTOItemUOMLine {
	private String code;
	private BigDecimal defaultPrice;
	private BigDecimal maxPrice;
	private BigDecimal minPrice;
	private BigDecimal rateToBase;
	private EntityReferenceData uom;

	public String getCode() {
		return code;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public BigDecimal getRateToBase() {
		return rateToBase;
	}

	public EntityReferenceData getUom() {
		return uom;
	}

}

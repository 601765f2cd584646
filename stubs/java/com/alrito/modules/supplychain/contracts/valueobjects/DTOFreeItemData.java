// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public class DTOFreeItemData {
	private EntityReferenceData freeItem;
	private DTOItemSpecificDimensions freeItemDimensions;
	private String freePolicy;
	private DTORawQuantity freeQty;
	private Boolean manual;
	private BigDecimal maxQty;
	private String replacePolicy;
	private BigDecimal soldQty;
	private Boolean taxable;

	public EntityReferenceData getFreeItem() {
		return freeItem;
	}

	public DTOItemSpecificDimensions getFreeItemDimensions() {
		return freeItemDimensions;
	}

	public String getFreePolicy() {
		return freePolicy;
	}

	public DTORawQuantity getFreeQty() {
		return freeQty;
	}

	public Boolean getManual() {
		return manual;
	}

	public BigDecimal getMaxQty() {
		return maxQty;
	}

	public String getReplacePolicy() {
		return replacePolicy;
	}

	public BigDecimal getSoldQty() {
		return soldQty;
	}

	public Boolean getTaxable() {
		return taxable;
	}

}

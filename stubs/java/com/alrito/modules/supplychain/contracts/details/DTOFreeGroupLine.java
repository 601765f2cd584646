// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import java.math.BigDecimal;

/**
 * Nothing here assigns a field, so a new instance returns null from every getter.
 */
public class DTOFreeGroupLine {
	private DTOItemSpecificDimensions dimensions;
	private String id;
	private EntityReferenceData item;
	private DTORawQuantity qty;
	private BigDecimal statndardCost;
	private BigDecimal statndardPrice;

	public DTOItemSpecificDimensions getDimensions() {
		return dimensions;
	}

	public String getId() {
		return id;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public DTORawQuantity getQty() {
		return qty;
	}

	public BigDecimal getStatndardCost() {
		return statndardCost;
	}

	public BigDecimal getStatndardPrice() {
		return statndardPrice;
	}

}

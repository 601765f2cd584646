// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public class DTORawQuantity {
	private EntityReferenceData uom;
	private BigDecimal value;

	public EntityReferenceData getUom() {
		return uom;
	}

	public void setUom(EntityReferenceData uom) {
		this.uom = uom;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

}

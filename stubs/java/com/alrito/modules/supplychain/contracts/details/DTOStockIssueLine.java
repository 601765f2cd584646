// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import java.math.BigDecimal;

public class DTOStockIssueLine extends DTOBasicSCDocumentLine {
	private DTOGenericDimensions genericDimensions;

	public void setGenericDimensions(DTOGenericDimensions genericDimensions) {
		this.genericDimensions = genericDimensions;
	}

	/** The quantity in the prime unit, zero when it is not set. */
	public BigDecimal fetchPrimeQtyValue() {
		if (getQuantity() == null || getQuantity().getQuantity() == null || getQuantity().getQuantity().getPrimeQty() == null
				|| getQuantity().getQuantity().getPrimeQty().getValue() == null)
			return BigDecimal.ZERO;
		return getQuantity().getQuantity().getPrimeQty().getValue();
	}
}

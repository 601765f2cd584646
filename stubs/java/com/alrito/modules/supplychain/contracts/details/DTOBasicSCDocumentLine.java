// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import java.math.BigDecimal;

/**
 * Only item, quantity and specificDimensions can be set here; id and unsatisfiedQty are never
 * assigned and stay null.
 */
public class DTOBasicSCDocumentLine {
	private String id;
	private DTOInvItemRef item;
	private DTOUserQuantity quantity;
	private DTOItemSpecificDimensions specificDimensions;
	private BigDecimal unsatisfiedQty;

	public String getId() {
		return id;
	}

	public DTOInvItemRef getItem() {
		return item;
	}

	public void setItem(DTOInvItemRef item) {
		this.item = item;
	}

	public DTOUserQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(DTOUserQuantity quantity) {
		this.quantity = quantity;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public BigDecimal getUnsatisfiedQty() {
		return unsatisfiedQty;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;

public class DTOPOSReturnOnServerLine extends NaMaDTO {

	private String itemId;
	private BigDecimal quantity;

	public String getItemId() {
		return itemId;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
}

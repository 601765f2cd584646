// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.requests;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;

public class POSItemQtyResponse extends NaMaDTO {

	private String itemId;
	private BigDecimal qty;

	public String getItemId() {
		return itemId;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}
}

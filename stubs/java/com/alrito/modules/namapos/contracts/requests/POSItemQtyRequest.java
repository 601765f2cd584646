// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.requests;

import com.alrito.common.NaMaDTO;

import java.util.List;

public class POSItemQtyRequest extends NaMaDTO {

	private List<String> itemIds;
	private String warehouseId;

	public List<String> getItemIds() {
		return itemIds;
	}

	public void setItemIds(List<String> itemIds) {
		this.itemIds = itemIds;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}
}

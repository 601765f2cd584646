// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Exposes an item quantity record through getters only; every field starts null.
 */
public class DTONamaPOSItemQtyUpdater extends NaMaDTO {

	private EntityReferenceData config;
	private EntityReferenceData item;
	private DTOItemSpecificDimensions specificDimensions;
	private String dimensionsIdx;
	private BigDecimal currentQty;
	private Date lastUpdateTime;

	public EntityReferenceData getConfig() {
		return config;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public String getDimensionsIdx() {
		return dimensionsIdx;
	}

	public BigDecimal getCurrentQty() {
		return currentQty;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
}

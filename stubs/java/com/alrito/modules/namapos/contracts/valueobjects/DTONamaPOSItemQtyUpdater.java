// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;

import java.math.BigDecimal;
import java.util.Date;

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

	public void setConfig(EntityReferenceData config) {
		this.config = config;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public void setItem(EntityReferenceData item) {
		this.item = item;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(DTOItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
	}

	public String getDimensionsIdx() {
		return dimensionsIdx;
	}

	public void setDimensionsIdx(String dimensionsIdx) {
		this.dimensionsIdx = dimensionsIdx;
	}

	public BigDecimal getCurrentQty() {
		return currentQty;
	}

	public void setCurrentQty(BigDecimal currentQty) {
		this.currentQty = currentQty;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}

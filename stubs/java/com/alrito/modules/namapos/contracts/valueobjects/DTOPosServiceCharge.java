// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

import java.math.BigDecimal;

public class DTOPosServiceCharge extends NaMaDTO {

	private EntityReferenceData item;
	private BigDecimal percentage;
	private String serviceItemCalcType;

	public EntityReferenceData getItem() {
		return item;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

	public String getServiceItemCalcType() {
		return serviceItemCalcType;
	}
}

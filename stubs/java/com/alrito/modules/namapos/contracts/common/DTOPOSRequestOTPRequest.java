// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

import java.math.BigDecimal;
import java.util.Date;

public class DTOPOSRequestOTPRequest extends NaMaDTO {

	private BigDecimal amount;
	private EntityReferenceData pointsOwner;
	private EntityReferenceData currency;
	private String registerId;
	private String entityId;
	private Date valueDate;

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public EntityReferenceData getPointsOwner() {
		return pointsOwner;
	}

	public void setPointsOwner(EntityReferenceData pointsOwner) {
		this.pointsOwner = pointsOwner;
	}

	public void setCurrency(EntityReferenceData currency) {
		this.currency = currency;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
}

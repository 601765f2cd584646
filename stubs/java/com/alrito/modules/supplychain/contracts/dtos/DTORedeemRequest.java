// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOMoney;
import java.math.BigDecimal;
import java.util.Date;

public class DTORedeemRequest {
	private Date atDate;
	private DTOMoney money;
	private String otpValue;
	private BigDecimal redeemedAmount;
	private String registerId;
	private EntityReferenceData doc;
	private EntityReferenceData pointsOwner;

	public void setAtDate(Date atDate) {
		this.atDate = atDate;
	}

	public void setMoney(DTOMoney money) {
		this.money = money;
	}

	public void setOtpValue(String otpValue) {
		this.otpValue = otpValue;
	}

	public void setRedeemedAmount(BigDecimal redeemedAmount) {
		this.redeemedAmount = redeemedAmount;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setDoc(EntityReferenceData doc) {
		this.doc = doc;
	}

	public void setPointsOwner(EntityReferenceData pointsOwner) {
		this.pointsOwner = pointsOwner;
	}

	public Date getAtDate() {
		return atDate;
	}

	public DTOMoney getMoney() {
		return money;
	}

	public String getOtpValue() {
		return otpValue;
	}

	public BigDecimal getRedeemedAmount() {
		return redeemedAmount;
	}

	public String getRegisterId() {
		return registerId;
	}

	public EntityReferenceData getDoc() {
		return doc;
	}

	public EntityReferenceData getPointsOwner() {
		return pointsOwner;
	}
}

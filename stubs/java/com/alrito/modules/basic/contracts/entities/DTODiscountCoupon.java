// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.details.DTODiscountCouponLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTODiscountCoupon extends MasterFileDTO {
	private DTOMoney couponValue;
	private List<DTODiscountCouponLine> details = new ArrayList<>();
	private Date fromDate;
	private EntityReferenceData target;
	private Date toDate;
	private Boolean usedOnce;
	private EntityReferenceData genFrom;
	private String registerId;

	public DTOMoney getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(DTOMoney couponValue) {
		this.couponValue = couponValue;
	}

	public List<DTODiscountCouponLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTODiscountCouponLine> details) {
		this.details = details;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public EntityReferenceData getTarget() {
		return target;
	}

	public void setTarget(EntityReferenceData target) {
		this.target = target;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Boolean getUsedOnce() {
		return usedOnce;
	}

	public void setUsedOnce(Boolean usedOnce) {
		this.usedOnce = usedOnce;
	}

	public void setGenFrom(EntityReferenceData genFrom) {
		this.genFrom = genFrom;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

}

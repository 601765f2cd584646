// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;

public class DTOPOSCalcCouponValueRequest extends NaMaDTO {

	private BigDecimal netValue;
	private BigDecimal remainingValue;
	private String couponCode;
	private String registerBranchId;
	private BigDecimal total;
	private BigDecimal afterDiscount1;

	public DTOPOSCalcCouponValueRequest() {
	}

	public DTOPOSCalcCouponValueRequest(BigDecimal netValue, BigDecimal remainingValue, String couponCode) {
		this.netValue = netValue;
		this.remainingValue = remainingValue;
		this.couponCode = couponCode;
	}

	public BigDecimal getRemainingValue() {
		return remainingValue;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setRegisterBranchId(String registerBranchId) {
		this.registerBranchId = registerBranchId;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setAfterDiscount1(BigDecimal afterDiscount1) {
		this.afterDiscount1 = afterDiscount1;
	}
}

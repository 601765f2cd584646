// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import java.math.BigDecimal;

public class DTODocsToPayFromPosEntry {
	private String description;
	private String originDocCode;
	private BigDecimal paidAmount;
	private BigDecimal paymentAmount;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOriginDocCode() {
		return originDocCode;
	}

	public void setOriginDocCode(String originDocCode) {
		this.originDocCode = originDocCode;
	}

	public BigDecimal getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(BigDecimal paidAmount) {
		this.paidAmount = paidAmount;
	}

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

}

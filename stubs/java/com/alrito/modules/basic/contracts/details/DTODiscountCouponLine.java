// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import java.math.BigDecimal;

public class DTODiscountCouponLine {
	private String invoiceCode;
	private String registerCode;
	private BigDecimal value;
	private String invoiceId;

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

}

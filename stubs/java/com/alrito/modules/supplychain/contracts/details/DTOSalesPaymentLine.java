// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import java.math.BigDecimal;

public class DTOSalesPaymentLine {
	private DTOPGWProperties pgwProperties;
	private BigDecimal paymentValue;
	private String authorizationNumber;

	public DTOPGWProperties getPgwProperties() {
		return pgwProperties;
	}

	public void setPgwProperties(DTOPGWProperties pgwProperties) {
		this.pgwProperties = pgwProperties;
	}

	public void setPaymentValue(BigDecimal paymentValue) {
		this.paymentValue = paymentValue;
	}

	public void setAuthorizationNumber(String authorizationNumber) {
		this.authorizationNumber = authorizationNumber;
	}

}

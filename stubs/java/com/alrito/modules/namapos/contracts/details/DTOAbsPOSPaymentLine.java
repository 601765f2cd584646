// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import java.math.BigDecimal;

public abstract class DTOAbsPOSPaymentLine extends NaMaDTO {
	private String authorizationNumber;
	private EntityReferenceData paymentMethod;
	private String paymentMethodName;
	private BigDecimal paymentValue;
	private DTOPGWProperties pgwProperties;
	private String invCode;

	public String getAuthorizationNumber() {
		return authorizationNumber;
	}

	public void setAuthorizationNumber(String authorizationNumber) {
		this.authorizationNumber = authorizationNumber;
	}

	public EntityReferenceData getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(EntityReferenceData paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	public BigDecimal getPaymentValue() {
		return paymentValue;
	}

	public void setPaymentValue(BigDecimal paymentValue) {
		this.paymentValue = paymentValue;
	}

	public DTOPGWProperties getPgwProperties() {
		return pgwProperties;
	}

	public void setPgwProperties(DTOPGWProperties pgwProperties) {
		this.pgwProperties = pgwProperties;
	}

	public String getInvCode() {
		return invCode;
	}

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	/** Copies every value of source into this line. */
	public void copyFrom(DTOAbsPOSPaymentLine source) {
		setAuthorizationNumber(source.getAuthorizationNumber());
		setPaymentMethod(source.getPaymentMethod());
		setPaymentMethodName(source.getPaymentMethodName());
		setPaymentValue(source.getPaymentValue());
		setPgwProperties(source.getPgwProperties());
		setInvCode(source.getInvCode());
	}
}

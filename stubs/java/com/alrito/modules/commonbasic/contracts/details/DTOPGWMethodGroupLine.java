// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;

public class DTOPGWMethodGroupLine {
	private String cardTypeOperator;
	private String de55ResponseOperator;
	private String ecrRefNumOperator;
	private String maskedCardNumberOperator;
	private String merchantIdOperator;
	private String panNumOperator;
	private EntityReferenceData paymentMethod;
	private DTOPGWProperties pgwProperties;
	private String schemeIdOperator;
	private String stanNumOperator;
	private String terminalIdOperator;

	public String getCardTypeOperator() {
		return cardTypeOperator;
	}

	public String getDe55ResponseOperator() {
		return de55ResponseOperator;
	}

	public String getEcrRefNumOperator() {
		return ecrRefNumOperator;
	}

	public String getMaskedCardNumberOperator() {
		return maskedCardNumberOperator;
	}

	public String getMerchantIdOperator() {
		return merchantIdOperator;
	}

	public String getPanNumOperator() {
		return panNumOperator;
	}

	public EntityReferenceData getPaymentMethod() {
		return paymentMethod;
	}

	public DTOPGWProperties getPgwProperties() {
		return pgwProperties;
	}

	public String getSchemeIdOperator() {
		return schemeIdOperator;
	}

	public String getStanNumOperator() {
		return stanNumOperator;
	}

	public String getTerminalIdOperator() {
		return terminalIdOperator;
	}

}

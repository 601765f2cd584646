// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

public class DTOPGWProperties {
	private String authCode;
	private String cardType;
	private String de55Response;
	private String ecrRefNum;
	private String failureMessage;
	private String maskedCardNumber;
	private String merchantId;
	private String panNum;
	private String respCode;
	private String schemeId;
	private String stanNum;
	private String terminalId;
	private Boolean paidFromTerminal;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getDe55Response() {
		return de55Response;
	}

	public void setDe55Response(String de55Response) {
		this.de55Response = de55Response;
	}

	public String getEcrRefNum() {
		return ecrRefNum;
	}

	public void setEcrRefNum(String ecrRefNum) {
		this.ecrRefNum = ecrRefNum;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public void setMaskedCardNumber(String maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getPanNum() {
		return panNum;
	}

	public void setPanNum(String panNum) {
		this.panNum = panNum;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getStanNum() {
		return stanNum;
	}

	public void setStanNum(String stanNum) {
		this.stanNum = stanNum;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setPaidFromTerminal(Boolean paidFromTerminal) {
		this.paidFromTerminal = paidFromTerminal;
	}

}

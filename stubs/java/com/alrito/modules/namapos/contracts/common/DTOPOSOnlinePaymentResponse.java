// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;

public class DTOPOSOnlinePaymentResponse extends NaMaDTO {

	private String orderId;
	private String checkoutId;
	private String checkoutLink;
	private String status;
	private Boolean captured;
	private Boolean closedWithoutPayment;
	private BigDecimal capturedAmount;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCheckoutId() {
		return checkoutId;
	}

	public void setCheckoutId(String checkoutId) {
		this.checkoutId = checkoutId;
	}

	public String getCheckoutLink() {
		return checkoutLink;
	}

	public void setCheckoutLink(String checkoutLink) {
		this.checkoutLink = checkoutLink;
	}

	public String getStatus() {
		return status;
	}

	public Boolean getCaptured() {
		return captured;
	}

	public Boolean getClosedWithoutPayment() {
		return closedWithoutPayment;
	}

	public BigDecimal getCapturedAmount() {
		return capturedAmount;
	}

	public void setCapturedAmount(BigDecimal capturedAmount) {
		this.capturedAmount = capturedAmount;
	}
}

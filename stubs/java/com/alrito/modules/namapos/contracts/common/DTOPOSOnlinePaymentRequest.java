// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DTOPOSOnlinePaymentRequest extends NaMaDTO {

	private String registerId;
	private String paymentMethodId;
	private String docCode;
	private String referenceId;
	private BigDecimal amount;
	private String currencyCode;
	private String phoneNumber;
	private boolean useQRCode;
	private String customerName;
	private List<DTOPOSOnlinePaymentItem> items = new ArrayList<>();
	private String orderId;
	private String checkoutId;
	private String comment;

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setUseQRCode(boolean useQRCode) {
		this.useQRCode = useQRCode;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public List<DTOPOSOnlinePaymentItem> getItems() {
		return items;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setCheckoutId(String checkoutId) {
		this.checkoutId = checkoutId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}

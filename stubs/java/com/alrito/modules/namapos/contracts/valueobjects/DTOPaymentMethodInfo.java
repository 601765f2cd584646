// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;

import java.math.BigDecimal;
import java.util.UUID;

public class DTOPaymentMethodInfo extends NaMaDTO {

	private BigDecimal value;
	private BigDecimal invoiceNet;
	private BigDecimal remaining;
	private Integer decimalPlaces;
	private String processNumber;
	private UUID customerId;
	private BigDecimal invoiceTotal;
	private BigDecimal invoiceAfterDiscount1;

	public DTOPaymentMethodInfo() {
	}

	public DTOPaymentMethodInfo(BigDecimal value, BigDecimal invoiceNet, BigDecimal remaining, Integer decimalPlaces, String processNumber, UUID customerId) {
		this.value = value;
		this.invoiceNet = invoiceNet;
		this.remaining = remaining;
		this.decimalPlaces = decimalPlaces;
		this.processNumber = processNumber;
		this.customerId = customerId;
	}

	public BigDecimal getValue() {
		return value;
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public UUID getCustomerId() {
		return customerId;
	}

	public void setInvoiceTotal(BigDecimal invoiceTotal) {
		this.invoiceTotal = invoiceTotal;
	}

	public void setInvoiceAfterDiscount1(BigDecimal invoiceAfterDiscount1) {
		this.invoiceAfterDiscount1 = invoiceAfterDiscount1;
	}
}

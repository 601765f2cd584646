package com.alrito.pos.controllers;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSPaymentMethod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * One payment a mobile client sends: the method's id, the amount and the process (authorization)
 * number.
 */
public class MobileDTOPaymentInfo implements Serializable {

	private UUID paymentMethodId;
	private BigDecimal value;
	private String processNumber;

	public MobileDTOPaymentInfo() {
	}

	/** The stored payment method with this id. */
	public POSPaymentMethod getPaymentMethod() {
		return paymentMethodId == null ? null : POSPersister.findByID(POSPaymentMethod.class, paymentMethodId);
	}

	public UUID getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(UUID paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public void setProcessNumber(String processNumber) {
		this.processNumber = processNumber;
	}
}

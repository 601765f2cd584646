/*
 * Mutable holder for a single payment: the amount and its process number, plus the method index,
 * whether a terminal took it, gateway properties, and whether it came from a redeem.
 */
package com.alrito.pos.application;

import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;

import java.math.BigDecimal;

public class PaymentInfo {
	private BigDecimal value;
	private String processNumber;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private int methodIndex;
	private boolean paidFromTerminal;
	/**
	 * Null until it is set, as are both flags false until set.
	 */
	private DTOPGWProperties pgwProperties;
	private boolean fromRedeem;

	public PaymentInfo(BigDecimal value, String processNumber) {
		super();
		this.value = value;
		this.processNumber = processNumber;
	}

	public PaymentInfo(BigDecimal value, String processNumber, int methodIndex) {
		super();
		this.value = value;
		this.processNumber = processNumber;
		this.methodIndex = methodIndex;
	}

	public DTOPGWProperties getPgwProperties() {
		return pgwProperties;
	}

	public void setPgwProperties(DTOPGWProperties pgwProperties) {
		this.pgwProperties = pgwProperties;
	}

	public boolean isPaidFromTerminal() {
		return paidFromTerminal;
	}

	public void setPaidFromTerminal(boolean paidFromTerminal) {
		this.paidFromTerminal = paidFromTerminal;
	}

	public int getMethodIndex() {
		return methodIndex;
	}

	public void setMethodIndex(int methodIndex) {
		this.methodIndex = methodIndex;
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

	public boolean isFromRedeem() {
		return fromRedeem;
	}

	public void setFromRedeem(boolean fromRedeem) {
		this.fromRedeem = fromRedeem;
	}

}

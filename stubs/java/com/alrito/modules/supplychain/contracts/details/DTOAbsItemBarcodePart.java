// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import java.math.BigDecimal;

public class DTOAbsItemBarcodePart {
	private BigDecimal divideOn;
	private String format;
	private int length;
	private BigDecimal multiplyBy;
	private String property;
	private String separator;

	public BigDecimal getDivideOn() {
		return divideOn;
	}

	public String getFormat() {
		return format;
	}

	public int getLength() {
		return length;
	}

	public BigDecimal getMultiplyBy() {
		return multiplyBy;
	}

	public String getProperty() {
		return property;
	}

	public String getSeparator() {
		return separator;
	}

}

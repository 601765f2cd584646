// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import java.math.BigDecimal;

public class DTOMoneyEffectDetails {
	private BigDecimal percentage;
	private BigDecimal maxNormalPercent;
	private BigDecimal value;
	private BigDecimal afterValue;

	public BigDecimal getPercentage() {
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public BigDecimal getMaxNormalPercent() {
		return maxNormalPercent;
	}

	public void setMaxNormalPercent(BigDecimal maxNormalPercent) {
		this.maxNormalPercent = maxNormalPercent;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getAfterValue() {
		return afterValue;
	}

	public void setAfterValue(BigDecimal afterValue) {
		this.afterValue = afterValue;
	}

	/** A copy of this effect. */
	public DTOMoneyEffectDetails cloneValue() {
		DTOMoneyEffectDetails copy = new DTOMoneyEffectDetails();
		copy.setPercentage(percentage);
		copy.setMaxNormalPercent(maxNormalPercent);
		copy.setValue(value);
		copy.setAfterValue(afterValue);
		return copy;
	}

	/** Null amounts become zero. */
	void updateNulls() {
		percentage = zeroIfNull(percentage);
		maxNormalPercent = zeroIfNull(maxNormalPercent);
		value = zeroIfNull(value);
		afterValue = zeroIfNull(afterValue);
	}

	static BigDecimal zeroIfNull(BigDecimal v) {
		return v == null ? BigDecimal.ZERO : v;
	}
}

/*
 * Embeddable pair of a percentage and an amount, stored with precision 20 and scale 10. The
 * getters never expose a value that ObjectChecker treats as empty or zero; they return
 * BigDecimal.ZERO instead. fromDiscountEffect builds an instance from a money-effect DTO and
 * rounds each part to the configured scale.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.pos.util.POSMoneyUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Transient;

import java.math.BigDecimal;

@Embeddable
public class POSDiscountTax {

	@Column(precision = 20, scale = 10)
	private BigDecimal percentage;
	@Column(precision = 20, scale = 10)
	private BigDecimal value;

	public POSDiscountTax() {
	}

	public POSDiscountTax(BigDecimal percent, BigDecimal val) {
		this.percentage = percent;
		this.value = val;

	}

	public BigDecimal getPercentage() {
		if (ObjectChecker.isEmptyOrZero(percentage)) {
			return BigDecimal.ZERO;
		}
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public BigDecimal getValue() {
		if (ObjectChecker.isEmptyOrZero(value)) {
			return BigDecimal.ZERO;
		}
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Given a null effect, both fields stay null and the getters report ZERO. For the percentage,
	 * a zero percentage falls back to maxNormalPercent. For example, percentage 0 and
	 * maxNormalPercent 12.5 store 12.5, rounded to getPercentageScale().
	 */
	public static POSDiscountTax fromDiscountEffect(DTOMoneyEffectDetails effect) {
		Integer fractionDecimalPlaces = POSMoneyUtils.fractionalDecimalPlaces;
		POSDiscountTax discountTax = new POSDiscountTax();
		if (ObjectChecker.isNotEmptyOrNull(effect)) {
			if (ObjectChecker.isAnyNotEmptyOrZero(effect.getPercentage(), effect.getMaxNormalPercent())) {
				discountTax.setPercentage(NaMaMath.round(ObjectChecker.getFirstNotEmptyOrZero(effect.getPercentage(),
						effect.getMaxNormalPercent()), POSMoneyUtils.getPercentageScale()));
			}
			// A zero or empty value is left unset rather than stored, and it still reads back as
			// ZERO.
			if (ObjectChecker.isNotEmptyOrZero(effect.getValue())) {
				discountTax.setValue(NaMaMath.round(effect.getValue(), fractionDecimalPlaces));
			}
		}

		return discountTax;
	}

	/**
	 * The getters already map empty to ZERO, so writing them back replaces stored nulls with ZERO
	 * in the persisted fields.
	 */
	public void updateNulls() {
		setPercentage(ObjectChecker.toZeroIfNull(getPercentage()));
		setValue(ObjectChecker.toZeroIfNull(getValue()));
	}

	@Transient
	public boolean isEmptyOrZero() {
		return ObjectChecker.isEmptyOrZero(percentage) && ObjectChecker.isEmptyOrZero(value);
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.function.Function;

/**
 * BigDecimal arithmetic where null counts as zero, written as a chain: n(a).add(b).v(). A
 * division by zero gives zero; divisions keep 34 significant digits.
 */
public final class SafeBigDecimal {
	private final BigDecimal value;

	private SafeBigDecimal(BigDecimal value) {
		this.value = value == null ? BigDecimal.ZERO : value;
	}

	public static SafeBigDecimal n(BigDecimal value) {
		return new SafeBigDecimal(value);
	}

	public static SafeBigDecimal n(long value) {
		return new SafeBigDecimal(BigDecimal.valueOf(value));
	}

	/** The sum of the values the getter gives for the items (null items and values count as zero). */
	public static <T> BigDecimal totalize(List<T> items, Function<T, BigDecimal> getter) {
		BigDecimal total = BigDecimal.ZERO;
		if (items == null)
			return total;
		for (T item : items)
			if (item != null)
				total = total.add(n(getter.apply(item)).v());
		return total;
	}

	public SafeBigDecimal add(BigDecimal other) {
		return n(value.add(n(other).v()));
	}

	public SafeBigDecimal subtract(BigDecimal other) {
		return n(value.subtract(n(other).v()));
	}

	public SafeBigDecimal multiply(long factor) {
		return n(value.multiply(BigDecimal.valueOf(factor)));
	}

	public SafeBigDecimal divide(SafeBigDecimal divisor) {
		if (divisor.value.signum() == 0)
			return n(BigDecimal.ZERO);
		return n(value.divide(divisor.value, MathContext.DECIMAL128));
	}

	/** The value. */
	public BigDecimal v() {
		return value;
	}
}

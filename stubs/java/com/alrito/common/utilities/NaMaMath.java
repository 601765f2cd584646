// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.stream.Stream;

/**
 * Money arithmetic on BigDecimal. Rounding is half up. Null amounts count as zero in sums and
 * comparisons; a division by zero gives zero.
 */
public class NaMaMath {
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
	/** Below this absolute value an amount is taken as a rounding leftover of zero. */
	private static final BigDecimal PROBABLE_ZERO = new BigDecimal("0.000001");

	/** The value at the given number of decimal places; null stays null, a null scale keeps it as is. */
	public static BigDecimal round(BigDecimal value, Integer scale) {
		if (value == null || scale == null)
			return value;
		return value.setScale(scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal zeroIfNull(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return zeroIfNull(a).add(zeroIfNull(b));
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		return zeroIfNull(a).subtract(zeroIfNull(b));
	}

	public static BigDecimal absValue(BigDecimal value) {
		return zeroIfNull(value).abs();
	}

	/** a / b rounded to the scale; zero when b is zero or missing. */
	public static BigDecimal divide(BigDecimal a, BigDecimal b, Integer scale) {
		if (b == null || b.signum() == 0)
			return BigDecimal.ZERO;
		return zeroIfNull(a).divide(b, scale == null ? 10 : scale, RoundingMode.HALF_UP);
	}

	/** What percent part is of total, rounded to the scale; zero when total is zero. */
	public static BigDecimal calcPercentage(BigDecimal total, BigDecimal part, int scale) {
		if (total == null || total.signum() == 0)
			return BigDecimal.ZERO;
		return zeroIfNull(part).multiply(HUNDRED).divide(total, scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal calcPercentage(BigDecimal total, BigDecimal part) {
		return calcPercentage(total, part, 10);
	}

	/** percent % of total, rounded to the scale. */
	public static BigDecimal calcPercentageValue(BigDecimal total, BigDecimal percent, Integer scale) {
		return round(calcPercentageValue(total, percent), scale);
	}

	public static BigDecimal calcPercentageValue(BigDecimal total, BigDecimal percent) {
		return zeroIfNull(total).multiply(zeroIfNull(percent)).divide(HUNDRED);
	}

	public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
		return zeroIfNull(a).compareTo(zeroIfNull(b)) > 0;
	}

	/** True when the value is within a millionth of zero. */
	public static boolean probableZero(BigDecimal value) {
		return zeroIfNull(value).abs().compareTo(PROBABLE_ZERO) < 0;
	}

	/** min <= value < max. */
	public static boolean betweenExcludingUpper(BigDecimal value, BigDecimal min, BigDecimal max) {
		BigDecimal v = zeroIfNull(value);
		return v.compareTo(zeroIfNull(min)) >= 0 && v.compareTo(zeroIfNull(max)) < 0;
	}

	/** value < min or value > max. */
	public static boolean notBetween(BigDecimal value, BigDecimal min, BigDecimal max) {
		BigDecimal v = zeroIfNull(value);
		return v.compareTo(zeroIfNull(min)) < 0 || v.compareTo(zeroIfNull(max)) > 0;
	}

	public static BigDecimal getMax(BigDecimal a, BigDecimal b) {
		return zeroIfNull(a).max(zeroIfNull(b));
	}

	public static BigDecimal getMin(BigDecimal a, BigDecimal b) {
		return zeroIfNull(a).min(zeroIfNull(b));
	}

	public static Integer max(Integer a, Integer b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return Math.max(a, b);
	}

	public static BigDecimal totalizeDecimalStream(Stream<BigDecimal> values) {
		return values.map(NaMaMath::zeroIfNull).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/** The value as plain text at the given decimal places; empty for null. */
	public static String toString(BigDecimal value, Integer scale) {
		if (value == null)
			return "";
		return round(value, scale).toPlainString();
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Null-safe checks. "Empty" means null, an empty char sequence (not trimmed), an empty
 * collection, map, array or optional; any other object is empty only when null. Equality treats
 * numbers by value (2.0 equals 2.00) and compares enums with enums of another type or with
 * strings by constant name.
 */
public class ObjectChecker {

	public static boolean isEmptyOrNull(Object o) {
		if (o == null)
			return true;
		if (o instanceof CharSequence s)
			return s.length() == 0;
		if (o instanceof Collection<?> c)
			return c.isEmpty();
		if (o instanceof Map<?, ?> m)
			return m.isEmpty();
		if (o instanceof Optional<?> opt)
			return opt.isEmpty();
		if (o.getClass().isArray())
			return Array.getLength(o) == 0;
		return false;
	}

	public static boolean isNotEmptyOrNull(Object o) {
		return !isEmptyOrNull(o);
	}

	/** Null, or only white space. */
	public static boolean isBlankOrNull(String s) {
		return s == null || s.isBlank();
	}

	public static boolean isAnyEmptyOrNull(Object... objects) {
		if (objects == null)
			return true;
		for (Object o : objects)
			if (isEmptyOrNull(o))
				return true;
		return false;
	}

	public static boolean isAnyNotEmptyOrNull(Object... objects) {
		if (objects == null)
			return false;
		for (Object o : objects)
			if (isNotEmptyOrNull(o))
				return true;
		return false;
	}

	public static boolean areAllEmptyOrNull(Object... objects) {
		return !isAnyNotEmptyOrNull(objects);
	}

	public static boolean areAllNotEmptyOrNull(Object... objects) {
		return !isAnyEmptyOrNull(objects);
	}

	public static boolean areEqual(Object a, Object b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		if (a instanceof Number n1 && b instanceof Number n2) {
			if (a.getClass() == b.getClass() && !(a instanceof BigDecimal))
				return a.equals(b);
			BigDecimal d1 = toBigDecimal(n1);
			BigDecimal d2 = toBigDecimal(n2);
			if (d1 == null || d2 == null)
				return a.equals(b);
			return d1.compareTo(d2) == 0;
		}
		if (a instanceof Enum<?> e1 && (b instanceof Enum<?> || b instanceof String))
			return e1.name().equals(b instanceof Enum<?> e2 ? e2.name() : b);
		if (b instanceof Enum<?> e2 && a instanceof String)
			return e2.name().equals(a);
		return a.equals(b);
	}

	public static boolean areNotEqual(Object a, Object b) {
		return !areEqual(a, b);
	}

	/** True when the pair (a1, b1) differs from the pair (a2, b2). */
	public static boolean arePairsNotEqual(Object a1, Object a2, Object b1, Object b2) {
		return areNotEqual(a1, a2) || areNotEqual(b1, b2);
	}

	@SafeVarargs
	public static <T> boolean isAnyEqualToFirst(T first, T... others) {
		if (others == null)
			return false;
		for (T other : others)
			if (areEqual(first, other))
				return true;
		return false;
	}

	@SafeVarargs
	public static <T> boolean NOTisAnyEqualToFirst(T first, T... others) {
		return !isAnyEqualToFirst(first, others);
	}

	/** A predicate that is true for the objects whose getter value equals the given value. */
	public static <T, V> Predicate<T> equalsPredicate(V value, Function<T, V> getter) {
		return t -> areEqual(value, getter.apply(t));
	}

	public static boolean isTrue(Boolean b) {
		return b != null && b;
	}

	/** True for the text "true" (any case, surrounding spaces ignored). */
	public static boolean isTrue(String s) {
		return s != null && Boolean.parseBoolean(s.trim());
	}

	public static boolean isTrue_b(Boolean b) {
		return isTrue(b);
	}

	public static boolean isFalse(Boolean b) {
		return b != null && !b;
	}

	public static boolean isFalseOrNull(Boolean b) {
		return !isTrue(b);
	}

	public static boolean isFalse_OrNull(String s) {
		return !isTrue(s);
	}

	public static boolean isAnyTrue(Boolean... values) {
		if (values == null)
			return false;
		for (Boolean b : values)
			if (isTrue(b))
				return true;
		return false;
	}

	public static boolean areAllTrue(Boolean... values) {
		if (values == null)
			return false;
		for (Boolean b : values)
			if (!isTrue(b))
				return false;
		return true;
	}

	public static boolean isAnyFalseOrNull(Boolean... values) {
		return !areAllTrue(values);
	}

	public static boolean areAllFalseOrNull(Boolean... values) {
		return !isAnyTrue(values);
	}

	public static String toStringOrEmpty(Object o) {
		if (o == null)
			return "";
		if (o instanceof BigDecimal d)
			return d.toPlainString();
		return o.toString();
	}

	public static BigDecimal toZeroIfNull(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	public static Integer toZeroIfNull(Integer value) {
		return value == null ? 0 : value;
	}

	public static Long toZeroIfNull(Long value) {
		return value == null ? 0L : value;
	}

	/** The value as a Double, or null when it is null. */
	public static Double toDoubleIfNotNull(Number value) {
		return value == null ? null : value.doubleValue();
	}

	public static BigDecimal toOneIfNull(BigDecimal value) {
		return value == null ? BigDecimal.ONE : value;
	}

	public static int toZeroIfNegative(int value) {
		return Math.max(value, 0);
	}

	public static BigDecimal toZeroIfNigative(BigDecimal value) {
		return value == null || value.signum() < 0 ? BigDecimal.ZERO : value;
	}

	/** The number in the text, or 0 when the text is empty or no whole number. */
	public static Long toLongValue(Object value) {
		if (value instanceof Number n)
			return n.longValue();
		Long parsed = tryParseLong(toStringOrEmpty(value).trim());
		return parsed == null ? 0L : parsed;
	}

	public static int getMinValue(int a, int b) {
		return Math.min(a, b);
	}

	private static int signum(Number n) {
		if (n instanceof BigDecimal d)
			return d.signum();
		BigDecimal d = toBigDecimal(n);
		if (d != null)
			return d.signum();
		return (int) Math.signum(n.doubleValue());
	}

	public static boolean isEmptyOrZero(Number n) {
		return n == null || signum(n) == 0;
	}

	public static boolean isNotEmptyOrZero(Number n) {
		return !isEmptyOrZero(n);
	}

	public static boolean isAnyNotEmptyOrZero(Number... values) {
		if (values == null)
			return false;
		for (Number n : values)
			if (isNotEmptyOrZero(n))
				return true;
		return false;
	}

	public static boolean areAllEmptyOrZero(Number... values) {
		return !isAnyNotEmptyOrZero(values);
	}

	public static boolean isZero(Number n) {
		return n != null && signum(n) == 0;
	}

	public static boolean isNegative(Number n) {
		return n != null && signum(n) < 0;
	}

	public static boolean isNegativeOrZero(Number n) {
		return n != null && signum(n) <= 0;
	}

	public static boolean isPositive(Number n) {
		return n != null && signum(n) > 0;
	}

	public static boolean isNotNegative(Number n) {
		return n != null && signum(n) >= 0;
	}

	/** The first argument that is not null, typed as the caller expects; null if none. */
	@SuppressWarnings("unchecked")
	public static <T> T getFirstNotNullObj(Object... objects) {
		if (objects == null)
			return null;
		for (Object o : objects)
			if (o != null)
				return (T) o;
		return null;
	}

	/** The first item of the list that is not empty, or null. */
	public static <T> T getFirstNotEmptyObj(List<T> items) {
		if (items == null)
			return null;
		for (T o : items)
			if (isNotEmptyOrNull(o))
				return o;
		return null;
	}

	/** The first argument that is not empty; the last one when none is (null when none is given). */
	@SafeVarargs
	public static <T> T getFirstNotEmptyObj(T... objects) {
		if (objects == null)
			return null;
		for (T o : objects)
			if (isNotEmptyOrNull(o))
				return o;
		return objects.length == 0 ? null : objects[objects.length - 1];
	}

	@SafeVarargs
	public static <T extends Number> T getFirstNotEmptyOrZero(T... values) {
		if (values == null)
			return null;
		for (T n : values)
			if (isNotEmptyOrZero(n))
				return n;
		return null;
	}

	/** The whole number in the text, or null. */
	public static Integer tryParseInt(String s) {
		if (isEmptyOrNull(s))
			return null;
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Long tryParseLong(String s) {
		if (isEmptyOrNull(s))
			return null;
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The decimal number in the text, or null. */
	public static BigDecimal tryParseDecimal(String s) {
		if (isEmptyOrNull(s))
			return null;
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A number as BigDecimal; text is parsed; anything else gives null. */
	public static BigDecimal toBigDecimalIfNumber(Object value) {
		if (value instanceof Number n)
			return toBigDecimal(n);
		if (value instanceof CharSequence s)
			return tryParseDecimal(s.toString());
		return null;
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal d)
			return d;
		if (n instanceof Double || n instanceof Float) {
			double v = n.doubleValue();
			if (Double.isNaN(v) || Double.isInfinite(v))
				return null;
			return BigDecimal.valueOf(v);
		}
		try {
			return new BigDecimal(n.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

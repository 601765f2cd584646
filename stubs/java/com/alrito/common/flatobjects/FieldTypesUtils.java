// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alrito.common.TriFunction;
import com.alrito.common.constants.TimePeriodType;
import com.alrito.common.layout.metadata.FieldType;
import com.alrito.common.utilities.ObjectChecker;

/**
 * Field values as text and back. Dates are written "yyyy-MM-dd HH:mm:ss"; read are that form,
 * "yyyy-MM-dd", or a relative date "today", "now" or a date, optionally followed by a signed
 * amount and a TimePeriodType name, for example "today-1Month" or "2024-01-31+7Day".
 */
public class FieldTypesUtils {
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final Pattern RELATIVE_DATE = Pattern
			.compile("^\\s*(today|now|\\d{4}-\\d{2}-\\d{2}(?:[ T]\\d{2}:\\d{2}(?::\\d{2})?)?)\\s*(?:([+-])\\s*(\\d+(?:\\.\\d+)?)\\s*([A-Za-z]+))?\\s*$",
					Pattern.CASE_INSENSITIVE);

	/**
	 * The value as text for the field type: dates in DATE_TIME_FORMAT, numbers in plain notation,
	 * entities by their id, collections as comma-separated texts; null stays null.
	 */
	public static String toString(FieldType type, Object value) {
		if (value == null)
			return null;
		if (value instanceof Date date)
			return type == FieldType.Date ? new SimpleDateFormat(DATE_FORMAT).format(date)
					: new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
		if (value instanceof BigDecimal decimal)
			return decimal.toPlainString();
		if (value instanceof Collection<?> items) {
			StringBuilder text = new StringBuilder();
			for (Object item : items) {
				if (text.length() > 0)
					text.append(',');
				text.append(ObjectChecker.toStringOrEmpty(toString(type, item)));
			}
			return text.toString();
		}
		if (value instanceof Enum<?> e)
			return e.name();
		if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean)
			return value.toString();
		if (value instanceof EntityReferenceData ref)
			return ref.getId();
		Object id = readId(value);
		return id != null ? id.toString() : value.toString();
	}

	private static Object readId(Object value) {
		try {
			Method getId = value.getClass().getMethod("getId");
			return getId.invoke(value);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * The text read as a value of the field type (null for empty text). A relative date's period
	 * is added through dateAdder(date, TimePeriodType, BigDecimal amount).
	 */
	public static Object parseString(String text, FieldType type,
			TriFunction<Object, Object, Object, Object> dateAdder) {
		if (ObjectChecker.isEmptyOrNull(text) || type == null)
			return null;
		String value = text.trim();
		switch (type) {
		case Integer:
			return java.lang.Integer.valueOf(value);
		case Long:
			return java.lang.Long.valueOf(value);
		case Decimal, Money, Quantity, Percentage:
			return new BigDecimal(value);
		case Boolean:
			return java.lang.Boolean.valueOf(value);
		case Date, DateAndTime, Time:
			return parseDate(value, dateAdder);
		default:
			return text;
		}
	}

	private static Date parseDate(String value, TriFunction<Object, Object, Object, Object> dateAdder) {
		Matcher matcher = RELATIVE_DATE.matcher(value);
		if (!matcher.matches())
			throw new IllegalArgumentException("Not a date: " + value);
		String base = matcher.group(1);
		Date date;
		if (base.equalsIgnoreCase("now")) {
			date = new Date();
		} else if (base.equalsIgnoreCase("today")) {
			date = LocalDateUtils.localDateToDate(java.time.LocalDate.now());
		} else {
			date = parseAbsoluteDate(base.replace('T', ' '));
		}
		if (matcher.group(2) != null) {
			BigDecimal amount = new BigDecimal(matcher.group(3));
			if (matcher.group(2).equals("-"))
				amount = amount.negate();
			TimePeriodType period = periodType(matcher.group(4));
			Object moved = dateAdder == null ? null : dateAdder.apply(date, period, amount);
			if (moved instanceof Date movedDate)
				date = movedDate;
		}
		return date;
	}

	private static TimePeriodType periodType(String name) {
		for (TimePeriodType type : TimePeriodType.values())
			if (type.name().equalsIgnoreCase(name) || (type.name() + "s").equalsIgnoreCase(name))
				return type;
		throw new IllegalArgumentException("Not a time period: " + name);
	}

	/** A date in DATE_TIME_FORMAT (seconds optional) or DATE_FORMAT. */
	public static Date parseAbsoluteDate(String text) {
		for (String format : new String[] { DATE_TIME_FORMAT, "yyyy-MM-dd HH:mm", DATE_FORMAT }) {
			try {
				SimpleDateFormat parser = new SimpleDateFormat(format);
				parser.setLenient(false);
				java.text.ParsePosition position = new java.text.ParsePosition(0);
				Date date = parser.parse(text, position);
				if (date != null && position.getIndex() == text.length())
					return date;
			} catch (RuntimeException e) {
				// try the next format
			}
		}
		throw new IllegalArgumentException("Not a date: " + text, new ParseException(text, 0));
	}
}

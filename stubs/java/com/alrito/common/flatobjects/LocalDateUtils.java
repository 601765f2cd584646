// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Conversions between java.util.Date (also its java.sql subclasses) and java.time values in the
 * machine's time zone. Null gives null.
 */
public class LocalDateUtils {

	private static LocalDateTime toLocalDateTime(Date date) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	public static LocalDate dateToLocalDate(Date date) {
		return date == null ? null : toLocalDateTime(date).toLocalDate();
	}

	public static LocalTime dateToLocalTime(Date date) {
		return date == null ? null : toLocalDateTime(date).toLocalTime();
	}

	/** The time of day held by a time field (its date part is ignored). */
	public static LocalTime timeFieldToLocalTime(Date time) {
		return dateToLocalTime(time);
	}

	public static Date localDateToDate(LocalDate date) {
		return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static Date localDateTimeToDateTime(LocalDateTime dateTime) {
		return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
	}
}

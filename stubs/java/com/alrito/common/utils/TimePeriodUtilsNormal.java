// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import com.alrito.common.constants.TimePeriodType;

/** Date arithmetic with time periods. */
public class TimePeriodUtilsNormal {

	/**
	 * The date moved by the amount of the period unit (negative amounts move back). Days and weeks
	 * may be fractional (to the second); months and years use the whole part of the amount.
	 */
	public static Date addTimePeriodToDate(Date date, TimePeriodType type, BigDecimal amount) {
		if (date == null || type == null || amount == null)
			return date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		switch (type) {
		case Day -> addSeconds(calendar, amount.multiply(BigDecimal.valueOf(24 * 3600)));
		case Week -> addSeconds(calendar, amount.multiply(BigDecimal.valueOf(7 * 24 * 3600)));
		case Month -> calendar.add(Calendar.MONTH, amount.intValue());
		case Year -> calendar.add(Calendar.YEAR, amount.intValue());
		}
		return calendar.getTime();
	}

	private static void addSeconds(Calendar calendar, BigDecimal seconds) {
		calendar.add(Calendar.SECOND, seconds.setScale(0, RoundingMode.HALF_UP).intValueExact());
	}
}

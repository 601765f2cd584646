// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils.translation;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.alrito.common.constants.Language;
import com.alrito.common.flatobjects.EntityReferenceData;

/** Writes message arguments as text for a language. */
public class TranslationUtil {

	/**
	 * The argument as text in the language: entities and references by their name for the
	 * language (name1 Arabic, name2 English, the other name or the code when missing), yes/no
	 * words for booleans, dates as yyyy-MM-dd (with the time when it is not midnight), numbers in
	 * plain notation, enums by name; null gives "".
	 */
	public static String translateArgument(Language lang, Object arg) {
		if (arg == null)
			return "";
		boolean arabic = lang == Language.Arabic;
		if (arg instanceof Boolean b)
			return arabic ? (b ? "نعم" : "لا") : (b ? "Yes" : "No");
		if (arg instanceof BigDecimal d)
			return d.toPlainString();
		if (arg instanceof Date date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			boolean midnight = calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
					&& calendar.get(Calendar.SECOND) == 0;
			return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").format(date);
		}
		if (arg instanceof Enum<?> e)
			return e.name();
		if (arg instanceof EntityReferenceData ref)
			return nameFor(arabic, ref.getName1(), ref.getName2(), ref.getCode());
		String name1 = readText(arg, "getName1");
		String name2 = readText(arg, "getName2");
		if (name1 != null || name2 != null)
			return nameFor(arabic, name1, name2, readText(arg, "getCode"));
		return arg.toString();
	}

	private static String nameFor(boolean arabic, String name1, String name2, String code) {
		String first = arabic ? name1 : name2;
		String second = arabic ? name2 : name1;
		if (first != null && !first.isEmpty())
			return first;
		if (second != null && !second.isEmpty())
			return second;
		return code == null ? "" : code;
	}

	private static String readText(Object o, String getter) {
		try {
			Method method = o.getClass().getMethod(getter);
			Object value = method.invoke(o);
			return value == null ? null : value.toString();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}
}

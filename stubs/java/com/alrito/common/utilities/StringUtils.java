// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Text helpers. Missing (null) texts are handled as empty where a result is still meaningful. */
public class StringUtils {

	public static String firstLetterLower(String s) {
		if (s == null || s.isEmpty())
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	public static String firstLetterUpper(String s) {
		if (s == null || s.isEmpty())
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** The text after the first separator; empty when the separator is not found. */
	public static String substringAfter(String s, String separator) {
		if (s == null)
			return null;
		int index = s.indexOf(separator);
		return index < 0 ? "" : s.substring(index + separator.length());
	}

	/** The text after the last separator; empty when the separator is not found. */
	public static String substringAfterLast(String s, String separator) {
		if (s == null)
			return null;
		int index = s.lastIndexOf(separator);
		return index < 0 ? "" : s.substring(index + separator.length());
	}

	/** The text after the last separator; the whole text when the separator is not found. */
	public static String substringAfterLastOrStrIfSeparatorNotFound(String s, String separator) {
		if (s == null)
			return null;
		int index = s.lastIndexOf(separator);
		return index < 0 ? s : s.substring(index + separator.length());
	}

	/** The text before the first separator; the whole text when the separator is not found. */
	public static String substringBefore(String s, String separator) {
		if (s == null)
			return null;
		int index = s.indexOf(separator);
		return index < 0 ? s : s.substring(0, index);
	}

	/** Every text found between an open and the next close mark, in order. */
	public static List<String> getAllInnerStrings(String s, String open, String close) {
		List<String> result = new ArrayList<>();
		if (s == null)
			return result;
		int from = 0;
		while (true) {
			int start = s.indexOf(open, from);
			if (start < 0)
				break;
			int end = s.indexOf(close, start + open.length());
			if (end < 0)
				break;
			result.add(s.substring(start + open.length(), end));
			from = end + close.length();
		}
		return result;
	}

	public static boolean isAnyEqualIgnoreCaseToFirst(String first, String... others) {
		if (others == null)
			return false;
		for (String other : others)
			if (first == null ? other == null : first.equalsIgnoreCase(other))
				return true;
		return false;
	}

	/** The comma-separated items of the line, trimmed, empty items left out. */
	public static List<String> csvLineToList(String line) {
		List<String> result = new ArrayList<>();
		if (line == null)
			return result;
		for (String item : line.split(","))
			if (!item.trim().isEmpty())
				result.add(item.trim());
		return result;
	}

	/** The items' texts joined with the separator (null items as empty text). */
	public static String toCSVLineWithSep(String separator, Collection<?> items) {
		StringBuilder line = new StringBuilder();
		if (items == null)
			return "";
		boolean first = true;
		for (Object item : items) {
			if (!first)
				line.append(separator);
			first = false;
			line.append(item == null ? "" : item);
		}
		return line.toString();
	}

	public static String toCSVLineWithSep(String separator, Object... items) {
		return toCSVLineWithSep(separator, items == null ? null : Arrays.asList(items));
	}

	public static String toCSVLine(String separator, Collection<?> items) {
		return toCSVLineWithSep(separator, items);
	}

	/** The non-empty items' texts joined with the separator. */
	public static String toCSVLineWithSepWithoutEmptyObjects(String separator, Object... items) {
		List<Object> filled = new ArrayList<>();
		if (items != null)
			for (Object item : items)
				if (ObjectChecker.isNotEmptyOrNull(item))
					filled.add(item);
		return toCSVLineWithSep(separator, filled);
	}
}

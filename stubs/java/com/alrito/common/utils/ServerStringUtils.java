// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

/** Text helpers shared with the server: id texts, padding and the password hash. */
public class ServerStringUtils {

	/** The id as text (UUID in its canonical form, text as is); null stays null. */
	public static String toUUIDStr(Object id) {
		return id == null ? null : id.toString();
	}

	/** The UUID in the text (with or without dashes); null for null or empty text. */
	public static UUID strToUUID(String id) {
		if (id == null || id.isEmpty())
			return null;
		String text = id.trim();
		if (text.length() == 32 && text.indexOf('-') < 0)
			text = text.substring(0, 8) + "-" + text.substring(8, 12) + "-" + text.substring(12, 16) + "-"
					+ text.substring(16, 20) + "-" + text.substring(20);
		return UUID.fromString(text);
	}

	/** The value's text padded on the left with zeros to the length (null counts as empty text). */
	public static String leftPad(Object value, Integer length) {
		String text = value == null ? "" : value.toString();
		int size = length == null ? 0 : length;
		if (text.length() >= size)
			return text;
		return "0".repeat(size - text.length()) + text;
	}

	/** The MD5 digest of the UTF-8 text, as lower-case hex. */
	public static String hash(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5 is not available", e);
		}
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.security.SecureRandom;

/** Codes of coupons and credit notes. */
public class DiscountCouponUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * prefix + a suffix of suffixLength digits. With the "Random" coding method the digits are
	 * random; otherwise (sequential) the suffix is suffixFirstNumber + tryCount, zero padded, so
	 * each retry gives the next number.
	 */
	public static String generateCouponCode(String prefix, int suffixLength, long suffixFirstNumber, String codingMethod,
			int tryCount) {
		String start = prefix == null ? "" : prefix;
		int length = Math.max(suffixLength, 1);
		if (codingMethod == null || "Random".equalsIgnoreCase(codingMethod)) {
			StringBuilder digits = new StringBuilder(length);
			for (int i = 0; i < length; i++)
				digits.append((char) ('0' + RANDOM.nextInt(10)));
			return start + digits;
		}
		String number = String.valueOf(suffixFirstNumber + tryCount);
		if (number.length() < length)
			number = "0".repeat(length - number.length()) + number;
		return start + number;
	}
}

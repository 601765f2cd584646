// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils.tafqeet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cached wording details of currencies, by currency code, used when amounts are written in
 * words. reset drops the cache so the details are read again.
 */
public class CurrencyDetails {
	private static final Map<String, CurrencyDetails> CACHE = new ConcurrentHashMap<>();

	public static void reset() {
		CACHE.clear();
	}
}

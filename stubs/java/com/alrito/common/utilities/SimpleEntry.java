// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.util.AbstractMap;

/** A key with a value. */
public class SimpleEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

	public SimpleEntry(K key, V value) {
		super(key, value);
	}
}

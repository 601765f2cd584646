// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.util.Arrays;
import java.util.List;

/** A map key made of several values; equal when all values are equal in order. */
public final class MultiKeyHash {
	private final List<Object> keys;

	private MultiKeyHash(Object[] keys) {
		this.keys = Arrays.asList(keys);
	}

	public static MultiKeyHash of(Object... keys) {
		return new MultiKeyHash(keys.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MultiKeyHash other && keys.equals(other.keys);
	}

	@Override
	public int hashCode() {
		return keys.hashCode();
	}

	@Override
	public String toString() {
		return keys.toString();
	}
}

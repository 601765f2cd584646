// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.Serializable;

/** Three values, x, y and z. */
public class Triple<T, U, V> implements Serializable {
	private T x;
	private U y;
	private V z;

	public Triple() {
	}

	public Triple(T x, U y, V z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public U getY() {
		return y;
	}
}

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

	public T getX() {
		return x;
	}

	public void setX(T x) {
		this.x = x;
	}

	public U getY() {
		return y;
	}

	public void setY(U y) {
		this.y = y;
	}

	public V getZ() {
		return z;
	}

	public void setZ(V z) {
		this.z = z;
	}
}

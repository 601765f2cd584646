// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.Serializable;
import java.util.Objects;

/** Two values, x and y. */
public class Pair<T, U> implements Serializable {
	private T x;
	private U y;

	public Pair() {
	}

	public Pair(T x, U y) {
		this.x = x;
		this.y = y;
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

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Pair<?, ?> other))
			return false;
		return Objects.equals(x, other.x) && Objects.equals(y, other.y);
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

/** A mutable holder for one value (for example a flag written from inside a lambda). */
public class NamaSingleValue<T> {
	private T value;

	public NamaSingleValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}

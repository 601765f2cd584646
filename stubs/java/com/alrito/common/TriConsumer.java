// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

@FunctionalInterface
public interface TriConsumer<T, U, V> {
	void accept(T t, U u, V v);
}

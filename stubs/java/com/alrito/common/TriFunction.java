// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

@FunctionalInterface
public interface TriFunction<T, U, V, R> {
	R apply(T t, U u, V v);
}

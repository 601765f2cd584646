// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

/** Turns one object into another (null means "leave it out"). */
@FunctionalInterface
public interface Converter<S, T> {
	T convert(S source);
}

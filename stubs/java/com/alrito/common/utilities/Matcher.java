// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

/** Tells whether two objects stand for the same thing. */
@FunctionalInterface
public interface Matcher<T> {
	boolean match(T obj1, T obj2);
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

/** Makes a new object. */
@FunctionalInterface
public interface ObjectCreator<T> {
	T create();
}

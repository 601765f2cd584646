// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

/** Code to run with one argument when something is done. */
@FunctionalInterface
public interface Callback<T> {
	/** A callback that does nothing. */
	@SuppressWarnings("rawtypes")
	Callback NULL = arg -> {
	};

	void done(T arg);
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.upgrader;

/**
 * Told how far a transfer has come.
 */
public interface ProgressHandler {
	/** A handler that ignores the progress. */
	ProgressHandler NULL = (done, total) -> {
	};

	/**
	 * @param done  bytes transferred so far
	 * @param total the size, or -1 when unknown
	 */
	void progress(long done, long total);
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

/**
 * A class that prepares what it found by scanning the classpath, in a set order.
 */
public interface ReflectionScanningUtil {
	void doSetup();

	int order();
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/** Per-thread stopwatches: start(name) ... end(name) logs the time taken at fine level. */
public class NaMaProfiler {
	private static final ThreadLocal<NaMaProfiler> PROFILERS = ThreadLocal.withInitial(NaMaProfiler::new);
	private final Map<String, Long> starts = new HashMap<>();

	public static NaMaProfiler get() {
		return PROFILERS.get();
	}

	public void start(String name) {
		starts.put(name, System.nanoTime());
	}

	public void end(String name) {
		Long start = starts.remove(name);
		if (start != null && LoggingConfigurator.LOGGER.isLoggable(Level.FINE))
			LoggingConfigurator.LOGGER.fine(name + " took " + (System.nanoTime() - start) / 1_000_000 + " ms");
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.upgrader;

import java.lang.management.ManagementFactory;

/**
 * Facts about the running JVM.
 */
public class Platform {

	/**
	 * True only when the JVM was started with a JDWP agent (a debugger attached or awaited).
	 */
	public static boolean isInDebugMode() {
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp"))
				return true;
		}
		return false;
	}
}

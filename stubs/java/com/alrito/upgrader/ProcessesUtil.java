// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.upgrader;

import java.io.File;
import java.io.IOException;

/**
 * Starts external processes.
 */
public class ProcessesUtil {

	/**
	 * Starts the command in the folder with its output and errors going to this program's
	 * console, and returns the started process without waiting for it.
	 */
	public static Process runProcessToConsole(File folder, String[] command) throws IOException {
		return new ProcessBuilder(command).directory(folder).inheritIO().start();
	}
}

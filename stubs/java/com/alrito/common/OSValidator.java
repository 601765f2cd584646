// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.IOException;
import java.util.Locale;

/** The operating system the program runs on. */
public class OSValidator {
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	/** "win", "mac" or "linux" (other systems: "unix"). */
	public static final String OS_NameAbbr = OS.contains("win") ? "win"
			: OS.contains("mac") ? "mac" : OS.contains("linux") ? "linux" : "unix";
	/** "64" on a 64-bit JVM, otherwise "32". */
	public static final String OS_Arch = System.getProperty("os.arch", "").contains("64") ? "64" : "32";

	/** True when the program runs with administrator (Windows) or root rights. */
	public static boolean isAdmin() {
		if ("win".equals(OS_NameAbbr)) {
			try {
				Process process = new ProcessBuilder("net", "session").redirectErrorStream(true).start();
				process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
				return process.waitFor() == 0;
			} catch (IOException e) {
				return false;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return "root".equals(System.getProperty("user.name"));
	}
}

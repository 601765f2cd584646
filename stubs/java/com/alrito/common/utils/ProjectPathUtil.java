// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

/** Where the program's source tree is, for the developer tools that write source files. */
public class ProjectPathUtil {
	/** System property "pos.gui.root", else the working folder. */
	public static final String POS_GUI_ROOT = System.getProperty("pos.gui.root", System.getProperty("user.dir"));
}

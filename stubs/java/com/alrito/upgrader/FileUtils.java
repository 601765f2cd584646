// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.upgrader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * File helpers of the upgrader.
 */
public class FileUtils {

	/** Copies a file, replacing the target; the target's folder is created when missing. */
	public static void copy(Path source, Path target) throws IOException {
		if (target.toAbsolutePath().getParent() != null)
			Files.createDirectories(target.toAbsolutePath().getParent());
		Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
	}
}

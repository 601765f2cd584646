// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CommonFilesUtil {

	/** Writes the stream into the file (replacing it) and closes the stream. */
	public static void copyFileUsingStream(InputStream source, File target) throws IOException {
		if (source == null)
			throw new IOException("No content to copy to " + target);
		try (InputStream in = source) {
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import org.apache.commons.io.filefilter.IOFileFilter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

/**
 * Deletes the files lying directly in a folder that a filter accepts: no subfolders, no symbolic links.
 */
public class FolderCleanupUtil {

	public static void cleanFolder(File folder, IOFileFilter filter) {
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (!Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS) || !filter.accept(file))
				continue;
			try {
				Files.deleteIfExists(file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}

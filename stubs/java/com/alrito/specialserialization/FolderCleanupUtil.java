// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Deletes the files of a folder (and its subfolders) that a filter accepts.
 */
public class FolderCleanupUtil {

	public static void cleanFolder(File folder, IOFileFilter filter) {
		if (folder == null || !folder.isDirectory())
			return;
		for (File file : FileUtils.listFiles(folder, filter, TrueFileFilter.INSTANCE)) {
			try {
				Files.deleteIfExists(file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}

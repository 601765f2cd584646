/*
 * Checks the start-up temp cleaner against a scratch tree under the working directory. The temp
 * folder holds an old file, a new file, a subfolder with an old file, and a symbolic link to a
 * sibling folder that also has an old file. Only the old file directly in the temp folder may
 * disappear. The cleaner is pointed at the tree through java.io.tmpdir before its class is first
 * used.
 */
package com.alrito.pos.application;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

/** The start's temp-folder cleanup: old files directly in the temp folder go; subfolders and links stay. */
class POSTempFontFilesCleanerTest {

	@Test
	void onlyOldFilesDirectlyInTheTempFolderAreDeleted() throws Exception {
		// The folder name carries the process id, so separate test JVMs get separate trees;
		// createDirectories also accepts a tree left by an earlier run.
		Path root = Files.createDirectories(Path.of("cleaner-" + ProcessHandle.current().pid()).toAbsolutePath());
		Path temp = Files.createDirectories(root.resolve("tmp"));
		Path elsewhere = Files.createDirectories(root.resolve("elsewhere"));
		Path sub = Files.createDirectories(temp.resolve("sub"));
		Path link = Files.createSymbolicLink(temp.resolve("link"), elsewhere);
		// Three days back is old enough for the cleaner to delete, as the first assertion shows;
		// new.ttf keeps its write time of now.
		FileTime old = FileTime.from(Instant.now().minus(3, ChronoUnit.DAYS));
		Path oldHere = Files.setLastModifiedTime(Files.writeString(temp.resolve("old.ttf"), "x"), old);
		Path newHere = Files.writeString(temp.resolve("new.ttf"), "x");
		Path oldInSub = Files.setLastModifiedTime(Files.writeString(sub.resolve("old.ttf"), "x"), old);
		Path oldBehindLink = Files.setLastModifiedTime(Files.writeString(elsewhere.resolve("old.ttf"), "x"), old);
		// the cleaner reads java.io.tmpdir when its class loads: this test's JVM loads it only below
		System.setProperty("java.io.tmpdir", temp.toString());
		new POSTempFontFilesCleaner().run();
		assertFalse(Files.exists(oldHere));
		assertTrue(Files.exists(newHere));
		assertTrue(Files.exists(oldInSub));
		assertTrue(Files.exists(oldBehindLink));
		assertTrue(Files.isSymbolicLink(link));
	}
}

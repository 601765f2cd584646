// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.upgrader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a URL into a file, telling a progress handler as it goes.
 */
public class FileDownloader {

	/**
	 * The content goes to a temporary file next to the target first, which replaces the target
	 * only when the download is complete.
	 */
	public static void download(String url, ProgressHandler progressHandler, File target) throws IOException {
		URLConnection connection = URI.create(url).toURL().openConnection();
		long total = connection.getContentLengthLong();
		File folder = target.getAbsoluteFile().getParentFile();
		if (folder != null)
			Files.createDirectories(folder.toPath());
		File partial = new File(folder, target.getName() + ".part");
		try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(partial.toPath())) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				progressHandler.progress(done, total);
			}
		}
		Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

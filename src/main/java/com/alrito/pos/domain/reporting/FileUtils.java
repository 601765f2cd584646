package com.alrito.pos.domain.reporting;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads resources shipped with the program.
 */
public class FileUtils {

	/** The whole stream as UTF-8 text. The stream is read to its end but not closed. */
	public static String readStream(InputStream stream) throws IOException {
		if (stream == null)
			throw new IOException("Resource not found");
		return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
	}
}

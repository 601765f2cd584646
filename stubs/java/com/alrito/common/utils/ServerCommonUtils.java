// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ServerCommonUtils {

	/** The UUID whose 16 bytes (most significant first) are given. */
	public static UUID byteArrayToUUID(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		return new UUID(buffer.getLong(), buffer.getLong());
	}
}

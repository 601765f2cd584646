// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.security.SecureRandom;

/**
 * Ids that grow with time: the first 6 bytes are the current milliseconds, the next 2 a counter
 * within the same millisecond, then the two marker bytes, then 6 random bytes.
 */
public class SequentialUUID {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static long lastMillis;
	private static int counter;

	/** 16 bytes: time, counter, marker1, marker2 and random bytes (each masked with randomMask). */
	public static synchronized byte[] geenerateId(byte marker1, byte marker2, int randomMask) {
		long now = System.currentTimeMillis();
		if (now <= lastMillis) {
			counter++;
			if (counter > 0xFFFF) {
				lastMillis++;
				counter = 0;
			}
			now = lastMillis;
		} else {
			lastMillis = now;
			counter = 0;
		}
		byte[] id = new byte[16];
		for (int i = 0; i < 6; i++)
			id[i] = (byte) (now >>> (8 * (5 - i)));
		id[6] = (byte) (counter >>> 8);
		id[7] = (byte) counter;
		id[8] = marker1;
		id[9] = marker2;
		byte[] random = new byte[6];
		RANDOM.nextBytes(random);
		for (int i = 0; i < 6; i++)
			id[10 + i] = (byte) (random[i] & randomMask);
		return id;
	}
}

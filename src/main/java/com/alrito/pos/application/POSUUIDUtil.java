/*
 * Produces a UUID from SequentialUUID-generated bytes converted by ServerCommonUtils.
 */
package com.alrito.pos.application;

import com.alrito.common.SequentialUUID;
import com.alrito.common.utils.ServerCommonUtils;

import java.util.UUID;

public class POSUUIDUtil {

	public static UUID genUUID() {
		byte[] bytes = SequentialUUID.geenerateId((byte) 0, (byte) 127, 0xFF);
		return ServerCommonUtils.byteArrayToUUID(bytes);
	}
}

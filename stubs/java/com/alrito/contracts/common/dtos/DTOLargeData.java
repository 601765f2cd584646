// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import com.alrito.common.objects.DTOFileAttachmentInfo;
import jakarta.activation.DataHandler;

/**
 * A file travelling with a record: its content, length and attachment info.
 */
public class DTOLargeData {
	private DataHandler data;
	private long dataLength;
	private DTOFileAttachmentInfo attachmentInfo;

	public DataHandler getData() {
		return data;
	}

	public void setData(DataHandler data) {
		this.data = data;
	}

	public long getDataLength() {
		return dataLength;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	public DTOFileAttachmentInfo getAttachmentInfo() {
		return attachmentInfo;
	}

	public void setAttachmentInfo(DTOFileAttachmentInfo attachmentInfo) {
		this.attachmentInfo = attachmentInfo;
	}
}

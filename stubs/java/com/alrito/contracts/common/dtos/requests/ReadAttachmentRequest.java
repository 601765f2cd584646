// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.common.constants.AttachmentType;

/**
 * Asks for the content of one attached file.
 */
public class ReadAttachmentRequest extends ServiceRequest {
	private String ownerEntityType;
	private String fileId;
	private AttachmentType attachmentType;

	public String getOwnerEntityType() {
		return ownerEntityType;
	}

	public void setOwnerEntityType(String ownerEntityType) {
		this.ownerEntityType = ownerEntityType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setAttachmentType(AttachmentType attachmentType) {
		this.attachmentType = attachmentType;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.objects;

import java.io.Serializable;

/** Describes an attached file: its id, its name, and whether its content was changed. */
public class DTOFileAttachmentInfo implements Serializable {
	private String fileId;
	private String fileName;
	private boolean updated;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
}

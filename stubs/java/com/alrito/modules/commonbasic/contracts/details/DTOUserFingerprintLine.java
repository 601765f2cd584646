// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.details;

import java.util.Date;

public class DTOUserFingerprintLine {
	private Date creationDate;
	private String fingerprintTemplate;
	private String id;
	private String remarks;

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getFingerprintTemplate() {
		return fingerprintTemplate;
	}

	public void setFingerprintTemplate(String fingerprintTemplate) {
		this.fingerprintTemplate = fingerprintTemplate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}

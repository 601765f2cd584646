// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOUserNotification {
	private EntityReferenceData owner;
	private String subject;

	public EntityReferenceData getOwner() {
		return owner;
	}

	public void setOwner(EntityReferenceData owner) {
		this.owner = owner;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

}

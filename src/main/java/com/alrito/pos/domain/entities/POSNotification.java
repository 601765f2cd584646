package com.alrito.pos.domain.entities;

/**
 * A notification the server holds for the current user's employee: its subject and the record it
 * is about.
 */
public class POSNotification {

	private String subject;
	private String ownerCode;
	private String ownerType;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
}

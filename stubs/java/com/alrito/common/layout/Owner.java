// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout;

import java.io.Serializable;

/** What a request is about: here an entity type. */
public class Owner implements Serializable {
	private String entityType;

	public Owner() {
	}

	public static Owner entity(String entityType) {
		Owner owner = new Owner();
		owner.setEntityType(entityType);
		return owner;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}

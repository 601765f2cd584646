// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.common.flatobjects.EntityReferenceData;

/**
 * Asks for one record of an entity type by its id.
 */
public class FindByIDRequest extends ServiceRequest {
	private String entityType;
	private String id;
	private boolean fromAction;

	public FindByIDRequest() {
	}

	public FindByIDRequest(String entityType, String id) {
		this.entityType = entityType;
		this.id = id;
	}

	public FindByIDRequest(EntityReferenceData ref) {
		this(ref.getEntityType(), ref.getId());
	}

	public String getId() {
		return id;
	}

	public void setFromAction(boolean fromAction) {
		this.fromAction = fromAction;
	}
}

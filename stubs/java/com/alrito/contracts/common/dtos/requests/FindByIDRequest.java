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

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFromAction() {
		return fromAction;
	}

	public void setFromAction(boolean fromAction) {
		this.fromAction = fromAction;
	}
}

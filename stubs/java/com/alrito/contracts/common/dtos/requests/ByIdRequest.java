// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Names one record by entity type and id.
 */
public class ByIdRequest extends ServiceRequest {
	private String entityType;
	private String id;

	public ByIdRequest() {
	}

	public ByIdRequest(String entityType, String id) {
		this.entityType = entityType;
		this.id = id;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getId() {
		return id;
	}
}

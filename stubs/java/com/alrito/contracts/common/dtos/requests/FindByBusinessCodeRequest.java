// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Asks for one record of an entity type by its code.
 */
public class FindByBusinessCodeRequest extends ServiceRequest {
	private String entityType;
	private String code;

	public FindByBusinessCodeRequest() {
	}

	public FindByBusinessCodeRequest(String entityType, String code) {
		this.entityType = entityType;
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}

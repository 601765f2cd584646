// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * A request carrying one value.
 */
public class SendRequest<T> extends ServiceRequest {
	private T data;

	public SendRequest() {
	}

	public SendRequest(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}

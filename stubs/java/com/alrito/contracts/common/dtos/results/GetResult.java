// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import com.alrito.common.ServiceResponse;

/**
 * A service answer carrying one value.
 */
public class GetResult<T> extends ServiceResponse {
	private T data;

	public GetResult() {
	}

	public GetResult(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}

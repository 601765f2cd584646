// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common;

import java.io.Serializable;

/** The answer of a service call: a result that may carry a failure. */
public class ServiceResponse implements Serializable {
	private ResultDTO result;

	public ServiceResponse() {
	}

	public ServiceResponse(ResultDTO result) {
		this.result = result;
	}

	/** True unless the result is a failure. */
	public boolean succeded() {
		return result == null || !result.isFailed();
	}

	public ResultDTO getResult() {
		return result;
	}

	public void setResult(ResultDTO result) {
		this.result = result;
	}
}

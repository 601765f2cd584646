// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.exceptions;

import com.alrito.common.ResultDTO;

/** A failed service call; the fault info is the server's result. Unchecked. */
public class NaMaServiceExcepption extends RuntimeException {
	private final ResultDTO faultInfo;

	public NaMaServiceExcepption(ResultDTO faultInfo) {
		super(faultInfo == null ? null : faultInfo.getEnglishMessage());
		this.faultInfo = faultInfo;
	}

	public NaMaServiceExcepption(Throwable cause) {
		super(cause);
		this.faultInfo = ResultDTO.fail(String.valueOf(cause.getMessage()));
	}

	public ResultDTO getFaultInfo() {
		return faultInfo;
	}
}

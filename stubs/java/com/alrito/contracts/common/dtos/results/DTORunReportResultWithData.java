// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import com.alrito.common.ServiceResponse;

import jakarta.activation.DataHandler;

/**
 * A report run on the server, its output as a stream.
 */
public class DTORunReportResultWithData extends ServiceResponse {
	private DataHandler data;

	public DTORunReportResultWithData() {
	}

	public DataHandler getData() {
		return data;
	}
}

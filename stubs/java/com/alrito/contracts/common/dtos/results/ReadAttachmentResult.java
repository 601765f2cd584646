// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import com.alrito.common.ServiceResponse;

import jakarta.activation.DataHandler;

/**
 * The content of an attached file.
 */
public class ReadAttachmentResult extends ServiceResponse {
	private DataHandler data;

	public ReadAttachmentResult() {
	}

	public ReadAttachmentResult(DataHandler data) {
		this.data = data;
	}

	public DataHandler getData() {
		return data;
	}
}

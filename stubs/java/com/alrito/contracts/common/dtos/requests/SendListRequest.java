// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import java.util.ArrayList;
import java.util.List;

/**
 * A request carrying a list of values.
 */
public class SendListRequest<T> extends ServiceRequest {
	private List<T> list = new ArrayList<>();

	public SendListRequest() {
	}

	public SendListRequest(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}
}

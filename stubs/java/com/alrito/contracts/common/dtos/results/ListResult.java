// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import com.alrito.common.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A service answer carrying a list of values.
 */
public class ListResult<T> extends ServiceResponse {
	private List<T> list = new ArrayList<>();

	public ListResult() {
	}

	public ListResult(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}
}

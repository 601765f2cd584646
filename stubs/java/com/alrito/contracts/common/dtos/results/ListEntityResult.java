// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import com.alrito.common.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an entity listing, a row per record.
 */
public class ListEntityResult extends ServiceResponse {
	private List<DTOTabularResult> page = new ArrayList<>();

	public List<DTOTabularResult> getPage() {
		return page;
	}
}

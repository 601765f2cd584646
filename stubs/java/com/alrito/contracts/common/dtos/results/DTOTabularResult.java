// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.results;

import java.util.LinkedHashMap;

/**
 * One row of a listing: the value of each requested column by column name.
 */
public class DTOTabularResult extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}

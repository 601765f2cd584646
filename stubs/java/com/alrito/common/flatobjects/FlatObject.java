// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

import java.util.HashMap;
import java.util.Map;

/** An object given as field values by field id. */
public class FlatObject {
	private final Map<String, Object> valuesMap = new HashMap<>();

	public Map<String, Object> getValuesMap() {
		return valuesMap;
	}
}

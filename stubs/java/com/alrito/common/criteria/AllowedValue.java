// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import java.io.Serializable;

/** One value a question may take. */
public class AllowedValue implements Serializable {
	private String value;

	public String getValue() {
		return value;
	}
}

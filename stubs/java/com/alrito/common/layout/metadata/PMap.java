// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;

/** A tooltip parameter taken from a screen field. */
public class PMap implements Serializable {
	private String field;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}

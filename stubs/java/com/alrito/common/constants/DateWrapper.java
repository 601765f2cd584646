// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

import java.io.Serializable;
import java.util.Date;

/** A date value as the server sends it inside generic field maps. */
public class DateWrapper implements Serializable {
	private Date date;

	public DateWrapper() {
	}

	public DateWrapper(Date date) {
		this.date = date;
	}

	public Date toDate() {
		return date;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import java.io.Serializable;

/** A report question's answer: the question id, the answer as text, and the answer itself. */
public class DTOFilledQuestionField implements Serializable {
	private String id;
	private String text;
	private Object value;

	public DTOFilledQuestionField() {
	}

	public DTOFilledQuestionField(String id, String text, Object value) {
		this.id = id;
		this.text = text;
		this.value = value;
	}
}

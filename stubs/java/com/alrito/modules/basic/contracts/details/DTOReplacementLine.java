// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

public class DTOReplacementLine {
	private String replacement;
	private String text;

	public String getReplacement() {
		return replacement;
	}

	public String getText() {
		return text;
	}

}

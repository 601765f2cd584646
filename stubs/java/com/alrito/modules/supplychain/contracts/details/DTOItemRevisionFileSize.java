// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

public class DTOItemRevisionFileSize {
	private Boolean defaultSizeAndColor;
	private String size;

	public Boolean getDefaultSizeAndColor() {
		return defaultSizeAndColor;
	}

	public String getSize() {
		return size;
	}

}

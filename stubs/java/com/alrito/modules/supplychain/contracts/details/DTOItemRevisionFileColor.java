// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

public class DTOItemRevisionFileColor {
	private String color;
	private Boolean defaultSizeAndColor;

	public String getColor() {
		return color;
	}

	public Boolean getDefaultSizeAndColor() {
		return defaultSizeAndColor;
	}

}

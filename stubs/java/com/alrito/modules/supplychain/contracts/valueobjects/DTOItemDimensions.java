// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.valueobjects;

public class DTOItemDimensions {
	private DTOItemSpecificDimensions specificDimensions;

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

}

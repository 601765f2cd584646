// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

public class DTOSizesAndColors {
	private Boolean doNotUseInPOS;

	public Boolean getDoNotUseInPOS() {
		return doNotUseInPOS;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.valueobjects;

import com.alrito.contracts.common.dtos.DTOContactInfo;

public class DTODimensionInfo {
	private DTOContactInfo contactInfo;

	public DTOContactInfo getContactInfo() {
		return contactInfo;
	}

}

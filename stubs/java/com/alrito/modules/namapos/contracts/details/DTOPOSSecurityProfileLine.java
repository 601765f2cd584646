// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSSecurityProfileLine extends NaMaDTO {
	private String capability;

	public String getCapability() {
		return capability;
	}
}

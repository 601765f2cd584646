// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class DTORegisterUpdater extends NaMaDTO {

	private String registerId;
	private boolean value;

	public DTORegisterUpdater() {
	}

	public DTORegisterUpdater(String registerId, boolean value) {
		this.registerId = registerId;
		this.value = value;
	}

	public String getRegisterId() {
		return registerId;
	}

	public boolean isValue() {
		return value;
	}
}

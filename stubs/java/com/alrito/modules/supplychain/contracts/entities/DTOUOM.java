// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOUOM extends MasterFileDTO {
	private String altCode;
	private Integer fractionDecimalPlaces;

	public String getAltCode() {
		return altCode;
	}

	public Integer getFractionDecimalPlaces() {
		return fractionDecimalPlaces;
	}

}

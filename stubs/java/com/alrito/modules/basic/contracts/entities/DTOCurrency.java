// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOCurrency extends MasterFileDTO {
	private String actualCode;
	private boolean defaultCurrency;
	private Integer displayDecimalPlaces;
	private Integer fractionDecimalPlaces;
	private String fractionName1;
	private String fractionName2;

	public String getActualCode() {
		return actualCode;
	}

	public boolean getDefaultCurrency() {
		return defaultCurrency;
	}

	public Integer getDisplayDecimalPlaces() {
		return displayDecimalPlaces;
	}

	public Integer getFractionDecimalPlaces() {
		return fractionDecimalPlaces;
	}

	public String getFractionName1() {
		return fractionName1;
	}

	public String getFractionName2() {
		return fractionName2;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;

public class DTONamaPOSItemBarcodeSpecs extends NaMaDTO {

	private Integer minCodeLength;
	private Integer maxCodeLength;
	private String prefix;
	private String separator;
	private Boolean asPartOfFirstProperty;

	public Integer getMinCodeLength() {
		return minCodeLength;
	}

	public Integer getMaxCodeLength() {
		return maxCodeLength;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSeparator() {
		return separator;
	}

	public Boolean getAsPartOfFirstProperty() {
		return asPartOfFirstProperty;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTONamaPosAdditionalItemsLine extends NaMaDTO {
	private Boolean addPagingButton;
	private Boolean addSearchButton;
	private String additionalItemsType;
	private Boolean canMultiSelect;
	private Boolean makeAddItemsRequired;
	private String titleInPOS;

	public Boolean getAddPagingButton() {
		return addPagingButton;
	}

	public Boolean getAddSearchButton() {
		return addSearchButton;
	}

	public String getAdditionalItemsType() {
		return additionalItemsType;
	}

	public Boolean getCanMultiSelect() {
		return canMultiSelect;
	}

	public Boolean getMakeAddItemsRequired() {
		return makeAddItemsRequired;
	}

	public String getTitleInPOS() {
		return titleInPOS;
	}
}

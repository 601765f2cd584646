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

	public void setAddPagingButton(Boolean addPagingButton) {
		this.addPagingButton = addPagingButton;
	}

	public Boolean getAddSearchButton() {
		return addSearchButton;
	}

	public void setAddSearchButton(Boolean addSearchButton) {
		this.addSearchButton = addSearchButton;
	}

	public String getAdditionalItemsType() {
		return additionalItemsType;
	}

	public void setAdditionalItemsType(String additionalItemsType) {
		this.additionalItemsType = additionalItemsType;
	}

	public Boolean getCanMultiSelect() {
		return canMultiSelect;
	}

	public void setCanMultiSelect(Boolean canMultiSelect) {
		this.canMultiSelect = canMultiSelect;
	}

	public Boolean getMakeAddItemsRequired() {
		return makeAddItemsRequired;
	}

	public void setMakeAddItemsRequired(Boolean makeAddItemsRequired) {
		this.makeAddItemsRequired = makeAddItemsRequired;
	}

	public String getTitleInPOS() {
		return titleInPOS;
	}

	public void setTitleInPOS(String titleInPOS) {
		this.titleInPOS = titleInPOS;
	}
}

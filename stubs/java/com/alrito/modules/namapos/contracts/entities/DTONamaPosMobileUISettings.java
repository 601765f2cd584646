// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPOSMobileGridFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSMobileHeaderFieldLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPosMobileUISettings extends MasterFileDTO {
	private Boolean doNotAddAddItemButton;
	private Boolean doNotAddDeleteItemButton;
	private Boolean doNotAddEditItemButton;
	private Boolean doNotAddFavouriteItemsButton;
	private Boolean doNotAddPayButton;
	private Boolean doNotAddSaveButton;
	private Boolean doNotAddSendButton;
	private List<DTOPOSMobileHeaderFieldLine> headerFields = new ArrayList<>();
	private List<DTOPOSMobileGridFieldLine> lineFields = new ArrayList<>();

	public Boolean getDoNotAddAddItemButton() {
		return doNotAddAddItemButton;
	}

	public void setDoNotAddAddItemButton(Boolean doNotAddAddItemButton) {
		this.doNotAddAddItemButton = doNotAddAddItemButton;
	}

	public Boolean getDoNotAddDeleteItemButton() {
		return doNotAddDeleteItemButton;
	}

	public void setDoNotAddDeleteItemButton(Boolean doNotAddDeleteItemButton) {
		this.doNotAddDeleteItemButton = doNotAddDeleteItemButton;
	}

	public Boolean getDoNotAddEditItemButton() {
		return doNotAddEditItemButton;
	}

	public void setDoNotAddEditItemButton(Boolean doNotAddEditItemButton) {
		this.doNotAddEditItemButton = doNotAddEditItemButton;
	}

	public Boolean getDoNotAddFavouriteItemsButton() {
		return doNotAddFavouriteItemsButton;
	}

	public void setDoNotAddFavouriteItemsButton(Boolean doNotAddFavouriteItemsButton) {
		this.doNotAddFavouriteItemsButton = doNotAddFavouriteItemsButton;
	}

	public Boolean getDoNotAddPayButton() {
		return doNotAddPayButton;
	}

	public void setDoNotAddPayButton(Boolean doNotAddPayButton) {
		this.doNotAddPayButton = doNotAddPayButton;
	}

	public Boolean getDoNotAddSaveButton() {
		return doNotAddSaveButton;
	}

	public void setDoNotAddSaveButton(Boolean doNotAddSaveButton) {
		this.doNotAddSaveButton = doNotAddSaveButton;
	}

	public Boolean getDoNotAddSendButton() {
		return doNotAddSendButton;
	}

	public void setDoNotAddSendButton(Boolean doNotAddSendButton) {
		this.doNotAddSendButton = doNotAddSendButton;
	}

	public List<DTOPOSMobileHeaderFieldLine> getHeaderFields() {
		return headerFields;
	}

	public void setHeaderFields(List<DTOPOSMobileHeaderFieldLine> headerFields) {
		this.headerFields = headerFields;
	}

	public List<DTOPOSMobileGridFieldLine> getLineFields() {
		return lineFields;
	}

	public void setLineFields(List<DTOPOSMobileGridFieldLine> lineFields) {
		this.lineFields = lineFields;
	}
}

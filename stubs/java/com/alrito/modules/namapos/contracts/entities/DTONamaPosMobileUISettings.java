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

	public Boolean getDoNotAddDeleteItemButton() {
		return doNotAddDeleteItemButton;
	}

	public Boolean getDoNotAddEditItemButton() {
		return doNotAddEditItemButton;
	}

	public Boolean getDoNotAddFavouriteItemsButton() {
		return doNotAddFavouriteItemsButton;
	}

	public Boolean getDoNotAddPayButton() {
		return doNotAddPayButton;
	}

	public Boolean getDoNotAddSaveButton() {
		return doNotAddSaveButton;
	}

	public Boolean getDoNotAddSendButton() {
		return doNotAddSendButton;
	}

	public List<DTOPOSMobileHeaderFieldLine> getHeaderFields() {
		return headerFields;
	}

	public List<DTOPOSMobileGridFieldLine> getLineFields() {
		return lineFields;
	}
}

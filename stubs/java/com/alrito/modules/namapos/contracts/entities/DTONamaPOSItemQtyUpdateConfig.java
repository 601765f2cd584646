// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTONamaPOSItemQtyUpdateConfig extends MasterFileDTO {
	private Boolean doNotConsiderActivePercent;
	private Boolean doNotConsiderBox;
	private Boolean doNotConsiderColor;
	private Boolean doNotConsiderInActivePercent;
	private Boolean doNotConsiderLocator;
	private Boolean doNotConsiderLotId;
	private Boolean doNotConsiderMeasures;
	private Boolean doNotConsiderRevisionId;
	private Boolean doNotConsiderSerial;
	private Boolean doNotConsiderSize;
	private Boolean doNotConsiderSubItem;
	private Boolean doNotConsiderWarehouse;

	public Boolean getDoNotConsiderActivePercent() {
		return doNotConsiderActivePercent;
	}

	public Boolean getDoNotConsiderBox() {
		return doNotConsiderBox;
	}

	public Boolean getDoNotConsiderColor() {
		return doNotConsiderColor;
	}

	public Boolean getDoNotConsiderInActivePercent() {
		return doNotConsiderInActivePercent;
	}

	public Boolean getDoNotConsiderLocator() {
		return doNotConsiderLocator;
	}

	public Boolean getDoNotConsiderLotId() {
		return doNotConsiderLotId;
	}

	public Boolean getDoNotConsiderMeasures() {
		return doNotConsiderMeasures;
	}

	public Boolean getDoNotConsiderRevisionId() {
		return doNotConsiderRevisionId;
	}

	public Boolean getDoNotConsiderSerial() {
		return doNotConsiderSerial;
	}

	public Boolean getDoNotConsiderSize() {
		return doNotConsiderSize;
	}

	public Boolean getDoNotConsiderSubItem() {
		return doNotConsiderSubItem;
	}

	public Boolean getDoNotConsiderWarehouse() {
		return doNotConsiderWarehouse;
	}
}

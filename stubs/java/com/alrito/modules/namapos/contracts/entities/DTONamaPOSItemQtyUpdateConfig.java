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

	public void setDoNotConsiderActivePercent(Boolean doNotConsiderActivePercent) {
		this.doNotConsiderActivePercent = doNotConsiderActivePercent;
	}

	public Boolean getDoNotConsiderBox() {
		return doNotConsiderBox;
	}

	public void setDoNotConsiderBox(Boolean doNotConsiderBox) {
		this.doNotConsiderBox = doNotConsiderBox;
	}

	public Boolean getDoNotConsiderColor() {
		return doNotConsiderColor;
	}

	public void setDoNotConsiderColor(Boolean doNotConsiderColor) {
		this.doNotConsiderColor = doNotConsiderColor;
	}

	public Boolean getDoNotConsiderInActivePercent() {
		return doNotConsiderInActivePercent;
	}

	public void setDoNotConsiderInActivePercent(Boolean doNotConsiderInActivePercent) {
		this.doNotConsiderInActivePercent = doNotConsiderInActivePercent;
	}

	public Boolean getDoNotConsiderLocator() {
		return doNotConsiderLocator;
	}

	public void setDoNotConsiderLocator(Boolean doNotConsiderLocator) {
		this.doNotConsiderLocator = doNotConsiderLocator;
	}

	public Boolean getDoNotConsiderLotId() {
		return doNotConsiderLotId;
	}

	public void setDoNotConsiderLotId(Boolean doNotConsiderLotId) {
		this.doNotConsiderLotId = doNotConsiderLotId;
	}

	public Boolean getDoNotConsiderMeasures() {
		return doNotConsiderMeasures;
	}

	public void setDoNotConsiderMeasures(Boolean doNotConsiderMeasures) {
		this.doNotConsiderMeasures = doNotConsiderMeasures;
	}

	public Boolean getDoNotConsiderRevisionId() {
		return doNotConsiderRevisionId;
	}

	public void setDoNotConsiderRevisionId(Boolean doNotConsiderRevisionId) {
		this.doNotConsiderRevisionId = doNotConsiderRevisionId;
	}

	public Boolean getDoNotConsiderSerial() {
		return doNotConsiderSerial;
	}

	public void setDoNotConsiderSerial(Boolean doNotConsiderSerial) {
		this.doNotConsiderSerial = doNotConsiderSerial;
	}

	public Boolean getDoNotConsiderSize() {
		return doNotConsiderSize;
	}

	public void setDoNotConsiderSize(Boolean doNotConsiderSize) {
		this.doNotConsiderSize = doNotConsiderSize;
	}

	public Boolean getDoNotConsiderSubItem() {
		return doNotConsiderSubItem;
	}

	public void setDoNotConsiderSubItem(Boolean doNotConsiderSubItem) {
		this.doNotConsiderSubItem = doNotConsiderSubItem;
	}

	public Boolean getDoNotConsiderWarehouse() {
		return doNotConsiderWarehouse;
	}

	public void setDoNotConsiderWarehouse(Boolean doNotConsiderWarehouse) {
		this.doNotConsiderWarehouse = doNotConsiderWarehouse;
	}
}

package com.alrito.pos.controllers;

import com.alrito.namacontrols.POSHallButton;
import com.alrito.namacontrols.POSHallsTablesButton;
import com.alrito.namacontrols.POSTableButton;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSTable;

import java.io.Serializable;

/**
 * A hall or table button as a mobile client draws it: the shown text (with busy or reservation
 * details), the hall or table it stands for, and its state. A hall is sent back as is to list its
 * tables.
 */
public class MobilePOSTableBtn implements Serializable {

	private String text;
	private MobilePOSMasterFileBaseDTO<POSHall> hall;
	private MobilePOSMasterFileBaseDTO<POSTable> table;
	private boolean busy;
	private boolean reserved;
	private boolean selected;

	public MobilePOSTableBtn() {
	}

	public MobilePOSTableBtn(POSHallsTablesButton button) {
		setText(button.getText());
		if (button instanceof POSHallButton hallButton && hallButton.getHall() != null) {
			setHall(new MobilePOSMasterFileBaseDTO<>(hallButton.getHall()));
		}
		if (button instanceof POSTableButton tableButton) {
			if (tableButton.getTable() != null)
				setTable(new MobilePOSMasterFileBaseDTO<>(tableButton.getTable()));
			setBusy(tableButton.isBusy());
			setReserved(tableButton.isReserved());
			setSelected(tableButton.isSelected());
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public MobilePOSMasterFileBaseDTO<POSHall> getHall() {
		return hall;
	}

	public void setHall(MobilePOSMasterFileBaseDTO<POSHall> hall) {
		this.hall = hall;
	}

	public MobilePOSMasterFileBaseDTO<POSTable> getTable() {
		return table;
	}

	public void setTable(MobilePOSMasterFileBaseDTO<POSTable> table) {
		this.table = table;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

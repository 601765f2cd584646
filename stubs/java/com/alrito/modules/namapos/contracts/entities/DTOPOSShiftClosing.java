// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSShiftCloseShiftTakenElement;
import com.alrito.modules.namapos.contracts.details.DTOPOSShiftCloseLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds shift-close lines and taken elements in lists that start empty; the shift-open fields have
 * setters but no getters.
 */
public class DTOPOSShiftClosing extends DTOAbsPOSShiftOpenClose {
	private List<DTOPOSShiftCloseLine> details = new ArrayList<>();
	private List<DTONamaPOSShiftCloseShiftTakenElement> takenElementsPerShiftLines = new ArrayList<>();
	private Date shiftOpenDate;
	private String shiftOpenId;
	private String shiftOpenTime;

	public List<DTOPOSShiftCloseLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTOPOSShiftCloseLine> details) {
		this.details = details;
	}

	public List<DTONamaPOSShiftCloseShiftTakenElement> getTakenElementsPerShiftLines() {
		return takenElementsPerShiftLines;
	}

	public void setShiftOpenDate(Date shiftOpenDate) {
		this.shiftOpenDate = shiftOpenDate;
	}

	public void setShiftOpenId(String shiftOpenId) {
		this.shiftOpenId = shiftOpenId;
	}

	public void setShiftOpenTime(String shiftOpenTime) {
		this.shiftOpenTime = shiftOpenTime;
	}
}

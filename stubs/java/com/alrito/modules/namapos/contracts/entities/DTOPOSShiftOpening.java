// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSShiftOpenShiftTakenElementLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShiftOpenLine;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps shift-open lines and taken-element lines in lists that start empty.
 */
public class DTOPOSShiftOpening extends DTOAbsPOSShiftOpenClose {
	private List<DTOPOSShiftOpenLine> details = new ArrayList<>();
	private List<DTONamaPOSShiftOpenShiftTakenElementLine> takenElementsPerShiftLines = new ArrayList<>();

	public List<DTOPOSShiftOpenLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTOPOSShiftOpenLine> details) {
		this.details = details;
	}

	public List<DTONamaPOSShiftOpenShiftTakenElementLine> getTakenElementsPerShiftLines() {
		return takenElementsPerShiftLines;
	}
}

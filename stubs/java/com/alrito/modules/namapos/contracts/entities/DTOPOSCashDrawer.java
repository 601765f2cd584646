// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.modules.namapos.contracts.details.DTOPOSCashDrawerLine;
import java.util.ArrayList;
import java.util.List;

public class DTOPOSCashDrawer extends DTOAbsPOSShiftOpenClose {
	private List<DTOPOSCashDrawerLine> details = new ArrayList<>();

	public List<DTOPOSCashDrawerLine> getDetails() {
		return details;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPosMinChargeLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTOPosMinChargeSettings extends MasterFileDTO {
	private List<DTOPosMinChargeLine> details = new ArrayList<>();
	private Date fromDate;
	private Date toDate;

	public List<DTOPosMinChargeLine> getDetails() {
		return details;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPOSServiceChargeLine;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTOPOSServiceChargeSettings extends MasterFileDTO {
	private List<DTOPOSServiceChargeLine> details = new ArrayList<>();
	private Date fromDate;
	private Date toDate;

	public List<DTOPOSServiceChargeLine> getDetails() {
		return details;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}
}

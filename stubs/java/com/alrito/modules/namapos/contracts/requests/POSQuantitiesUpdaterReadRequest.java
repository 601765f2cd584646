// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.requests;

import com.alrito.common.NaMaDTO;

import java.util.Date;

public class POSQuantitiesUpdaterReadRequest extends NaMaDTO {

	private Date fromDate;
	private int pageSize;
	private String registerCode;

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}
}

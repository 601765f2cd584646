// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOUpdateSalesManReq extends NaMaDTO {

	private String invoiceCode;
	private EntityReferenceData employee;

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public EntityReferenceData getEmployee() {
		return employee;
	}

	public void setEmployee(EntityReferenceData employee) {
		this.employee = employee;
	}
}

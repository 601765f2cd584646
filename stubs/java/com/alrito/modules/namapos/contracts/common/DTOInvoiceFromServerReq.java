// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;

public class DTOInvoiceFromServerReq extends NaMaDTO {

	private String invoiceCode;
	private String docType;

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}
}

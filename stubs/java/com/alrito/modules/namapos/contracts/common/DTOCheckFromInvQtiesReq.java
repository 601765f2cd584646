// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.NaMaDTO;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;

public class DTOCheckFromInvQtiesReq extends NaMaDTO {

	private DTOAbsPOSSalesDoc document;
	private String invoiceCode;

	public DTOAbsPOSSalesDoc getDocument() {
		return document;
	}

	public void setDocument(DTOAbsPOSSalesDoc document) {
		this.document = document;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}
}

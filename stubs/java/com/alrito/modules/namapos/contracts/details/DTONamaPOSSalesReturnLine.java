// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public class DTONamaPOSSalesReturnLine extends DTOAbsPOSSalesLine {
	private BigDecimal fromDocQty;
	private Boolean srcInvoiceFromAnotherRegistr;
	private EntityReferenceData srcInvoiceRegister;

	public void setFromDocQty(BigDecimal fromDocQty) {
		this.fromDocQty = fromDocQty;
	}

	public void setSrcInvoiceFromAnotherRegistr(Boolean srcInvoiceFromAnotherRegistr) {
		this.srcInvoiceFromAnotherRegistr = srcInvoiceFromAnotherRegistr;
	}

	public void setSrcInvoiceRegister(EntityReferenceData srcInvoiceRegister) {
		this.srcInvoiceRegister = srcInvoiceRegister;
	}
}

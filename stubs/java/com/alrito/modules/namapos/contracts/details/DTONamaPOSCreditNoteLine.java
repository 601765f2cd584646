// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import java.math.BigDecimal;

public class DTONamaPOSCreditNoteLine extends NaMaDTO {
	private BigDecimal amount;
	private String invoiceCode;
	private String registerCode;
	private String invoiceEntityType;
	private String invoiceId;

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setInvoiceEntityType(String invoiceEntityType) {
		this.invoiceEntityType = invoiceEntityType;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
}

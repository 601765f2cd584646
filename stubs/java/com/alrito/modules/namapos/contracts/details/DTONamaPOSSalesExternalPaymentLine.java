// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public class DTONamaPOSSalesExternalPaymentLine extends NaMaDTO {
	private String invCode;
	private EntityReferenceData paymentDocument;
	private BigDecimal paymentValue;

	public void setInvCode(String invCode) {
		this.invCode = invCode;
	}

	public EntityReferenceData getPaymentDocument() {
		return paymentDocument;
	}

	public void setPaymentDocument(EntityReferenceData paymentDocument) {
		this.paymentDocument = paymentDocument;
	}

	public BigDecimal getPaymentValue() {
		return paymentValue;
	}

	public void setPaymentValue(BigDecimal paymentValue) {
		this.paymentValue = paymentValue;
	}
}

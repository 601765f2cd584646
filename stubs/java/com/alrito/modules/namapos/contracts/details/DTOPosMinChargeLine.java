// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;
import java.util.Date;

public class DTOPosMinChargeLine extends NaMaDTO {
	private Date fromDate;
	private EntityReferenceData invoiceClassification;
	private BigDecimal minChargeValue;
	private Date toDate;

	public Date getFromDate() {
		return fromDate;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public BigDecimal getMinChargeValue() {
		return minChargeValue;
	}

	public Date getToDate() {
		return toDate;
	}
}

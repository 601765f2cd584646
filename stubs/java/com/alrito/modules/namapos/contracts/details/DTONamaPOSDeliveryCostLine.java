// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;
import java.util.Date;

public class DTONamaPOSDeliveryCostLine extends NaMaDTO {
	private EntityReferenceData customer;
	private BigDecimal deliveryCost;
	private Date fromDate;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData region;
	private Date toDate;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public BigDecimal getDeliveryCost() {
		return deliveryCost;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public EntityReferenceData getRegion() {
		return region;
	}

	public Date getToDate() {
		return toDate;
	}
}

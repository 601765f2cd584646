package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSInvoiceClassification;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;
import java.util.UUID;

/**
 * Base of a settings line that adds a special item (minimum charge, service charge, delivery
 * cost) to a document: the period it applies in and, when set, the only invoice classification it
 * applies to.
 */
@MappedSuperclass
public abstract class POSSpecialItemLine {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@Temporal(TemporalType.TIMESTAMP)
	private Date fromDate;
	@Temporal(TemporalType.TIMESTAMP)
	private Date toDate;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;

	/**
	 * The id is generated on first read, so a new line has one before it is saved.
	 */
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}
}

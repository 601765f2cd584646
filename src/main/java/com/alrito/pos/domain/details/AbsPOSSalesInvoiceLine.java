/*
 * Base for sales invoice lines: attaches an AbsPOSSalesLine to its parent POSSalesInvoice and
 * records how much of the line has been returned. The invoice is hidden from JSON and XML output
 * and is loaded lazily through POSPersister.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSSalesInvoice;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;

@SuppressWarnings("serial")
@MappedSuperclass
@XmlRootElement
public abstract class AbsPOSSalesInvoiceLine extends AbsPOSSalesLine {

	@JoinColumn(name = "invoice_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesInvoice invoice;

	@Column(precision = 20, scale = 10)
	private BigDecimal returnedQty;

	@Override
	public AbsPOSSales fetchSalesDoc() {
		// Serves the materialized invoice as the generic sales document.
		return getInvoice();
	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// The cast throws ClassCastException if anything other than a POSSalesInvoice is passed.
		setInvoice((POSSalesInvoice) invoice);
	}

	@Override
	public void assignIds() {
		// The returned id is discarded. The call is made only for its effect.
		getId();
	}

	@XmlTransient
	public POSSalesInvoice getInvoice() {
		return invoice = POSPersister.materialize(POSSalesInvoice.class, invoice);
	}

	public void setInvoice(POSSalesInvoice parent) {
		this.invoice = parent;
	}

	public BigDecimal getReturnedQty() {
		// Null and zero both come back as BigDecimal.ZERO, so callers can do arithmetic without a
		// null check.
		if (ObjectChecker.isEmptyOrZero(returnedQty))
			return BigDecimal.ZERO;
		return returnedQty;
	}

	public void setReturnedQty(BigDecimal returnedQty) {
		this.returnedQty = returnedQty;
	}

}

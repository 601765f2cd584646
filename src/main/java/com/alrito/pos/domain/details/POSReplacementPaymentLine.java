/*
 * Mapped superclass for payment lines that belong to a POSSalesReplacement. Its fields map into
 * each concrete subclass's table.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSSalesReplacement;

import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.Date;

@MappedSuperclass
public abstract class POSReplacementPaymentLine extends AbsPOSPaymentLine {

	/**
	 * The invoice is loaded lazily through invoice_id, and getInvoice replaces it with the
	 * materialized instance.
	 */
	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesReplacement invoice;

	public POSSalesReplacement getInvoice() {
		return invoice = POSPersister.materialize(POSSalesReplacement.class, invoice);
	}

	public void setInvoice(POSSalesReplacement invoice) {
		this.invoice = invoice;
	}

	@Override
	public void assignIds() {
		getId();
	}

	/**
	 * Left empty, so this level adds no list setup.
	 */
	@Override
	public void initializeLists() {
	}

	/**
	 * The generic AbsPOSSales is cast to POSSalesReplacement. Any other sales type throws
	 * ClassCastException.
	 */
	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		setInvoice((POSSalesReplacement) invoice);
	}

	/**
	 * Reads the field directly instead of going through getInvoice, so the invoice must already be
	 * set.
	 */
	@Override
	public Date fetchValueDate() {
		return invoice.getValueDate();
	}

}

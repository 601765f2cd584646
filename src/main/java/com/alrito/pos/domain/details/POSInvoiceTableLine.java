/*
 * Ties a sales table line to the sales invoice that owns it; updateInvoice is the untyped hook
 * that sets the link.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSSalesInvoice;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@Entity
@XmlRootElement
public class POSInvoiceTableLine extends AbsPOSSalesTableLine {

	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesInvoice invoice;

	@Override
	public void assignIds() {
		getId();
	}

	/**
	 * Excluded from XML binding, so the line does not serialise its owning invoice.
	 */
	@XmlTransient
	public POSSalesInvoice getInvoice() {
		return invoice = POSPersister.materialize(POSSalesInvoice.class, invoice);
	}

	public void setInvoice(POSSalesInvoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void updateInvoice(Object invoice) {
		setInvoice((POSSalesInvoice) invoice);

	}

}

/*
 * Table line owned by an order reservation, with a lazy many-to-one back reference. updateInvoice
 * takes an untyped object and casts it to POSOrderReservation. The getter materializes the
 * reference and is left out of XML output.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSOrderReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@Entity
@XmlRootElement
public class POSReservationTableLine extends AbsPOSSalesTableLine {

	@JoinColumn(name = "invoice_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSOrderReservation invoice;

	@Override
	public void assignIds() {
		this.getId();

	}

	/**
	 * XmlTransient keeps the back reference to the reservation out of the XML form of this line.
	 */
	@XmlTransient
	public POSOrderReservation getInvoice() {
		this.invoice = POSPersister.materialize(POSOrderReservation.class, invoice);
		return invoice;
	}

	public void setInvoice(POSOrderReservation invoice) {
		this.invoice = invoice;
	}

	@Override
	public void updateInvoice(Object invoice) {
		// Any object that is not a POSOrderReservation causes a ClassCastException here.
		this.setInvoice((POSOrderReservation) invoice);

	}

}

/*
 * Persists one sales line of an order reservation, on the shared sales-line base. It links the
 * line back to its reservation, which is how the base class reaches the owning sales document.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.POSOrderReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class POSOrderReservationLine extends AbsPOSSalesLine {

	/**
	 * Lazy and hidden from Jackson, so serializing a line does not pull in its reservation.
	 */
	@JoinColumn(name = "reservation_id")
	@JsonIgnore
	@ManyToOne(fetch = FetchType.LAZY)
	private POSOrderReservation reservation;

	/**
	 * Calls getId only to force the inherited id to be assigned before saving.
	 */
	@Override
	public void assignIds() {
		getId();
	}

	/**
	 * The document passed in must be a POSOrderReservation, or the cast throws ClassCastException.
	 */
	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		this.setReservation((POSOrderReservation) invoice);
	}

	/**
	 * Goes through getReservation, so the returned document is already materialized.
	 */
	@Override
	public AbsPOSSales fetchSalesDoc() {
		return getReservation();
	}

	/**
	 * Materializes the lazy reference and stores the result back in the field.
	 */
	public POSOrderReservation getReservation() {
		reservation = POSPersister.materialize(POSOrderReservation.class, reservation);
		return reservation;
	}

	public void setReservation(POSOrderReservation reservation) {
		this.reservation = reservation;
	}

}

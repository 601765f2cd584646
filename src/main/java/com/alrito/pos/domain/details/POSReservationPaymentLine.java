/*
 * Payment taken against an order reservation. The constructor passes the method name and value to
 * the base, then sets the authorization number, method id and cash flag. updateInvoice binds the
 * line to its reservation and requires a POSOrderReservation. origin returns that reservation,
 * getAmount returns the stored value unchanged, and the value date is read from the reservation.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSOrderReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
@XmlRootElement
public class POSReservationPaymentLine extends AbsPOSPaymentLine {

	@JoinColumn(name = "reservation_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSOrderReservation reservation;

	public POSReservationPaymentLine(String methodName, UUID method_id, BigDecimal value, String authorizationNumber,
			Boolean cash) {
		super(methodName, value);
		this.setAuthorizationNumber(authorizationNumber);
		this.setMethod_id(method_id);
		this.setCash(cash);

	}

	public POSReservationPaymentLine() {
		super();
	}

	public POSOrderReservation getReservation() {
		// Runs the lazy reference through POSPersister.materialize and keeps the result in the
		// field.
		this.reservation = POSPersister.materialize(POSOrderReservation.class, reservation);
		return reservation;
	}

	public void setReservation(POSOrderReservation reservation) {
		this.reservation = reservation;
	}

	@Override
	public void assignIds() {
		this.getId();

	}

	@Override
	public void updateInvoice(AbsPOSSales invoice) {
		// The cast throws ClassCastException if any other AbsPOSSales subtype is passed in.
		this.setReservation((POSOrderReservation) invoice);

	}

	@Override
	public POSMasterFile origin() {
		// Returns the field directly, without the materialize step that getReservation performs.
		return this.reservation;
	}

	@Override
	public BigDecimal getAmount() {
		// Counts as a positive amount, e.g. a stored value of 100 yields 100.
		return this.getValue();
	}

	@Override
	public Date fetchValueDate() {
		// Needs a reservation to be set; with a null reservation this throws NullPointerException.
		return reservation.getValueDate();
	}
}

/*
 * An inventory line tied lazily to a shift and built from a payment way and value through the base
 * constructor. Besides the base amounts, it stores three opening figures as plain values: actual
 * remaining, accountant remaining and difference. The shift supplies the origin, code, date and
 * time. The code, date and time methods read the field directly, so they need the shift already
 * set.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSShift;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;

@Entity
public class POSShiftLine extends AbsPOSInventoryLine {
	@JoinColumn(name = "shift_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSShift shift;
	
	/**
	 * Plain stored opening figures. Nothing here computes openDifference from the other two, so
	 * callers must keep them consistent.
	 */
	private BigDecimal openActualRemaining;
	private BigDecimal openAccountantRemaining;
	private BigDecimal openDifference;
	
	
	public BigDecimal getOpenActualRemaining() {
		return openActualRemaining;
	}

	public void setOpenActualRemaining(BigDecimal openActualRemaining) {
		this.openActualRemaining = openActualRemaining;
	}

	public BigDecimal getOpenAccountantRemaining() {
		return openAccountantRemaining;
	}

	public void setOpenAccountantRemaining(BigDecimal openAccountantRemaining) {
		this.openAccountantRemaining = openAccountantRemaining;
	}

	public BigDecimal getOpenDifference() {
		return openDifference;
	}

	public void setOpenDifference(BigDecimal openDifference) {
		this.openDifference = openDifference;
	}

	public POSShiftLine() {
	}
	public POSShiftLine(String paymentWay, BigDecimal value) {
		// Passes both values to the base inventory-line constructor.
		super(paymentWay, value);		
	}

	public POSShift getShift() {
		return shift = POSPersister.materialize(POSShift.class, shift);
	}

	public void setShift(POSShift shift) {
		this.shift = shift;
	}

	@Override
	public POSMasterFile origin() {
		// Returns the raw field, which may be null. The three methods below dereference it and
		// throw NullPointerException when it is null.
		return shift;
	}

	@Override
	public String getShiftCode() {
		return shift.getCode();
	}

	@Override
	public Date fetchValueDate() {
		return shift.getShiftDate();
	}

	@Override
	public Date fetchValueTime() {
		return shift.fetchTime();
	}
}

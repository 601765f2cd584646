/*
 * An inventory line of a shift opening, tied lazily to its shift, which supplies the origin, code,
 * date and time. getShift materializes and caches the link. origin returns the raw field, and the
 * code, date and time methods dereference it directly, so they throw NullPointerException when no
 * shift is set.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSShiftOpen;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.Date;

@Entity
public class POSShiftOpenLine extends AbsPOSInventoryLine {
	@JoinColumn(name = "shift_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSShiftOpen shift;

	public POSShiftOpen getShift() {
		return shift = POSPersister.materialize(POSShiftOpen.class, shift);
	}

	public void setShift(POSShiftOpen shift) {
		this.shift = shift;
	}

	@Override
	public POSMasterFile origin() {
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

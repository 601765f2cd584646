/*
 * An inventory line of a shift close, tied lazily to its shift, which supplies the code, date and
 * time that the base class asks for. Its amount depends on whether it is a cash line and on the
 * config flag for resetting cash at shift close.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSShiftClose;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;

@Entity
public class POSShiftCloseLine extends AbsPOSInventoryLine {
	@JoinColumn(name = "shift_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSShiftClose shift;

	public POSShiftClose getShift() {
		return shift = POSPersister.materialize(POSShiftClose.class, shift);
	}

	public void setShift(POSShiftClose shift) {
		this.shift = shift;
	}

	@Override
	public POSMasterFile origin() {
		// origin returns the raw field and may be null. The code, date and time methods below
		// dereference it directly, so they throw NullPointerException when no shift is set.
		return shift;
	}

	@Override
	public String getShiftCode() {
		return shift.getCode();
	}
	
	@Override
	public BigDecimal getAmount() {
		// A cash line returns the difference when the flag is false or unset. Otherwise, for
		// example on any non-cash line, it returns the accountant remaining with its sign flipped,
		// so 50 becomes -50.
		if(isCash() && ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getShiftCloseResetCash())) {
			return getDifference();
		}
		return getAccountantRemaining().negate();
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

/*
 * A persistent shift with an ordered list of inventory lines and a closed flag that decides which
 * document it stands for. While open it reports as a shift opening, and setSent records the
 * opening's sent state in its own field. Once closed it reports as a shift closing, and setSent
 * goes to the inherited flag. updateDetails refills the line list in place and turns empty or zero
 * actual remaining quantities into zero.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.POSShiftLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@Entity
public class POSShift extends AbsPOSShiftInventory<NaMaDTO> {

	private boolean closed;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "shift")
	@OrderColumn(name = "lineNumber")
	private List<POSShiftLine> details;
	
	/**
	 * Sent state of the opening, used by setSent only while the shift is open.
	 */
	private Boolean openingSent = false;

	public POSShift() {
	}

	/**
	 * Sets the date, time and register, found by code, and starts with an empty line list. A shift
	 * made by the no-argument constructor has null details until updateDetails runs.
	 */
	public POSShift(String shiftCode, Date date, String shiftTime, String registerCode) {
		super(shiftCode);
		setShiftDate(date);
		setTime(shiftTime);
		updateRegistery(registerCode);
		setDetails(new ArrayList<POSShiftLine>());
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public List<POSShiftLine> getDetails() {
		return details;
	}

	public void setDetails(List<POSShiftLine> details) {
		this.details = details;
	}

	@Override
	public List<? extends AbsPOSInventoryLine> fetchDetails() {
		return getDetails();
	}

	/**
	 * The line owns the "shift" relation, so this back reference ties it to this shift. The cast
	 * requires a POSShiftLine.
	 */
	@Override
	protected void updateShiftOrInventory(AbsPOSInventoryLine l) {
		((POSShiftLine) l).setShift(this);
	}

	@Override
	public void updateDetails(List<? extends AbsPOSInventoryLine> list) {
		for (AbsPOSInventoryLine line : list) {
			// For example, a null actual remaining becomes BigDecimal.ZERO before the lines are
			// stored.
			if (ObjectChecker.isEmptyOrZero(line.getActualRemaining())) {
				line.setActualRemaining(BigDecimal.ZERO);
			}
		}
		// Covers shifts made by the no-argument constructor, whose details start as null.
		if (getDetails() == null) {
			setDetails(new ArrayList<>());
		}
		getDetails().clear();
		// Unchecked cast, so every element must be a POSShiftLine. Clearing and refilling keeps
		// the same list instance.
		getDetails().addAll((Collection<? extends POSShiftLine>) list);
	}

	@Override
	public AbsPOSInventoryLine createLine() {
		return new POSShiftLine();
	}

	@Override
	public String calcNamaEntityType() {
		if (isClosed()) {
			return "POSShiftClosing";
		} else {
			return "POSShiftOpening";
		}
	}

	// an open shift tracks the sending of its opening separately
	@Override
	public void setSent(Boolean t) {
		if (!isClosed()) {
			setOpeningSent(t);
		} else {
			super.setSent(t);
		}
	}

	public Boolean getOpeningSent() {
		return openingSent;
	}

	public void setOpeningSent(Boolean openingSent) {
		this.openingSent = openingSent;
	}

	@Override
	public NaMaDTO toDTO() {
		return null;
	}
}

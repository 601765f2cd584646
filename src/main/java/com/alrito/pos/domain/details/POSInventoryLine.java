/*
 * Holds one persisted inventory line that belongs to a POSInventory. Its origin, shift code and
 * value date all come from that inventory.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSInventory;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;

@Entity
public class POSInventoryLine extends AbsPOSInventoryLine {

	@JoinColumn(name = "inventory_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInventory inventory;

	public POSInventoryLine() {
		super();
	}

	public POSInventoryLine(String paymentWay, BigDecimal value) {
		super(paymentWay, value);
	}

	public POSInventory getInventory() {
		return inventory = POSPersister.materialize(POSInventory.class, inventory);
	}

	public void setInventory(POSInventory inventory) {
		this.inventory = inventory;
	}

	/**
	 * origin, getShiftCode and fetchValueDate read the inventory field directly, without
	 * materialize. getShiftCode and fetchValueDate throw NullPointerException when no inventory is
	 * set.
	 */
	@Override
	public POSMasterFile origin() {
		return inventory;
	}

	@Override
	public String getShiftCode() {
		return inventory.getShiftCode();
	}

	@Override
	public Date fetchValueDate() {
		// The value date is the inventory's shift date.
		return inventory.getShiftDate();
	}

}

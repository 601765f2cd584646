/*
 * Stores one minimum-charge line as a JPA entity on top of POSSpecialItemLine. It links lazily to
 * its PosMinCharge setting, which is materialized on read, and keeps the charge amount.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.PosMinCharge;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;

@Entity
public class PosMinChargeLine extends POSSpecialItemLine implements POSSavable {

	/**
	 * The link uses the minCharge_id join column.
	 */
	@JoinColumn(name = "minCharge_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private PosMinCharge minCharge;
	/**
	 * This annotation applies to minChargeValue despite the blank line: 20 digits in total with 10
	 * after the point, e.g. 1234567890.0123456789.
	 */
	@Column(precision = 20, scale = 10)

	private BigDecimal minChargeValue;

	public PosMinCharge getMinCharge() {
		minCharge = POSPersister.materialize(PosMinCharge.class, minCharge);
		return minCharge;
	}

	public void setMinCharge(PosMinCharge minCharge) {
		this.minCharge = minCharge;
	}

	public BigDecimal getMinChargeValue() {
		return minChargeValue;
	}

	public void setMinChargeValue(BigDecimal minChargeValue) {
		this.minChargeValue = minChargeValue;
	}

}

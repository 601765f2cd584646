/*
 * Stores one delivery-cost line as a JPA entity built on POSSpecialItemLine. It links to a
 * PosDeliveryCost setting and a PosAddressRegion, and keeps a cost amount and a customer
 * reference. Both entity links are lazy, and each read passes them through
 * POSPersister.materialize and stores the result back in the field.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDeliveryCost;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;

@Entity
public class PosDeliveryCostLine extends POSSpecialItemLine implements POSSavable {

	/**
	 * Lazy link to the delivery cost setting through the posDeliveryCost_id column.
	 */
	@JoinColumn(name = "posDeliveryCost_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private PosDeliveryCost posDeliveryCost;
	/**
	 * No join column is named, so the persistence provider's default column name is used for the
	 * region link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private PosAddressRegion addressRegion;
	/**
	 * Allows up to 20 digits, 10 of them after the point, so the integer part can have at most 10
	 * digits, e.g. 1234567890.0123456789.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal deliveryCost;

	private POSEntityRefData customerRef;

	public PosAddressRegion getAddressRegion() {
		// The materialized region is kept in the field, so the next call returns the same
		// instance.
		addressRegion = POSPersister.materialize(PosAddressRegion.class, addressRegion);
		return addressRegion;
	}

	public void setAddressRegion(PosAddressRegion addressRegion) {
		this.addressRegion = addressRegion;
	}

	public PosDeliveryCost getPosDeliveryCost() {
		posDeliveryCost = POSPersister.materialize(PosDeliveryCost.class, posDeliveryCost);
		return posDeliveryCost;
	}

	public void setPosDeliveryCost(PosDeliveryCost posDeliveryCost) {
		this.posDeliveryCost = posDeliveryCost;
	}

	public BigDecimal getDeliveryCost() {
		return deliveryCost;
	}

	public void setDeliveryCost(BigDecimal deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	public POSEntityRefData getCustomerRef() {
		return customerRef;
	}

	public void setCustomerRef(POSEntityRefData customerRef) {
		this.customerRef = customerRef;
	}

}

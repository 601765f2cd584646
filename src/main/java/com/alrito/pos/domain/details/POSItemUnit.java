/*
 * Stores one unit entry for an item code as a JPA entity, on top of the shared item-code fields
 * inherited from AbsPOSSpecialItemCode. It holds the unit reference, a rate to the base unit, and
 * default, minimum and maximum prices.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSUnit;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;

@Entity
public class POSItemUnit extends AbsPOSSpecialItemCode {

	/**
	 * Loaded lazily, so read it through getUnit rather than the raw field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit unit;
	/**
	 * Every decimal here is precision 20, scale 10: up to 10 digits before the point and 10 after,
	 * e.g. 1234567890.0123456789.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal rateToBase;
	@Column(precision = 20, scale = 10)
	private BigDecimal defaultPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal minPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxPrice;

	/**
	 * Adds no logic to the parent getter; the annotations only keep the owning item out of JAXB
	 * and Jackson output.
	 */
	@Override
	@XmlTransient
	@JsonIgnore
	public POSItem getPosItem() {
		return super.getPosItem();
	}

	/**
	 * Passes the lazy reference through POSPersister.materialize and writes the result back into
	 * the field, so later reads reuse the returned object.
	 */
	public POSUnit getUnit() {
		unit = POSPersister.materialize(POSUnit.class, this.unit);
		return unit;
	}

	public void setUnit(POSUnit unit) {
		this.unit = unit;
	}

	/**
	 * This accessor pair, spelled getReteToBase and setReteToBase, reads and writes the rateToBase
	 * field.
	 */
	public BigDecimal getReteToBase() {
		return rateToBase;
	}

	public void setReteToBase(BigDecimal reteToBase) {
		this.rateToBase = reteToBase;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

}

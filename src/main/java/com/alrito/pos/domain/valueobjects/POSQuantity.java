/*
 * Embeddable amount paired with a lazily loaded unit of measure, with converters to and from the
 * supply-chain DTORawQuantity. Reads go through getters that normalise: getValue substitutes zero
 * and getUom materialises the unit. As a result, the converters and cloneData copy the normalised
 * data.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSUnit;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;

@Embeddable
public class POSQuantity {

	/**
	 * Allows up to 20 digits, 10 of them after the decimal point.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal value;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit uom;

	public POSQuantity() {

	}

	public POSQuantity(BigDecimal val, POSUnit uom) {
		setValue(val);
		setUom(uom);
	}

	/**
	 * Looks the unit up by its code through POSPersister before storing it.
	 */
	public POSQuantity(BigDecimal val, String uomCode) {
		setValue(val);
		setUom(POSPersister.<POSUnit>findByCode(POSUnit.class, uomCode));
	}

	/**
	 * Returns BigDecimal.ZERO whenever ObjectChecker.isEmptyOrZero flags the stored value, while
	 * the field itself keeps what was set.
	 */
	public BigDecimal getValue() {
		if (ObjectChecker.isEmptyOrZero(value))
			return BigDecimal.ZERO;
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Replaces the field with the unit returned by POSPersister.materialize, so later calls reuse
	 * that instance.
	 */
	public POSUnit getUom() {
		return uom = POSPersister.materialize(POSUnit.class, uom);
	}

	public void setUom(POSUnit uom) {
		this.uom = uom;
	}

	public static POSQuantity fromDTORawQuantity(DTORawQuantity dtoQty, POSSavable requester) {
		POSQuantity qty = new POSQuantity();
		qty.setUom(requester.fromReference(dtoQty.getUom()));
		qty.setValue(dtoQty.getValue());
		return qty;
	}

	public static DTORawQuantity toDTORawQuantity(POSQuantity qty) {
		DTORawQuantity rawQty = new DTORawQuantity();
		rawQty.setUom(POSSavable.staticToReference(qty.getUom()));
		rawQty.setValue(qty.getValue());
		return rawQty;
	}

    public POSQuantity cloneData() {
		POSQuantity rawQuantity = new POSQuantity();
		rawQuantity.setUom(getUom());
		rawQuantity.setValue(getValue());
		return rawQuantity;
    }
}

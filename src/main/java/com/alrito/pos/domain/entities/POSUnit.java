/*
 * Keeps a unit of measure locally with its number of fraction decimal places and an alternate
 * code, both copied from DTOUOM in updateData after the base fields. It has no child lists, so
 * initializeLists does nothing, and it reports the entity type "UOM".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOUOM;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSUnit extends POSMasterFile<DTOUOM> {

	private Integer fractionDecimalPlaces;
	private String altCode;

	public POSUnit() {
		super();
	}

	public POSUnit(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	public Integer getFractionDecimalPlaces() {
		return fractionDecimalPlaces;
	}

	public void setFractionDecimalPlaces(Integer fractionDecimalPlaces) {
		this.fractionDecimalPlaces = fractionDecimalPlaces;
	}

	public String getAltCode() {
		return altCode;
	}

	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}

	@Override
	public void initializeLists() {
	}

	@Override
	public void updateData(DTOUOM dtoUom) {
		super.updateData(dtoUom);
		this.setFractionDecimalPlaces(dtoUom.getFractionDecimalPlaces());
		this.setAltCode(dtoUom.getAltCode());
	}

	@Override
	public String calcNamaEntityType() {
		return "UOM";
	}

}

/*
 * Maps a manufacturer code, with the unit it is expressed in, to a JPA entity on the shared
 * special item-code base. updateDate fills it from the supply-chain DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.supplychain.contracts.details.DTOManufacturerItemCode;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSUnit;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSManufacturerItemCode extends AbsPOSSpecialItemCode {

	@JoinColumn(name = "posUnit")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSUnit posUnit;

	public POSUnit getPosUnit() {
		return posUnit;
	}

	public void setPosUnit(POSUnit posUnit) {
		this.posUnit = posUnit;
	}

	/**
	 * Copies the id, the code and the unit from the DTO. UUID.fromString throws if the DTO id is
	 * null or not UUID text. The cast fails with ClassCastException if the resolved reference is
	 * not a POSUnit.
	 */
	public void updateDate(DTOManufacturerItemCode dtoManufacturerItemCode) {
		setId(UUID.fromString(dtoManufacturerItemCode.getId()));
		setCode(dtoManufacturerItemCode.getCode());
		setPosUnit((POSUnit) POSSavable.staticFromReference(dtoManufacturerItemCode.getUom()));
	}

}

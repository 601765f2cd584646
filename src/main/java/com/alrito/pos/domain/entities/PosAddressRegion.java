/*
 * Persisted address region master record whose DTO update only delegates to the base class, adding
 * no fields of its own.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOAddressRegion;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class PosAddressRegion extends POSMasterFile<DTOAddressRegion> {

	@Override
	public String calcNamaEntityType() {
		return "AddressRegion";
	}
	
	@Override
	public void updateData(DTOAddressRegion object) {
		super.updateData(object);
	}

}

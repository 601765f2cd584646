/*
 * Stores a supplier as a plain master-file record with only the base fields and no child lists,
 * reporting the entity type "Supplier".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.commonbasic.contracts.entities.DTOSupplier;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSVendor extends POSMasterFile<DTOSupplier> {

	public POSVendor() {
		super();
	}

	public POSVendor(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	@Override
	public void initializeLists() {
	}

	@Override
	public String calcNamaEntityType() {
		return "Supplier";
	}

}

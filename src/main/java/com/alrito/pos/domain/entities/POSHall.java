/*
 * POS copy of a hall; it has no fields or collections of its own, so initializeLists has nothing
 * to load.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.entities.DTONamaPOSHall;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSHall extends POSMasterFile<DTONamaPOSHall> {

	
	@Override
	public void initializeLists() {
		
	}

	@Override
	public String calcNamaEntityType() {
		
		return "NamaPOSHall";
	}

}

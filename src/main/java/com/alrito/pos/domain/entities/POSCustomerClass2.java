/*
 * Persistent second customer class record that adds to POSMasterFile only its entity type,
 * "CustomerClass2".
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.basic.contracts.entities.DTOCustomerClass2;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSCustomerClass2 extends POSMasterFile<DTOCustomerClass2> {

	@Override
	public String calcNamaEntityType() {
		return "CustomerClass2";
	}

}

/*
 * Models a table synchronised from the server, lazily linked to its hall. updateData applies the
 * common master-file data first and then resolves the hall reference. getPosHall replaces the lazy
 * field with the result of POSPersister.materialize.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.entities.DTONamaPOSTable;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

@Entity
public class POSTable extends POSMasterFile<DTONamaPOSTable> {
	@ManyToOne(fetch = FetchType.LAZY)
	private POSHall posHall;

	public POSHall getPosHall() {
		return posHall = POSPersister.materialize(POSHall.class, posHall);
	}

	public void setPosHall(POSHall posHall) {
		this.posHall = posHall;
	}

	@Override
	public void updateData(DTONamaPOSTable object) {
		super.updateData(object);
		setPosHall((POSHall) fromReference(object.getHall()));
	}
	@Override
	public void initializeLists() {
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSTable";
	}

}

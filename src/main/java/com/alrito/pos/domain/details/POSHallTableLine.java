/*
 * Holds one persisted row that links a hall to a table, optionally under a register, and can be
 * built from a DTO table line. Its id is created lazily on the first call to getId or assignIds.
 * Each lazy reference getter passes its field through POSPersister.materialize and stores the
 * result back in that field.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSTableLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSTable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSHallTableLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSTable posTable;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSHall posHall;

	public POSHallTableLine() {
		super();
	}

	/**
	 * Joined through register_id. The DTO constructor does not set it.
	 */
	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	public POSRegistery getRegister() {
		return register = POSPersister.materialize(POSRegistery.class, register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	/**
	 * Fills only the hall and table, casting each fromReference result. The id is left for getId
	 * to generate, and the register is left null.
	 */
	public POSHallTableLine(DTONamaPOSTableLine dtoNamaPOSTableLine) {
		super();
		setPosHall((POSHall) fromReference(dtoNamaPOSTableLine.getHall()));
		setPosTable((POSTable) fromReference(dtoNamaPOSTableLine.getTable()));
	}

	@Override
	public void assignIds() {
		getId();
	}

	@Override
	public UUID getId() {
		// The first read creates an id with POSUUIDUtil.genUUID, and later reads return that same
		// value. setId can replace it, and setting it to null makes the next read generate a new
		// one.
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSTable getPosTable() {
		return posTable = POSPersister.materialize(POSTable.class, posTable);
	}

	public void setPosTable(POSTable posTable) {
		this.posTable = posTable;
	}

	public POSHall getPosHall() {
		return posHall = POSPersister.materialize(POSHall.class, posHall);
	}

	public void setPosHall(POSHall posHall) {
		this.posHall = posHall;
	}

}

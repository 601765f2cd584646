/*
 * Persistent link from a register to one POS user, with a lazily generated id. The DTO constructor
 * looks up the user by id through POSPersister instead of converting a reference.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterUserLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSUser;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryUserLine implements POSSavable {

	/**
	 * Unlike the other line entities, no column name or length is declared, so JPA defaults apply.
	 */
	@Id
	private UUID id;

	/**
	 * No fetch type is given, so JPA's many-to-one default of eager loading applies, joined on
	 * posUser_id.
	 */
	@ManyToOne
	@JoinColumn(name = "posUser_id")
	private POSUser posUser;

	public POSUser getPosUser() {
		return posUser;
	}

	public void setPosUser(POSUser posUser) {
		this.posUser = posUser;
	}

	public POSRegisteryUserLine() {
		super();
	}

	/**
	 * dto.getUser() must be non-null. The user is looked up by its id, and whatever
	 * POSPersister.findByID returns is stored, null included.
	 */
	public POSRegisteryUserLine(DTONamaPOSRegisterUserLine dto) {
		posUser = POSPersister.findByID(POSUser.class, dto.getUser().getId());
	}

	/**
	 * Generates and keeps a UUID on first read.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

}

/*
 * Persists one contact-info line that refers to a register by a bare UUID. Its own id is generated
 * lazily when getId is first called.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterContactInfoLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class POSRegisterContactInfoLine implements POSSavable {

	@Id
	private UUID id;
	private UUID registerId;

	public POSRegisterContactInfoLine() {
	}

	/**
	 * The DTO and its register must be non-null. UUID.fromString throws on a null or malformed id,
	 * and the line's own id stays null until getId runs.
	 */
	public POSRegisterContactInfoLine(DTONamaPOSRegisterContactInfoLine dto) {
		this.registerId = UUID.fromString(dto.getRegister().getId());
	}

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

	public UUID getRegisterId() {
		return registerId;
	}

	public void setRegisterId(UUID registerId) {
		this.registerId = registerId;
	}

}

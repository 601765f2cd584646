/*
 * Persisted line holding a single procedure name, which the second constructor copies from a
 * DTOPOSFavProcedureLine.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSFavProcedureLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class POSFavProcedureLine implements POSSavable {
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String posProcedure;

	public POSFavProcedureLine() {
		super();
	}

	/**
	 * Neither constructor sets an id; it is created later by getId or assignIds.
	 */
	public POSFavProcedureLine(DTOPOSFavProcedureLine line) {
		super();
		this.posProcedure = line.getPosProcedure();
	}

	@Override
	public UUID getId() {
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public String getPosProcedure() {
		return posProcedure;
	}

	public void setPosProcedure(String posProcedure) {
		this.posProcedure = posProcedure;
	}

	@Override
	public void assignIds() {
		// The generating getter is called for its side effect of filling in a missing id.
		getId();
	}

}

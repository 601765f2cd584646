/*
 * A persisted capability entry belonging to a security profile that holds the capability name as a
 * string. Building it from a profile-line transfer object copies only the capability. The owning
 * profile must be set separately through setPosSecurity. The id is produced by POSUUIDUtil on
 * first read.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.modules.namapos.contracts.details.DTOPOSSecurityProfileLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSSecurity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSSecurityLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * Lazy and left out of JSON. getPosSecurity returns the raw field with no materialize step,
	 * unlike the other lines in this package.
	 */
	@JsonIgnore
	@JoinColumn(name = "posSecurity_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSecurity posSecurity;
	private String capability;

	public POSSecurityLine() {
	}

	public POSSecurityLine(DTOPOSSecurityProfileLine line) {
		setCapability(line.getCapability());
	}

	@Override
	public UUID getId() {
		// The first read generates the id through POSUUIDUtil, so assignIds only needs to read it.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void assignIds() {
		getId();
	}

	public POSSecurity getPosSecurity() {
		return posSecurity;
	}

	public void setPosSecurity(POSSecurity posSecurity) {
		this.posSecurity = posSecurity;
	}

	public String getCapability() {
		return capability;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

}

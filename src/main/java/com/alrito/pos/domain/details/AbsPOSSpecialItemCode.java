/*
 * Base for extra codes attached to a POSItem. Each row pairs a code string with a lazily loaded
 * item reference and carries a UUID id generated on first read. Nothing here forces the id early,
 * so it is created when getId is first called.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSItem;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSSpecialItemCode {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String code;

	/**
	 * Joined on the posItem column and loaded only when getPosItem is called.
	 */
	@JoinColumn(name = "posItem")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem posItem;

	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public POSItem getPosItem() {
		// Keeps the materialized item in the field, so repeated reads do not reload it.
		return posItem = POSPersister.materialize(POSItem.class, posItem);
	}

	public void setPosItem(POSItem posItem) {
		this.posItem = posItem;
	}
	
}

/*
 * Mapped superclass holding the columns shared by field-line entities: a lazily generated UUID
 * key, a lazy many-to-one link to the PosUISettings row through posSettings_id, and the field and
 * widthSize strings. getPosSettings passes the stored reference through POSPersister.materialize
 * and keeps what it returns, and assignIds makes sure the key exists.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.PosUISettings;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSFieldLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "posSettings_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private PosUISettings posSettings;

	private String field;
	private String widthSize;

	@Override
	public UUID getId() {
		// The key is created on first read, so any caller of getId, assignIds included, fixes it;
		// setId can still replace it afterwards.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public PosUISettings getPosSettings() {
		return posSettings = POSPersister.materialize(PosUISettings.class, posSettings);
	}

	public void setPosSettings(PosUISettings posSettings) {
		this.posSettings = posSettings;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getWidthSize() {
		return widthSize;
	}

	public void setWidthSize(String widthSize) {
		this.widthSize = widthSize;
	}

	@Override
	public void assignIds() {
		getId();
	}

}

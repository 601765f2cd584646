/*
 * Base for search-dialogue settings lines, each pairing an entity type name with a field id under
 * a UUID key. The key is generated on first read, and assignIds forces that before saving through
 * POSSavable.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSUISettingsSearchDialogueLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	/**
	 * Both values are free text; nothing here checks that the entity type or field exists.
	 */
	private String namaEntityType;
	private String fieldId;

	@Override
	public UUID getId() {
		// An id is made only when none is present, so an id set through setId is kept.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public String getNamaEntityType() {
		return namaEntityType;
	}

	public void setNamaEntityType(String namaEntityType) {
		this.namaEntityType = namaEntityType;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	@Override
	public void assignIds() {
		// Discards the id; the call only ensures one is assigned.
		getId();
	}

}

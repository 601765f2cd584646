/*
 * Persisted rule tying a field id, optionally scoped to an entity type, to a stored string of
 * allowed values. Its id is created on first read, and matches decides whether the rule covers a
 * given type and field.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class PosFieldAllowedValues implements POSSavable {
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	private String entityType;
	private String fieldId;
	private String allowedValues;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getAllowedValues() {
		return allowedValues;
	}

	public void setAllowedValues(String allowedValues) {
		this.allowedValues = allowedValues;
	}

	/**
	 * Generates a UUID on first call and keeps it, so assignIds only needs to call this method.
	 */
	@Override
	public UUID getId() {
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID val) {
		id = val;

	}

	@Override
	public void assignIds() {
		getId();

	}

	/**
	 * A blank entityType matches any type: with entityType null and fieldId "x", matches("Any",
	 * "x") is true. Once the type passes, the field ids must be equal.
	 */
	public boolean matches(String forType, String fieldId) {
		if (ObjectChecker.isNotEmptyOrNull(getEntityType()) && ObjectChecker.areNotEqual(getEntityType(), forType))
			return false;
		return ObjectChecker.areEqual(getFieldId(), fieldId);
	}

}

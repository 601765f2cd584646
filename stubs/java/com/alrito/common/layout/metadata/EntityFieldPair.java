// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;
import java.util.Objects;

/**
 * A field of an entity type, used as a map key. Its text form is "entityType:fieldId" (also
 * accepted by the one-text constructor, so JSON map keys can carry it).
 */
public class EntityFieldPair implements Serializable {
	private String entityType;
	private String fieldId;

	public EntityFieldPair() {
	}

	public EntityFieldPair(String key) {
		int colon = key.indexOf(':');
		this.entityType = colon < 0 ? key : key.substring(0, colon);
		this.fieldId = colon < 0 ? null : key.substring(colon + 1);
	}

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

	@Override
	public boolean equals(Object o) {
		return o instanceof EntityFieldPair other && Objects.equals(entityType, other.entityType)
				&& Objects.equals(fieldId, other.fieldId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entityType, fieldId);
	}

	@Override
	public String toString() {
		return entityType + ":" + fieldId;
	}
}

package com.alrito.pos.domain.entities;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.pos.application.POSSavable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Another code by which a record can be typed in a search box. The entity type is the server's
 * name for the record's type (the DTO name without its "DTO" prefix, as calcNamaEntityType gives
 * it), so a search can match it against the class it searches in.
 */
@Entity
public class POSAlias implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String entityType;
	@Column(length = 16)
	private UUID entityId;
	private String entityCode;

	public POSAlias() {
	}

	/**
	 * The id is derived from the record and the alias, so reading the same alias again updates its
	 * row instead of adding another.
	 */
	public POSAlias(MasterFileDTO entity, String alias) {
		String simpleName = entity.getClass().getSimpleName();
		this.entityType = simpleName.startsWith("DTO") ? simpleName.substring(3) : simpleName;
		this.entityId = ServerStringUtils.strToUUID(entity.getId());
		this.entityCode = alias;
		this.id = UUID.nameUUIDFromBytes((entityType + "|" + entity.getId() + "|" + alias).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public UUID getId() {
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public String getEntityType() {
		return entityType;
	}

	public UUID getEntityId() {
		return entityId;
	}

	public String getEntityCode() {
		return entityCode;
	}
}

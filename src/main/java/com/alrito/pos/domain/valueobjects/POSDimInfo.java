package com.alrito.pos.domain.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.UUID;

/**
 * One dimension (legal entity, sector, branch, department or analysis set) as its id and code.
 * The owners rename both columns per dimension.
 */
@Embeddable
public class POSDimInfo {

	@Column(length = 16)
	private UUID id;
	private String code;

	public POSDimInfo() {
	}

	public POSDimInfo(UUID id, String code) {
		this.id = id;
		this.code = code;
	}

	/** From a server reference; an empty reference gives an empty dimension. */
	public POSDimInfo(EntityReferenceData ref) {
		if (ref != null) {
			this.id = ServerStringUtils.strToUUID(ref.getId());
			this.code = ref.getCode();
		}
	}

	public UUID getId() {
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
}

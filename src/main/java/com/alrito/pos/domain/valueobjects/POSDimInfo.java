package com.alrito.pos.domain.valueobjects;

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

package com.alrito.pos.domain.valueobjects;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.UUID;

/**
 * A reference from a document to another record: its id and code, the kind of reference in the
 * POS, and the record's entity type on the server.
 */
@Embeddable
public class POSReference {

	@Column(length = 16)
	private UUID refId;
	private String refCode;
	private String refType;
	private String refNamaType;

	public UUID getRefId() {
		return refId;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getRefNamaType() {
		return refNamaType;
	}

	public void setRefNamaType(String refNamaType) {
		this.refNamaType = refNamaType;
	}
}

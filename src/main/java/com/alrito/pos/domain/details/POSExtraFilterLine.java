package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

/**
 * An extra condition a register adds when a field of a document type is searched: the document
 * type, the field and the filter text.
 */
@Entity
public class POSExtraFilterLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String documentType;
	private String fieldId;
	@Column(length = 4000)
	private String filter;

	public POSExtraFilterLine() {
	}

	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}

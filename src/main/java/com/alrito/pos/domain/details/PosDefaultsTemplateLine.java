/*
 * Persists one line of a defaults template as a JPA entity. For a given forType and field, the
 * line holds a default that is free text, a date, or a reference to another record, kept as an id,
 * a type, a code and two names. The DTO constructor copies these values from the transferred line.
 * The line is tied to its owning PosDefaultsTemplate through a lazily loaded many-to-one join. The
 * id is generated on first request, so getId or assignIds must run before saving if setId was
 * never called.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPosDefaultsTemplateLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.PosDefaultsTemplate;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.Date;
import java.util.UUID;

@Entity
public class PosDefaultsTemplateLine implements POSSavable {

	/**
	 * Stored in a 16-byte column, which matches the 128 bits of a UUID. It stays null until getId,
	 * assignIds or setId fills it.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * Owning template, loaded lazily through the defaultsTemplate_id join column. Jackson skips it
	 * when serializing the line.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "defaultsTemplate_id")
	@JsonIgnore
	private PosDefaultsTemplate defaultsTemplate;

	private String forType;
	private String field;
	private String refValueType;
	private String refValueCode;

	private String refValueName1;

	private String refValueName2;

	@Column(length = 16)
	private UUID refValueId;

	private Date dateValue;

	private String textValue;

	public PosDefaultsTemplateLine() {
	}

	/**
	 * Copies the DTO without assigning an id or an owner, so the caller must attach the template
	 * with setDefaultsTemplate and ensure an id before saving.
	 */
	public PosDefaultsTemplateLine(DTONamaPosDefaultsTemplateLine object) {
		setForType(object.getForType());
		setField(object.getField());
		setTextValue(object.getTextValue());
		setDateValue(object.getDateValue());
		// The five reference columns are set together from one refValue or cleared together, so
		// after construction they describe a single reference or none at all.
		if (ObjectChecker.isNotEmptyOrNull(object.getRefValue())) {
			// The DTO carries the referenced id as a string, and strToUUID converts it into the
			// UUID stored in refValueId.
			setRefValueId(ServerStringUtils.strToUUID(object.getRefValue().getId()));
			setRefValueType(object.getRefValue().getEntityType());
			setRefValueCode(object.getRefValue().getCode());
			setRefValueName1(object.getRefValue().getName1());
			setRefValueName2(object.getRefValue().getName2());
		} else {
			setRefValueType(null);
			setRefValueId(null);
			setRefValueCode(null);
			setRefValueName1(null);
			setRefValueName2(null);
		}

	}

	@Override
	public UUID getId() {
		// The first call creates and keeps a UUID. Every later call returns that same value until
		// setId replaces it.
		if (id == null)
			id = POSUUIDUtil.genUUID();

		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void assignIds() {
		// Called only for its side effect, so the id exists before the line is persisted.
		getId();
	}

	public PosDefaultsTemplate getDefaultsTemplate() {
		// The materialized result replaces the field, so later calls reuse that instance instead
		// of resolving it again.
		defaultsTemplate = POSPersister.materialize(PosDefaultsTemplate.class, defaultsTemplate);
		return defaultsTemplate;
	}

	public void setDefaultsTemplate(PosDefaultsTemplate defaultsTemplate) {
		this.defaultsTemplate = defaultsTemplate;
	}

	public String getForType() {
		return forType;
	}

	public void setForType(String forType) {
		this.forType = forType;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getRefValueType() {
		return refValueType;
	}

	public void setRefValueType(String refValueType) {
		this.refValueType = refValueType;
	}

	public UUID getRefValueId() {
		return refValueId;
	}

	public void setRefValueId(UUID refValueId) {
		this.refValueId = refValueId;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public String getRefValueCode() {
		return refValueCode;
	}

	public void setRefValueCode(String refValueCode) {
		this.refValueCode = refValueCode;
	}

	public String getRefValueName1() {
		return refValueName1;
	}

	public void setRefValueName1(String refValueName1) {
		this.refValueName1 = refValueName1;
	}

	public String getRefValueName2() {
		return refValueName2;
	}

	public void setRefValueName2(String refValueName2) {
		this.refValueName2 = refValueName2;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A reference to a server entity: its entity type, id, codes and names. Values of further fields
 * of the referenced entity (for example "employeeDepartment") travel in extraFields and are read
 * with get.
 */
public class EntityReferenceData implements Serializable {
	private String entityType;
	private String id;
	private String code;
	private String actualCode;
	private String altCode;
	private String name1;
	private String name2;
	private Date valueDate;
	private Map<String, Object> extraFields = new HashMap<>();

	public EntityReferenceData() {
	}

	public EntityReferenceData(String entityType, String id) {
		this.entityType = entityType;
		this.id = id;
	}

	public EntityReferenceData(String entityType, String id, String code, Date valueDate) {
		this(entityType, id);
		this.code = code;
		this.valueDate = valueDate;
	}

	public EntityReferenceData(String entityType, String id, String code, String actualCode, String altCode,
			String name1, String name2) {
		this(entityType, id);
		this.code = code;
		this.actualCode = actualCode;
		this.altCode = altCode;
		this.name1 = name1;
		this.name2 = name2;
	}

	/** A reference given by entity type and id. */
	public static EntityReferenceData id(String entityType, String id) {
		return new EntityReferenceData(entityType, id);
	}

	/** A reference given by entity type and code. */
	public static EntityReferenceData code(String entityType, String code) {
		EntityReferenceData ref = new EntityReferenceData();
		ref.setEntityType(entityType);
		ref.setCode(code);
		return ref;
	}

	/** The value of a further field of the referenced entity, or null. */
	public Object get(String fieldId) {
		return extraFields == null ? null : extraFields.get(fieldId);
	}

	/** Sets the value of a further field of the referenced entity. */
	public void put(String fieldId, Object value) {
		if (extraFields == null)
			extraFields = new HashMap<>();
		extraFields.put(fieldId, value);
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getActualCode() {
		return actualCode;
	}

	public void setActualCode(String actualCode) {
		this.actualCode = actualCode;
	}

	public String getAltCode() {
		return altCode;
	}

	public void setAltCode(String altCode) {
		this.altCode = altCode;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public Map<String, Object> getExtraFields() {
		return extraFields;
	}

	public void setExtraFields(Map<String, Object> extraFields) {
		this.extraFields = extraFields;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alrito.common.HasIDUtil.HasID;
import com.alrito.common.criteria.AllowedValue;
import com.alrito.common.layout.metadata.FieldType;

/** A question a report asks before it runs. */
public class QuestionField implements HasID, Serializable {
	private String id;
	private String title;
	private FieldType fieldType;
	private Boolean hidden;
	private String domainClassName;
	private MetaData metaData = new MetaData();
	private List<AllowedValue> allowedValues = new ArrayList<>();

	/** Details of the question's field (the entity type a reference question refers to). */
	public static class MetaData implements Serializable {
		private String referencedEntityType;

		public String getReferencedEntityType() {
			return referencedEntityType;
		}
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public String getDomainClassName() {
		return domainClassName;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public List<AllowedValue> getAllowedValues() {
		return allowedValues;
	}
}

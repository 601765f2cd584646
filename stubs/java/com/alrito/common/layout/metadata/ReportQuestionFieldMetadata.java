// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;

import com.alrito.common.HasIDUtil.HasID;

/**
 * How a report question is filled: which property of a chosen entity is passed, which other
 * parameter supplies it, its default value, and the type of value passed when it is empty.
 */
public class ReportQuestionFieldMetadata implements HasID, Serializable {
	private String id;
	private String property;
	private String sourceParameter;
	private String defaultValue;
	private String nullType;

	@Override
	public String getId() {
		return id;
	}

	public String getProperty() {
		return property;
	}

	public String getSourceParameter() {
		return sourceParameter;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getNullType() {
		return nullType;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.details;

import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOFieldFormatLine {
	private Boolean allowAlpha;
	private Boolean allowNumbers;
	private DTOCriteria criteriaContent;
	private EntityReferenceData entityList;
	private String fieldID;
	private String forType;
	private String letterCaseType;
	private Integer maxLength;
	private Integer minLength;
	private String prefix;
	private String suffix;

	public Boolean getAllowAlpha() {
		return allowAlpha;
	}

	public Boolean getAllowNumbers() {
		return allowNumbers;
	}

	public DTOCriteria getCriteriaContent() {
		return criteriaContent;
	}

	public EntityReferenceData getEntityList() {
		return entityList;
	}

	public String getFieldID() {
		return fieldID;
	}

	public String getForType() {
		return forType;
	}

	public String getLetterCaseType() {
		return letterCaseType;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.layout.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alrito.common.HasIDUtil;
import com.alrito.common.layout.list.QuestionField;

/** A report's questions, their filling rules, and the ids of all its parameters (sorted). */
public class ReportMetadata implements Serializable {
	private List<QuestionField> questionFields = new ArrayList<>();
	private List<ReportQuestionFieldMetadata> metadata = new ArrayList<>();
	private List<String> allParameterIds;

	public List<QuestionField> getQuestionFields() {
		return questionFields;
	}

	public QuestionField getQuestionField(String id) {
		return HasIDUtil.find(id, questionFields);
	}

	public List<ReportQuestionFieldMetadata> getMetadata() {
		return metadata;
	}

	/** The ids of the report's parameters in ascending order; null when not known. */
	public List<String> getAllParameterIds() {
		return allParameterIds;
	}

	public void setAllParameterIds(List<String> allParameterIds) {
		this.allParameterIds = allParameterIds;
	}
}

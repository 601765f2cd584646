// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Conditions evaluated in order (see DTOCriteriaEvaluator). */
public class DTOCriteria implements Serializable {
	private List<DTOExperssion> expressions = new ArrayList<>();

	public List<DTOExperssion> getExpressions() {
		return expressions;
	}
}

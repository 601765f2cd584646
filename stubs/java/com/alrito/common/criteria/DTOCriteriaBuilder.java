// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import com.alrito.common.constants.Operator;

/** Builds criteria in code: DTOCriteriaBuilder.create().field("a.b").equal("x").build(). */
public class DTOCriteriaBuilder {
	private final DTOCriteria criteria = new DTOCriteria();

	public static DTOCriteriaBuilder create() {
		return new DTOCriteriaBuilder();
	}

	/** Starts an AND condition on the field path. */
	public DTOExpressionBuilder field(String field) {
		return new DTOExpressionBuilder(criteria, field);
	}

	/** Completes a condition; build() gives the criteria being built (always the same object). */
	public static class DTOExpressionBuilder {
		private final DTOCriteria criteria;
		private final String field;

		private DTOExpressionBuilder(DTOCriteria criteria, String field) {
			this.criteria = criteria;
			this.field = field;
		}

		public DTOExpressionBuilder equal(String value) {
			DTOExperssion expression = new DTOExperssion();
			expression.setField(field);
			expression.setOperator(Operator.Equal);
			expression.setRightHandSide(value);
			expression.setRelation(ExpressionRelationship.AND);
			criteria.getExpressions().add(expression);
			return this;
		}

		public DTOCriteria build() {
			return criteria;
		}
	}
}

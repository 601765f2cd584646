// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import java.io.Serializable;

import com.alrito.common.constants.Operator;

/**
 * One condition: the value at a field path compared with the right hand side text, joined to
 * the conditions before it by the relation.
 */
public class DTOExperssion implements Serializable {
	private String field;
	private Operator operator;
	private String rightHandSide;
	private ExpressionRelationship relation;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getRightHandSide() {
		return rightHandSide;
	}

	public void setRightHandSide(String rightHandSide) {
		this.rightHandSide = rightHandSide;
	}

	public ExpressionRelationship getRelation() {
		return relation;
	}

	public void setRelation(ExpressionRelationship relation) {
		this.relation = relation;
	}
}

/*
 * Combo-box item that pairs an Operator with its display text, looked up by the enum constant's
 * name.
 */
package com.alrito.namacontrols;

import com.alrito.common.constants.Operator;
import com.alrito.pos.application.POSResourcesUtil;

public class OperatorForCombo {

	private Operator operator;
	private String text;

	public OperatorForCombo(Operator operator) {
		setOperator(operator);
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		// The text is rebuilt on each set so it stays in step with the operator; a null operator
		// throws here.
		text = POSResourcesUtil.id(operator.name());
		this.operator = operator;
	}

	public String getText() {
		return text;
	}

}

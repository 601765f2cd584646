// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.valueobjects;

import com.alrito.common.NaMaDTO;

public class DTOPOSConditionGroup extends NaMaDTO {

	private Integer replaceWithIn;
	private String textCondition1;
	private String textCondition2;
	private String textCondition3;
	private String textCondition4;
	private String textCondition5;

	public Integer getReplaceWithIn() {
		return replaceWithIn;
	}

	public void setReplaceWithIn(Integer replaceWithIn) {
		this.replaceWithIn = replaceWithIn;
	}

	public String getTextCondition1() {
		return textCondition1;
	}

	public void setTextCondition1(String textCondition1) {
		this.textCondition1 = textCondition1;
	}

	public String getTextCondition2() {
		return textCondition2;
	}

	public void setTextCondition2(String textCondition2) {
		this.textCondition2 = textCondition2;
	}

	public String getTextCondition3() {
		return textCondition3;
	}

	public void setTextCondition3(String textCondition3) {
		this.textCondition3 = textCondition3;
	}

	public String getTextCondition4() {
		return textCondition4;
	}

	public void setTextCondition4(String textCondition4) {
		this.textCondition4 = textCondition4;
	}

	public String getTextCondition5() {
		return textCondition5;
	}

	public void setTextCondition5(String textCondition5) {
		this.textCondition5 = textCondition5;
	}
}

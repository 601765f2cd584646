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

	public String getTextCondition1() {
		return textCondition1;
	}

	public String getTextCondition2() {
		return textCondition2;
	}

	public String getTextCondition3() {
		return textCondition3;
	}

	public String getTextCondition4() {
		return textCondition4;
	}

	public String getTextCondition5() {
		return textCondition5;
	}
}

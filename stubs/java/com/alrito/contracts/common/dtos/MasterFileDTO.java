// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import java.util.List;

/**
 * A master file record: code, names in both languages, usage flag, colour, and the aliases the POS uses for it.
 */
public class MasterFileDTO extends BaseEntityDTO {
	private String code;
	private String name1;
	private String name2;
	private Boolean preventUsage;
	private String colorCode;
	private List<String> posAliases;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public Boolean getPreventUsage() {
		return preventUsage;
	}

	public void setPreventUsage(Boolean preventUsage) {
		this.preventUsage = preventUsage;
	}

	public String getColorCode() {
		return colorCode;
	}

	public List<String> getPosAliases() {
		return posAliases;
	}
}

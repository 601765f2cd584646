// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTOPOSConfigGiftCardLine extends NaMaDTO {
	private String codingMethod;
	private String prefix;
	private Long suffixFirstNumber;
	private Integer suffixLength;
	private Boolean usedOnce;
	private EntityReferenceData item;

	public String getCodingMethod() {
		return codingMethod;
	}

	public void setCodingMethod(String codingMethod) {
		this.codingMethod = codingMethod;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Long getSuffixFirstNumber() {
		return suffixFirstNumber;
	}

	public void setSuffixFirstNumber(Long suffixFirstNumber) {
		this.suffixFirstNumber = suffixFirstNumber;
	}

	public Integer getSuffixLength() {
		return suffixLength;
	}

	public void setSuffixLength(Integer suffixLength) {
		this.suffixLength = suffixLength;
	}

	public Boolean getUsedOnce() {
		return usedOnce;
	}

	public void setUsedOnce(Boolean usedOnce) {
		this.usedOnce = usedOnce;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public void setItem(EntityReferenceData item) {
		this.item = item;
	}
}

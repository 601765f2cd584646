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

	public String getPrefix() {
		return prefix;
	}

	public Long getSuffixFirstNumber() {
		return suffixFirstNumber;
	}

	public Integer getSuffixLength() {
		return suffixLength;
	}

	public Boolean getUsedOnce() {
		return usedOnce;
	}

	public EntityReferenceData getItem() {
		return item;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSConfigFilteredHeldInvoicesButtonLine extends NaMaDTO {
	private String arabicName;
	private String englishName;
	private String filterCondition;

	public String getArabicName() {
		return arabicName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getFilterCondition() {
		return filterCondition;
	}
}

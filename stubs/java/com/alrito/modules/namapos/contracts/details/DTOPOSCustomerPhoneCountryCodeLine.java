// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;

public class DTOPOSCustomerPhoneCountryCodeLine extends NaMaDTO {
	private String arabicName;
	private String countryCode;
	private String englishName;

	public String getArabicName() {
		return arabicName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getEnglishName() {
		return englishName;
	}
}

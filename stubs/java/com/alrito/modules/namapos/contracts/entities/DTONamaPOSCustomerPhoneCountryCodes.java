// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPOSCustomerPhoneCountryCodeLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSCustomerPhoneCountryCodes extends MasterFileDTO {
	private List<DTOPOSCustomerPhoneCountryCodeLine> details = new ArrayList<>();

	public List<DTOPOSCustomerPhoneCountryCodeLine> getDetails() {
		return details;
	}
}

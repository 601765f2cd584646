// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPosRequiredFieldsLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPosRequiredFields extends MasterFileDTO {
	private List<DTONamaPosRequiredFieldsLine> details = new ArrayList<>();

	public List<DTONamaPosRequiredFieldsLine> getDetails() {
		return details;
	}
}

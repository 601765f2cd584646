// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPosDefaultsTemplateLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPosDefaultsTemplate extends MasterFileDTO {
	private List<DTONamaPosDefaultsTemplateLine> details = new ArrayList<>();

	public List<DTONamaPosDefaultsTemplateLine> getDetails() {
		return details;
	}
}

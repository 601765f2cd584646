// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSExtraFilterLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSExtraFilter extends MasterFileDTO {
	private List<DTONamaPOSExtraFilterLine> extraFilters = new ArrayList<>();

	public List<DTONamaPOSExtraFilterLine> getExtraFilters() {
		return extraFilters;
	}
}

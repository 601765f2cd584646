// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.commonbasic.contracts.details.DTOPGWMethodGroupLine;
import java.util.List;

public class DTOPGWMethodGroup extends MasterFileDTO {
	private List<DTOPGWMethodGroupLine> details;

	public List<DTOPGWMethodGroupLine> getDetails() {
		return details;
	}

}

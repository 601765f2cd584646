// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOItemRevisionFileColor;
import com.alrito.modules.supplychain.contracts.details.DTOItemRevisionFileSize;
import java.util.List;

public class DTOItemRevisionFile extends MasterFileDTO {
	private List<DTOItemRevisionFileColor> colorLines;
	private List<DTOItemRevisionFileSize> sizeLines;

	public List<DTOItemRevisionFileColor> getColorLines() {
		return colorLines;
	}

	public List<DTOItemRevisionFileSize> getSizeLines() {
		return sizeLines;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.basic.dtos;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.valueobjects.DTODimensionInfo;

/**
 * A sector dimension.
 */
public class DTOSector extends MasterFileDTO {
	private DTODimensionInfo dimensionInfo;

	public DTODimensionInfo getDimensionInfo() {
		return dimensionInfo;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.basic.dtos;

import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.valueobjects.DTODimensionInfo;

/**
 * A branch dimension.
 */
public class DTOBranch extends MasterFileDTO {
	private DTODimensionInfo dimensionInfo;
	private String taxFileID;
	private DTOLargeData backgroundImage;

	public DTODimensionInfo getDimensionInfo() {
		return dimensionInfo;
	}

	public String getTaxFileID() {
		return taxFileID;
	}

	public DTOLargeData getBackgroundImage() {
		return backgroundImage;
	}
}

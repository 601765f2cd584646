// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.basic.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.basic.contracts.valueobjects.DTODimensionInfo;

/**
 * A legal entity (the top dimension).
 */
public class DTOLegalEntity extends MasterFileDTO {
	private DTODimensionInfo dimensionInfo;
	private DTOLegalEntityInfo info;
	private EntityReferenceData ledger;
	private DTOLargeData logo;

	public DTODimensionInfo getDimensionInfo() {
		return dimensionInfo;
	}

	public DTOLegalEntityInfo getInfo() {
		return info;
	}

	public EntityReferenceData getLedger() {
		return ledger;
	}

	public DTOLargeData getLogo() {
		return logo;
	}
}

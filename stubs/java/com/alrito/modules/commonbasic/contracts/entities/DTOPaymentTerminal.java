// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;

public class DTOPaymentTerminal extends MasterFileDTO {
	private EntityReferenceData methodGroup;
	private String pgwProvider;

	public EntityReferenceData getMethodGroup() {
		return methodGroup;
	}

	public String getPgwProvider() {
		return pgwProvider;
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.commonbasic.contracts.details.DTOUserFingerprintLine;
import java.util.List;

public class DTOUserFingerprint extends MasterFileDTO {
	private List<DTOUserFingerprintLine> details;
	private EntityReferenceData user;

	public List<DTOUserFingerprintLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTOUserFingerprintLine> details) {
		this.details = details;
	}

	public EntityReferenceData getUser() {
		return user;
	}

	public void setUser(EntityReferenceData user) {
		this.user = user;
	}

}

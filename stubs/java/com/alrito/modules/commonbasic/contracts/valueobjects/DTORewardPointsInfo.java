// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.util.Date;

public class DTORewardPointsInfo {
	private Date onDate;
	private EntityReferenceData configRef;
	private EntityReferenceData customerRef;

	public void setOnDate(Date onDate) {
		this.onDate = onDate;
	}

	public void setConfigRef(EntityReferenceData configRef) {
		this.configRef = configRef;
	}

	public void setCustomerRef(EntityReferenceData customerRef) {
		this.customerRef = customerRef;
	}

	public EntityReferenceData getCustomerRef() {
		return customerRef;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;
import java.util.Date;

public class DTOLegalEntityTax {
	private Date effectiveFrom;
	private Date effectiveTo;
	private String entityType;
	private EntityReferenceData entityTypeList;
	private EntityReferenceData legalEntity;
	private BigDecimal tax1;
	private BigDecimal tax2;

	public Date getEffectiveFrom() {
		return effectiveFrom;
	}

	public Date getEffectiveTo() {
		return effectiveTo;
	}

	public String getEntityType() {
		return entityType;
	}

	public EntityReferenceData getEntityTypeList() {
		return entityTypeList;
	}

	public EntityReferenceData getLegalEntity() {
		return legalEntity;
	}

	public BigDecimal getTax1() {
		return tax1;
	}

	public BigDecimal getTax2() {
		return tax2;
	}

}

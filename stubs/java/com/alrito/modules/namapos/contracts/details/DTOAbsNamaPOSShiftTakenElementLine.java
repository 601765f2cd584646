// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import java.math.BigDecimal;

public abstract class DTOAbsNamaPOSShiftTakenElementLine extends NaMaDTO {
	private String description;
	private EntityReferenceData element;
	private String remarks;
	private BigDecimal value;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setElement(EntityReferenceData element) {
		this.element = element;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}
}

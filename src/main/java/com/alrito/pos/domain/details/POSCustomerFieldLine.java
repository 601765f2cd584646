package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTOPOSCustomerFieldLine;

import jakarta.persistence.Entity;

/**
 * A customer field named in the UI settings, and whether a customer must have it filled.
 */
@Entity
public class POSCustomerFieldLine extends AbsPOSFieldLine {

	private Boolean required;

	public POSCustomerFieldLine() {
	}

	public POSCustomerFieldLine(DTOPOSCustomerFieldLine dto) {
		setField(dto.getField());
		setRequired(dto.getRequired());
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}
}

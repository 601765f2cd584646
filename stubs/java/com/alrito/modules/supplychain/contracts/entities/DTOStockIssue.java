// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.supplychain.contracts.details.DTOStockIssueLine;
import java.util.Date;
import java.util.List;

public class DTOStockIssue extends MasterFileDTO {
	private List<DTOStockIssueLine> details;
	private EntityReferenceData locator;
	private EntityReferenceData subsidiary;
	private Date valueDate;
	private EntityReferenceData warehouse;
	private EntityReferenceData customer;

	public List<DTOStockIssueLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTOStockIssueLine> details) {
		this.details = details;
	}

	public void setLocator(EntityReferenceData locator) {
		this.locator = locator;
	}

	public void setSubsidiary(EntityReferenceData subsidiary) {
		this.subsidiary = subsidiary;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	public void setWarehouse(EntityReferenceData warehouse) {
		this.warehouse = warehouse;
	}

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

}

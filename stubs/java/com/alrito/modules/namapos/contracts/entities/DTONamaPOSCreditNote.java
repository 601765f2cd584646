// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOMoney;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCreditNoteLine;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSCreditNote extends MasterFileDTO {
	private EntityReferenceData customer;
	private List<DTONamaPOSCreditNoteLine> details = new ArrayList<>();
	private DTOMoney money;
	private EntityReferenceData createdFrom;
	private EntityReferenceData firstAuthor;
	private String registerId;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

	public List<DTONamaPOSCreditNoteLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTONamaPOSCreditNoteLine> details) {
		this.details = details;
	}

	public DTOMoney getMoney() {
		return money;
	}

	public void setMoney(DTOMoney money) {
		this.money = money;
	}

	public void setCreatedFrom(EntityReferenceData createdFrom) {
		this.createdFrom = createdFrom;
	}

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
}

/*
 * Persistent master record holding an ordered list of phone country code lines, each with a code
 * and Arabic and English names. updateData throws away every current line and rebuilds the list
 * from the DTO in its order. The id and the list are both created on first read, and assignIds
 * gives ids to the record and then to each line. After a successful commit,
 * POSCustomerPhoneUtil.resetCountryCodes is called.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.namapos.contracts.details.DTOPOSCustomerPhoneCountryCodeLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSCustomerPhoneCountryCodes;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSCustomerPhoneCountryCodeLine;
import com.alrito.pos.util.POSCustomerPhoneUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class POSCustomerPhoneCountryCodes extends POSMasterFile<DTONamaPOSCustomerPhoneCountryCodes> {

	/**
	 * Lines are saved and deleted with the parent, and orphan removal deletes lines dropped from
	 * the list. lineNumber stores each line's position in the list.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	@JoinColumn(name = "countryCodes_id")
	List<POSCustomerPhoneCountryCodeLine> details;

	@Override
	public void initializeLists() {
		// Calling size forces the lazy list to load, so it can be read after the session closes.
		getDetails().size();
	}

	@Override
	public void assignIds() {
		// Called for its side effect of generating the record's id when it is missing, before the
		// lines get theirs.
		getId();
		getDetails().forEach(POSCustomerPhoneCountryCodeLine::assignIds);
	}

	@Override
	public UUID getId() {
		// The id is generated on first read, so getId never returns null.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void updateData(DTONamaPOSCustomerPhoneCountryCodes dto) {
		super.updateData(dto);
		// Clearing and then adding new line objects means every update replaces all rows rather
		// than editing them, and the DTO's order becomes the stored lineNumber order.
		getDetails().clear();
		for (int i = 0; i < dto.getDetails().size(); i++) {
			POSCustomerPhoneCountryCodeLine lineDomain = new POSCustomerPhoneCountryCodeLine();
			DTOPOSCustomerPhoneCountryCodeLine lineDTO = dto.getDetails().get(i);
			lineDomain.setCountryCode(lineDTO.getCountryCode());
			lineDomain.setArabicName(lineDTO.getArabicName());
			lineDomain.setEnglishName(lineDTO.getEnglishName());
			getDetails().add(lineDomain);
		}
	}

	@Override
	public void afterCommitSuccessfully() {
		POSCustomerPhoneUtil.resetCountryCodes();
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSCustomerPhoneCountryCodes";
	}

	public List<POSCustomerPhoneCountryCodeLine> getDetails() {
		if (details == null) {
			details = new ArrayList<POSCustomerPhoneCountryCodeLine>();
		}
		return details;
	}

	public void setDetails(List<POSCustomerPhoneCountryCodeLine> details) {
		this.details = details;
	}

}

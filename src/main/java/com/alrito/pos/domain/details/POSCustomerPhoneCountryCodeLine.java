/*
 * One saved row of the list of phone country codes, keyed by a UUID that is created on demand.
 * assignIds only reads the id, which fills it when it is still null. Calling it before saving
 * therefore gives the row its key.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

/**
 * A telephone country code a customer's phone may start with, with the country's names.
 */
@Entity
public class POSCustomerPhoneCountryCodeLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String countryCode;
	private String arabicName;
	private String englishName;

	public POSCustomerPhoneCountryCodeLine() {
	}

	@Override
	public UUID getId() {
		// Only a null id is replaced; an id that is already set, including one given through
		// setId, is kept.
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
	public void assignIds() {
		getId();
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getArabicName() {
		return arabicName;
	}

	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
}

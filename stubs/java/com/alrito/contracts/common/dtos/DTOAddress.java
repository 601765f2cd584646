// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;

/**
 * A postal address.
 */
public class DTOAddress {
	private String address1;
	private String address2;
	private String area;
	private String buildingNumber;
	private String city;
	private String country;
	private String countryCode;
	private String district;
	private String landPlotNumber;
	private String postalCode;
	private String state;
	private String street;
	private EntityReferenceData region;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getLandPlotNumber() {
		return landPlotNumber;
	}

	public void setLandPlotNumber(String landPlotNumber) {
		this.landPlotNumber = landPlotNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public EntityReferenceData getRegion() {
		return region;
	}

	public void setRegion(EntityReferenceData region) {
		this.region = region;
	}
}

/*
 * Holds a dimension's contact and address details as free strings with no checks. As an
 * embeddable, its fields become columns of the owning entity's table, so renaming a field renames
 * that column in every owner.
 */
package com.alrito.pos.domain.valueobjects;

import jakarta.persistence.Embeddable;

/**
 * Contact details and address of a dimension (legal entity, sector, branch, department, analysis
 * set), embedded in its row.
 */
@Embeddable
public class POSContactInfo {

	/**
	 * Every field is stored as given, empty or null included; nothing here checks formats such as
	 * email or phone.
	 */
	private String email;
	private String faxNumber;
	/**
	 * Only one landline, telephone1, is kept next to the mobile number.
	 */
	private String mobile;
	private String telephone1;
	private String website;
	/**
	 * The two free address lines sit beside the structured street, building number, district, area
	 * and postal code fields; setting one does not fill the others.
	 */
	private String address1;
	private String address2;
	private String city;
	/**
	 * countryCode and country are kept apart, and neither setter derives the other.
	 */
	private String countryCode;
	private String buildingNumber;
	private String district;
	private String postalCode;
	private String area;
	private String country;
	private String state;
	private String street;

	/**
	 * Getters return the stored value, which is null for any field that was never set.
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone1() {
		return telephone1;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

/**
 * Contact details with an address.
 */
public class DTOContactInfo {
	private DTOAddress address;
	private String email;
	private String faxNumber;
	private String mobile;
	private String telephone1;
	private String website;

	public DTOAddress getAddress() {
		return address;
	}

	public void setAddress(DTOAddress address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public String getFaxNumber() {
		return faxNumber;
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
}

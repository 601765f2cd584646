// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.basic.dtos;

import java.util.Date;

/**
 * A legal entity's registration details.
 */
public class DTOLegalEntityInfo {
	private Date foundationDate;
	private String commercialRegNo;
	private String socialInsuranceNo;
	private String taxRegNumber;
	private String taxFileID;
	private String taxRegIssuingOffice;

	public Date getFoundationDate() {
		return foundationDate;
	}

	public void setFoundationDate(Date foundationDate) {
		this.foundationDate = foundationDate;
	}

	public String getCommercialRegNo() {
		return commercialRegNo;
	}

	public void setCommercialRegNo(String commercialRegNo) {
		this.commercialRegNo = commercialRegNo;
	}

	public String getSocialInsuranceNo() {
		return socialInsuranceNo;
	}

	public void setSocialInsuranceNo(String socialInsuranceNo) {
		this.socialInsuranceNo = socialInsuranceNo;
	}

	public String getTaxRegNumber() {
		return taxRegNumber;
	}

	public void setTaxRegNumber(String taxRegNumber) {
		this.taxRegNumber = taxRegNumber;
	}

	public String getTaxFileID() {
		return taxFileID;
	}

	public void setTaxFileID(String taxFileID) {
		this.taxFileID = taxFileID;
	}

	public String getTaxRegIssuingOffice() {
		return taxRegIssuingOffice;
	}

	public void setTaxRegIssuingOffice(String taxRegIssuingOffice) {
		this.taxRegIssuingOffice = taxRegIssuingOffice;
	}
}

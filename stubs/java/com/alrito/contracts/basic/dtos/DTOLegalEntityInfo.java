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

	public String getCommercialRegNo() {
		return commercialRegNo;
	}

	public String getSocialInsuranceNo() {
		return socialInsuranceNo;
	}

	public String getTaxRegNumber() {
		return taxRegNumber;
	}

	public String getTaxFileID() {
		return taxFileID;
	}

	public String getTaxRegIssuingOffice() {
		return taxRegIssuingOffice;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOAddress;
import com.alrito.contracts.common.dtos.DTOContactInfo;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOLegalDoc;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxInfo;

public class DTOCustomer extends MasterFileDTO {
	private DTOContactInfo contactInfo;
	private EntityReferenceData customerCategory;
	private EntityReferenceData customerClass;
	private EntityReferenceData customerClass2;
	private String description1;
	private String description2;
	private String description3;
	private String description4;
	private String description5;
	private String priceListDefaultPrice;
	private DTOLegalDoc residency;
	private DTOAddress shippingAddress;
	private DTOTaxInfo taxInfo;
	private EntityReferenceData taxPlan;
	private EntityReferenceData firstAuthor;
	private EntityReferenceData ref5;

	public DTOContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(DTOContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	public EntityReferenceData getCustomerCategory() {
		return customerCategory;
	}

	public void setCustomerCategory(EntityReferenceData customerCategory) {
		this.customerCategory = customerCategory;
	}

	public EntityReferenceData getCustomerClass() {
		return customerClass;
	}

	public void setCustomerClass(EntityReferenceData customerClass) {
		this.customerClass = customerClass;
	}

	public EntityReferenceData getCustomerClass2() {
		return customerClass2;
	}

	public void setCustomerClass2(EntityReferenceData customerClass2) {
		this.customerClass2 = customerClass2;
	}

	public String getDescription1() {
		return description1;
	}

	public String getDescription2() {
		return description2;
	}

	public String getDescription3() {
		return description3;
	}

	public String getDescription4() {
		return description4;
	}

	public String getDescription5() {
		return description5;
	}

	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public DTOLegalDoc getResidency() {
		return residency;
	}

	public void setResidency(DTOLegalDoc residency) {
		this.residency = residency;
	}

	public DTOAddress getShippingAddress() {
		return shippingAddress;
	}

	public DTOTaxInfo getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(DTOTaxInfo taxInfo) {
		this.taxInfo = taxInfo;
	}

	public EntityReferenceData getTaxPlan() {
		return taxPlan;
	}

	public void setFirstAuthor(EntityReferenceData firstAuthor) {
		this.firstAuthor = firstAuthor;
	}

	public void setRef5(EntityReferenceData ref5) {
		this.ref5 = ref5;
	}

}

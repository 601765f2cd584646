// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaPOSInvSavingSettingsLine extends NaMaDTO {
	private EntityReferenceData customer;
	private EntityReferenceData invoiceClassification;
	private String posDocumentType;
	private EntityReferenceData subsidiary;
	private String subsidiaryType;
	private String id;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public String getPosDocumentType() {
		return posDocumentType;
	}

	public EntityReferenceData getSubsidiary() {
		return subsidiary;
	}

	public String getSubsidiaryType() {
		return subsidiaryType;
	}
}

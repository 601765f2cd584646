// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.details;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;

public class DTONamaPosRequiredFieldsLine extends NaMaDTO {
	private EntityReferenceData customer;
	private Boolean doNotApplyOnHold;
	private EntityReferenceData docCategory;
	private String entityType;
	private String fieldID;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData locator;
	private String posFieldType;
	private String relationWithClassification;
	private String relationWithCustomer;
	private String relationWithDocCategory;
	private String relationWithLocator;
	private String relationWithSalesMan;
	private String relationWithWarehouse;
	private EntityReferenceData salesMan;
	private EntityReferenceData warehouse;

	public EntityReferenceData getCustomer() {
		return customer;
	}

	public Boolean getDoNotApplyOnHold() {
		return doNotApplyOnHold;
	}

	public EntityReferenceData getDocCategory() {
		return docCategory;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getFieldID() {
		return fieldID;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public EntityReferenceData getLocator() {
		return locator;
	}

	public String getPosFieldType() {
		return posFieldType;
	}

	public String getRelationWithClassification() {
		return relationWithClassification;
	}

	public String getRelationWithCustomer() {
		return relationWithCustomer;
	}

	public String getRelationWithDocCategory() {
		return relationWithDocCategory;
	}

	public String getRelationWithLocator() {
		return relationWithLocator;
	}

	public String getRelationWithSalesMan() {
		return relationWithSalesMan;
	}

	public String getRelationWithWarehouse() {
		return relationWithWarehouse;
	}

	public EntityReferenceData getSalesMan() {
		return salesMan;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}
}

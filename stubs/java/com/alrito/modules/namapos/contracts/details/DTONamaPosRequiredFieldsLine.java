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

	public void setCustomer(EntityReferenceData customer) {
		this.customer = customer;
	}

	public Boolean getDoNotApplyOnHold() {
		return doNotApplyOnHold;
	}

	public void setDoNotApplyOnHold(Boolean doNotApplyOnHold) {
		this.doNotApplyOnHold = doNotApplyOnHold;
	}

	public EntityReferenceData getDocCategory() {
		return docCategory;
	}

	public void setDocCategory(EntityReferenceData docCategory) {
		this.docCategory = docCategory;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getFieldID() {
		return fieldID;
	}

	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public void setInvoiceClassification(EntityReferenceData invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public EntityReferenceData getLocator() {
		return locator;
	}

	public void setLocator(EntityReferenceData locator) {
		this.locator = locator;
	}

	public String getPosFieldType() {
		return posFieldType;
	}

	public void setPosFieldType(String posFieldType) {
		this.posFieldType = posFieldType;
	}

	public String getRelationWithClassification() {
		return relationWithClassification;
	}

	public void setRelationWithClassification(String relationWithClassification) {
		this.relationWithClassification = relationWithClassification;
	}

	public String getRelationWithCustomer() {
		return relationWithCustomer;
	}

	public void setRelationWithCustomer(String relationWithCustomer) {
		this.relationWithCustomer = relationWithCustomer;
	}

	public String getRelationWithDocCategory() {
		return relationWithDocCategory;
	}

	public void setRelationWithDocCategory(String relationWithDocCategory) {
		this.relationWithDocCategory = relationWithDocCategory;
	}

	public String getRelationWithLocator() {
		return relationWithLocator;
	}

	public void setRelationWithLocator(String relationWithLocator) {
		this.relationWithLocator = relationWithLocator;
	}

	public String getRelationWithSalesMan() {
		return relationWithSalesMan;
	}

	public void setRelationWithSalesMan(String relationWithSalesMan) {
		this.relationWithSalesMan = relationWithSalesMan;
	}

	public String getRelationWithWarehouse() {
		return relationWithWarehouse;
	}

	public void setRelationWithWarehouse(String relationWithWarehouse) {
		this.relationWithWarehouse = relationWithWarehouse;
	}

	public EntityReferenceData getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(EntityReferenceData salesMan) {
		this.salesMan = salesMan;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(EntityReferenceData warehouse) {
		this.warehouse = warehouse;
	}
}

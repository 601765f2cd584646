/*
 * Persists one rule line of a required-fields setup. For an entity type and a field id, it stores
 * relation strings, each next to a lazily loaded reference (customer, salesman, invoice
 * classification, document category, warehouse, locator), plus a field type and an on-hold flag.
 * The DTO constructor assigns the id first, then copies scalar values directly and turns each DTO
 * reference into an entity through fromReference and a cast. Each entity getter passes its field
 * through POSPersister.materialize and keeps the result. The line belongs to a PosRequiredFields
 * through the reqFields_id join column.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTONamaPosRequiredFieldsLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.entities.PosRequiredFields;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class PosRequiredFieldsLine implements POSSavable {
	/**
	 * Held in a 16-byte column. The DTO constructor fills it at once, while a line from the
	 * no-argument constructor gets it on the first getId or assignIds.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	private String entityType;
	private String fieldID;
	/**
	 * Each relationWith... string sits next to the reference it pairs with. The constructor copies
	 * the strings and the references separately, so either can be set while the other is null.
	 */
	private String relationWithCustomer;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;
	private String relationWithSalesMan;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee salesMan;
	private String relationWithClassification;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;
	private String relationWithDocCategory;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosDocCategory docCategory;
	private String relationWithWarehouse;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;
	private String relationWithLocator;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation locator;
	/**
	 * Backing field for getDoNotApplyOnHold and setDoNotApplyOnHold, whose names differ from the
	 * field name.
	 */
	private Boolean doNotDoNotApplyOnHold;
	private String posFieldType;
	/**
	 * Owning required-fields record, joined through the reqFields_id column.
	 */
	@JoinColumn(name = "reqFields_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private PosRequiredFields reqFields;

	public PosRequiredFieldsLine() {
	}

	/**
	 * Unlike the template and method group lines, this constructor generates the id first, so a
	 * line built from a DTO has an id before it is attached or saved.
	 */
	public PosRequiredFieldsLine(DTONamaPosRequiredFieldsLine line) {
		assignIds();
		setEntityType(line.getEntityType());
		setFieldID(line.getFieldID());
		setRelationWithCustomer(line.getRelationWithCustomer());
		setRelationWithClassification(line.getRelationWithClassification());
		setRelationWithDocCategory(line.getRelationWithDocCategory());
		setRelationWithLocator(line.getRelationWithLocator());
		setRelationWithSalesMan(line.getRelationWithSalesMan());
		setRelationWithWarehouse(line.getRelationWithWarehouse());
		// Each DTO reference is resolved with fromReference and cast to the entity type of its
		// field. If the resolved object has another type, the cast throws ClassCastException.
		setCustomer((POSCustomer) fromReference(line.getCustomer()));
		setInvoiceClassification((POSInvoiceClassification) fromReference(line.getInvoiceClassification()));
		setWarehouse((POSWarehouse) fromReference(line.getWarehouse()));
		setLocator((POSLocation) fromReference(line.getLocator()));
		setDocCategory((PosDocCategory) fromReference(line.getDocCategory()));
		setSalesMan((POSEmployee) fromReference(line.getSalesMan()));
		// The field type is copied as a plain string without any check against the relation
		// settings.
		setPosFieldType(line.getPosFieldType());
		// The stored flag is the result of ObjectChecker.isTrue on the DTO value, not the raw
		// Boolean from the DTO.
		setDoNotApplyOnHold(ObjectChecker.isTrue(line.getDoNotApplyOnHold()));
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

	public String getRelationWithCustomer() {
		return relationWithCustomer;
	}

	public void setRelationWithCustomer(String relationWithCustomer) {
		this.relationWithCustomer = relationWithCustomer;
	}

	/**
	 * Overrides a getCustomer declared in a supertype, so callers working through that supertype
	 * also receive the materialized customer.
	 */
	@Override
	public POSCustomer getCustomer() {
		customer = POSPersister.materialize(POSCustomer.class, customer);
		return customer;
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public String getRelationWithSalesMan() {
		return relationWithSalesMan;
	}

	public void setRelationWithSalesMan(String relationWithSalesMan) {
		this.relationWithSalesMan = relationWithSalesMan;
	}

	public POSEmployee getSalesMan() {
		// The materialized employee is kept in the field for later calls.
		salesMan = POSPersister.materialize(POSEmployee.class, salesMan);
		return salesMan;
	}

	public void setSalesMan(POSEmployee salesMan) {
		this.salesMan = salesMan;
	}

	public String getRelationWithClassification() {
		return relationWithClassification;
	}

	public void setRelationWithClassification(String relationWithClassification) {
		this.relationWithClassification = relationWithClassification;
	}

	public POSInvoiceClassification getInvoiceClassification() {
		invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
		return invoiceClassification;
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public String getRelationWithDocCategory() {
		return relationWithDocCategory;
	}

	public void setRelationWithDocCategory(String relationWithDocCategory) {
		this.relationWithDocCategory = relationWithDocCategory;
	}

	public PosDocCategory getDocCategory() {
		docCategory = POSPersister.materialize(PosDocCategory.class, docCategory);
		return docCategory;
	}

	public void setDocCategory(PosDocCategory docCategory) {
		this.docCategory = docCategory;
	}

	public String getRelationWithWarehouse() {
		return relationWithWarehouse;
	}

	public void setRelationWithWarehouse(String relationWithWarehouse) {
		this.relationWithWarehouse = relationWithWarehouse;
	}

	public POSWarehouse getWarehouse() {
		warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
		return warehouse;
	}

	public void setWarehouse(POSWarehouse warehouse) {
		this.warehouse = warehouse;
	}

	public String getRelationWithLocator() {
		return relationWithLocator;
	}

	public void setRelationWithLocator(String relationWithLocator) {
		this.relationWithLocator = relationWithLocator;
	}

	public POSLocation getLocator() {
		locator = POSPersister.materialize(POSLocation.class, locator);
		return locator;
	}

	public void setLocator(POSLocation locator) {
		this.locator = locator;
	}

	public String getPosFieldType() {
		return posFieldType;
	}

	public void setPosFieldType(String posFieldType) {
		this.posFieldType = posFieldType;
	}

	/**
	 * Can return null for a line created with the no-argument constructor when the flag was never
	 * set, because the field is a Boolean.
	 */
	public Boolean getDoNotApplyOnHold() {
		return doNotDoNotApplyOnHold;
	}

	public void setDoNotApplyOnHold(Boolean doNotApplyOnHold) {
		this.doNotDoNotApplyOnHold = doNotApplyOnHold;
	}

	public PosRequiredFields getReqFields() {
		// Materializes the owner and stores it back, the same pattern the other reference getters
		// use.
		reqFields = POSPersister.materialize(PosRequiredFields.class, reqFields);
		return reqFields;
	}

	public void setReqFields(PosRequiredFields reqFields) {
		this.reqFields = reqFields;
	}

	@Override
	public UUID getId() {
		// The first call creates and keeps a UUID. Later calls return it unchanged until setId
		// overrides it.
		if (id == null)
			id = POSUUIDUtil.genUUID();

		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public void assignIds() {
		// Used only to ensure the id exists. The DTO constructor relies on it as its first step.
		getId();
	}

}

/*
 * A persisted criteria row under a saving-settings record that decides whether a document matches
 * it. Each criterion is compared with the document's value only when this row sets it, so a blank
 * criterion accepts anything. The criteria are invoice classification, document type, subsidiary
 * type, customer, subsidiary id and subsidiary nama type. matchesDocument returns true only when
 * every criterion that is set equals the document's value. The id is generated at random on first
 * read, and lazy references are materialized and cached in their fields on read.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSavingSettings;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSSavingSettingsLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@Override
	public UUID getId() {
		// The first read creates a random id, so a new row has its key before it is saved. setId
		// can still overwrite it.
		if (id == null) {
			id = UUID.randomUUID();
		}
		return id;
	}
	@Override
	public void setId(UUID id) {
		this.id = id;
	}
	/**
	 * Uses the default ManyToOne fetch, which is eager under JPA, unlike the two lazy references
	 * below.
	 */
	@ManyToOne
	@JoinColumn(name = "settings_id")
	private POSSavingSettings settings;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification posInvoiceClassification;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;
	/**
	 * Compared against the document's calcNamaEntityType(), not against a same-named getter.
	 */
	private String documentType;
	private UUID subsidiaryID;
	private String subsidiaryType;
	private String subsidiaryNamaType;

	public POSSavingSettings getSettings() {
		return settings = POSPersister.materialize(POSSavingSettings.class, settings);
	}

	public void setSettings(POSSavingSettings settings) {
		this.settings = settings;
	}

	@Override
	public POSInvoiceClassification getPosInvoiceClassification() {
		return posInvoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, posInvoiceClassification);
	}

	public void setPosInvoiceClassification(POSInvoiceClassification posInvoiceClassification) {
		this.posInvoiceClassification = posInvoiceClassification;
	}

	@Override
	public POSCustomer getCustomer() {
		return customer = POSPersister.materialize(POSCustomer.class, customer);
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public String getDocumentType() {
		return this.documentType;
	}

	public void setDocumentType(String docType) {
		this.documentType = docType;
	}

	@Override
	public UUID getSubsidiaryID() {
		return subsidiaryID;
	}

	public void setSubsidiaryID(UUID subsidiaryID) {
		this.subsidiaryID = subsidiaryID;
	}

	@Override
	public String getSubsidiaryType() {
		return subsidiaryType;
	}

	public void setSubsidiaryType(String subsidiaryType) {
		this.subsidiaryType = subsidiaryType;
	}

	@Override
	public String getSubsidiaryNamaType() {
		return subsidiaryNamaType;
	}

	public void setSubsidiaryNamaType(String subsidiaryNamaType) {
		this.subsidiaryNamaType = subsidiaryNamaType;
	}

	@Override
	public void assignIds() {
		getId();
	}

	public boolean matchesDocument(POSSavable doc) {
		// Checks run in this order and stop at the first mismatch. For example, a row that sets
		// only a customer matches every document of that customer, whatever its classification or
		// type.
		if (areNotMatched(getPosInvoiceClassification(), doc.getPosInvoiceClassification())) {
			return false;
		}
		if (areNotMatched(getDocumentType(), doc.calcNamaEntityType())) {
			return false;
		}
		if (areNotMatched(getSubsidiaryType(), doc.getSubsidiaryType())) {
			return false;
		}
		if (areNotMatched(getCustomer(), doc.getCustomer())) {
			return false;
		}
		if (areNotMatched(getSubsidiaryID(), doc.getSubsidiaryID())) {
			return false;
		}
		if (areNotMatched(getSubsidiaryNamaType(), doc.getSubsidiaryNamaType())) {
			return false;
		}
		return true;
	}

	private <T> boolean areNotMatched(T myValue, T invoiceValue) {
		// An empty or null criterion on this row counts as matched, which makes blank fields act
		// as wildcards.
		if (ObjectChecker.isEmptyOrNull(myValue)) {
			return false;
		}
		return ObjectChecker.areNotEqual(myValue, invoiceValue);
	}

}

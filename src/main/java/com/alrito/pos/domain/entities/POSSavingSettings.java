/*
 * Stores invoice saving settings locally as ordered lines. Each line ties a document type to an
 * invoice classification, a customer, a subsidiary type and an optional subsidiary id and type.
 * updateData runs the base update, sizes the lines to the DTO's details and overwrites each line's
 * fields in place by position. Ids are created on first use by getId through POSUUIDUtil.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSInvSavingSettingsLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSInvSavingSettings;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSSavingSettingsLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class POSSavingSettings extends POSMasterFile<DTONamaPOSInvSavingSettings> {

	/**
	 * No fetch type is given, so the JPA default for one-to-many applies; cascade and orphan
	 * removal tie each line's life to this entity.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "settings")
	@OrderColumn(name = "lineNumber")
	private List<POSSavingSettingsLine> lines;

	public List<POSSavingSettingsLine> getLines() {
		if (lines == null) {
			lines = new ArrayList<>();
		}
		return lines;
	}

	public void setLines(List<POSSavingSettingsLine> lines) {
		this.lines = lines;
	}

	@Override
	public void updateData(DTONamaPOSInvSavingSettings dtoSavingSettings) {
		super.updateData(dtoSavingSettings);
		if (getLines() == null)
			setLines(new ArrayList<>());

		// The DTO's lines come from getDetails() while the local ones live in lines; the two are
		// matched by index.
		CollectionsUtility.makeSecondSameSize(dtoSavingSettings.getDetails(), getLines(), POSSavingSettingsLine::new);
		for (int i = 0; i < dtoSavingSettings.getDetails().size(); i++) {
			DTONamaPOSInvSavingSettingsLine line = dtoSavingSettings.getDetails().get(i);
			POSSavingSettingsLine detail = getLines().get(i);
			detail.setDocumentType(line.getPosDocumentType());
			detail.setPosInvoiceClassification(POSSavable.staticFromReference(line.getInvoiceClassification()));
			detail.setSettings(this);
			detail.setSubsidiaryType(line.getSubsidiaryType());
			detail.setCustomer(POSSavable.staticFromReference(line.getCustomer()));
			// When a DTO line has no subsidiary, the subsidiary id and type on the reused line
			// are cleared.
			if (line.getSubsidiary() != null) {
				// The subsidiary's string id is converted to a UUID, and its entity type is kept
				// next to it so the id can be read together with its type.
				detail.setSubsidiaryID(ServerStringUtils.strToUUID(line.getSubsidiary().getId()));
				detail.setSubsidiaryNamaType(line.getSubsidiary().getEntityType());
			} else {
				detail.setSubsidiaryID(null);
				detail.setSubsidiaryNamaType(null);
			}

		}
	}

	@Override
	public void initializeLists() {
		getLines().size();
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSInvSavingSettings";
	}

	/**
	 * Unlike the other entities, this does not call super.assignIds. It reads the lines field
	 * directly, so that field must already be set, for example by getLines or updateData.
	 */
	@Override
	public void assignIds() {
		getId();
		for (POSSavingSettingsLine line : lines) {
			line.getId();
		}
	}

	/**
	 * The id is generated on the first call and kept, so later calls return the same value. A new
	 * entity gets its id the first time anything asks for it.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}
	
	/**
	 * Assigns the field directly; setting null makes the next getId generate a fresh id.
	 */
	@Override
	public void setId(UUID id) {
		this.id = id;
	}
	
}

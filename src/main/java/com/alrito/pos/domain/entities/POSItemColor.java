/*
 * Stores an item color as a JPA entity that keeps only the UUID of its color classification, not a
 * link to that entity. updateData first copies the inherited fields from the DTO. It then converts
 * the classification's string id to a UUID with ServerStringUtils.strToUUID.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.entities.DTOItemColor;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

import java.util.UUID;

@Entity
public class POSItemColor extends POSMasterFile<DTOItemColor> {
	private UUID colorClassificationId;

	public UUID getColorClassificationId() {
		return colorClassificationId;
	}

	public void setColorClassificationId(UUID colorClassificationId) {
		this.colorClassificationId = colorClassificationId;
	}

	@Override
	public String calcNamaEntityType() {
		return "ItemColor";
	}

	@Override
	public void updateData(DTOItemColor dtoItemColor) {
		super.updateData(dtoItemColor);
		EntityReferenceData colorClassification = dtoItemColor.getColorClassification();
		// With no classification on the DTO the field is left as it was, so an id from an earlier
		// update survives.
		if(colorClassification != null) {
			setColorClassificationId(ServerStringUtils.strToUUID(colorClassification.getId()));
		}
	}
}

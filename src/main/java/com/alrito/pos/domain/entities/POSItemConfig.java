/*
 * Keeps an item configuration's color and size issue policies as two plain strings. updateData
 * copies the inherited fields and then reads each policy from the matching nested configuration on
 * the DTO.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemConfigurations;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSItemConfig extends POSMasterFile<DTOItemConfigurations> {

	private String colorPolicy;
	private String sizePolicy;

	@Override
	public String calcNamaEntityType() {
		return "ItemConfigurations";
	}

	public String getColorPolicy() {
		return colorPolicy;
	}

	public void setColorPolicy(String colorPolicy) {
		this.colorPolicy = colorPolicy;
	}

	public String getSizePolicy() {
		return sizePolicy;
	}

	public void setSizePolicy(String sizePolicy) {
		this.sizePolicy = sizePolicy;
	}

	@Override
	public void updateData(DTOItemConfigurations object) {
		super.updateData(object);
		// Neither nested configuration is null-checked, so a DTO missing either one makes
		// updateData throw NullPointerException after the inherited fields have already been
		// copied.
		setColorPolicy(object.getColorConfigurations().getIssuePolicy());
		setSizePolicy(object.getSizeConfigurations().getIssuePolicy());
	}

}

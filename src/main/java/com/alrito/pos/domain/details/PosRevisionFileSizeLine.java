/*
 * Adds a size value to the shared revision-file line. The DTO constructor copies the size and the
 * inherited default size-and-color flag from the size DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.supplychain.contracts.details.DTOItemRevisionFileSize;

import jakarta.persistence.Entity;

@Entity
public class PosRevisionFileSizeLine extends AbsPosRevisionFileLine {

	private String size;

	public PosRevisionFileSizeLine(DTOItemRevisionFileSize fileSize) {
		this.setSize(fileSize.getSize());
		this.setDefaultSizeAndColor(fileSize.getDefaultSizeAndColor());
	}

	/**
	 * Needed by JPA to create instances when rows are loaded.
	 */
	public PosRevisionFileSizeLine() {
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}

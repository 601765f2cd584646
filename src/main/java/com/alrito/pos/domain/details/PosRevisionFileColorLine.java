/*
 * Adds a color value to the shared revision-file line. The DTO constructor copies the color and
 * the inherited default size-and-color flag from the supply-chain color DTO.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.supplychain.contracts.details.DTOItemRevisionFileColor;

import jakarta.persistence.Entity;

@Entity
public class PosRevisionFileColorLine extends AbsPosRevisionFileLine {

	private String color;

	public PosRevisionFileColorLine(DTOItemRevisionFileColor fileColor) {
		this.setColor(fileColor.getColor());
		this.setDefaultSizeAndColor(fileColor.getDefaultSizeAndColor());
	}

	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public PosRevisionFileColorLine() {
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}

/*
 * Embeddable holder for nine optional text attributes that tell one physical unit of an item
 * apart, such as size, colour, lot, serial and box. Two static converters map it to and from the
 * supply-chain DTOItemSpecificDimensions, and fetchCopy duplicates an instance field by field for
 * local use. The converters and the copy differ in scope: only the copy keeps the size name,
 * colour name, box and second serial.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;

import jakarta.persistence.Embeddable;

import java.math.BigDecimal;

@Embeddable
public class POSItemSpecificDimensions {

	/**
	 * Every field is a nullable String with no validation, and each setter stores exactly what it
	 * is given.
	 */
	private String size;
	private String sizeName;
	private String color;
	private String colorName;
	private String revisionId;
	private String lotId;
	private String serialNumber;
	private String secondSerial;
	private String box;

	public String getSecondSerial() {
		return secondSerial;
	}

	public void setSecondSerial(String secondSerial) {
		this.secondSerial = secondSerial;
	}

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLotId() {
		return lotId;
	}

	public void setLotId(String lotId) {
		this.lotId = lotId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public POSItemSpecificDimensions() {

	}

	public POSItemSpecificDimensions(BigDecimal val, String uomCode) {

	}

	/**
	 * Copies only colour, lot, revision, serial number and size from the DTO, so sizeName,
	 * colorName, box and secondSerial stay null. A null argument throws NullPointerException on
	 * the first getter call.
	 */
	public static POSItemSpecificDimensions fromDTOItemSpecificDimensions(DTOItemSpecificDimensions itemDimensions) {
		POSItemSpecificDimensions dimension = new POSItemSpecificDimensions();
		dimension.setColor(itemDimensions.getColor());
		dimension.setLotId(itemDimensions.getLotId());
		dimension.setRevisionId(itemDimensions.getRevisionId());
		dimension.setSerialNumber(itemDimensions.getSerialNumber());
		dimension.setSize(itemDimensions.getSize());
		return dimension;
	}

	/**
	 * Writes the same five fields to a new DTO as the converter above, so the names, box and
	 * second serial are dropped on the way out.
	 */
	public static DTOItemSpecificDimensions toDTOItemSpecificDimensions(POSItemSpecificDimensions itemDimensions) {
		DTOItemSpecificDimensions dimension = new DTOItemSpecificDimensions();
		dimension.setColor(itemDimensions.getColor());
		dimension.setLotId(itemDimensions.getLotId());
		dimension.setRevisionId(itemDimensions.getRevisionId());
		dimension.setSerialNumber(itemDimensions.getSerialNumber());
		dimension.setSize(itemDimensions.getSize());
		return dimension;
	}

	/**
	 * Returns a new instance with all nine fields copied. The Strings are shared, which cannot
	 * leak changes because Strings are immutable.
	 */
	public POSItemSpecificDimensions fetchCopy() {
		POSItemSpecificDimensions dimension = new POSItemSpecificDimensions();
		dimension.setColor(getColor());
		dimension.setColorName(getColorName());
		dimension.setLotId(getLotId());
		dimension.setRevisionId(getRevisionId());
		dimension.setSerialNumber(getSerialNumber());
		dimension.setSize(getSize());
		dimension.setSizeName(getSizeName());
		dimension.setBox(getBox());
		dimension.setSecondSerial(getSecondSerial());
		return dimension;
	}

}

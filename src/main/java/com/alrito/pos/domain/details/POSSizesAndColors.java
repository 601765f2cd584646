/*
 * Local copy of one size and color variant of an item, refreshed from the server by
 * updateColorAndSize. It holds the variant's code through AbsPOSSpecialItemCode, its names, the
 * size and color codes with their names, a default price and a sellable flag. It also holds the
 * ids of the size and color classifications and a link to a unit. Those two ids are read through
 * fetch methods rather than getters and are written through plain setters.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOSizesAndColors;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.entities.POSUnit;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * One size and color combination of an item, with its own code, names, unit and price, and the
 * size and color classifications that price offers match on.
 */
@Entity
public class POSSizesAndColors extends AbsPOSSpecialItemCode {

	private String name1;
	private String name2;
	private String size;
	private String sizeName;
	private String color;
	private String colorName;
	private BigDecimal defaultPrice;
	private Boolean notSellable;
	/**
	 * Only the classification's id is kept, not a link to an entity; it is parsed from the
	 * server's reference.
	 */
	@Column(length = 16)
	private UUID itemSizeClassificationId;
	@Column(length = 16)
	private UUID itemColorClassificationId;
	/**
	 * Lazy link to a local unit row, joined on the posUnit column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "posUnit")
	private POSUnit posUnit;

	public POSSizesAndColors() {
	}

	/**
	 * Copies the server's line, keeping its id as the local key. The unit is resolved from the local
	 * units.
	 */
	public void updateColorAndSize(DTOSizesAndColors dto) {
		// The server id becomes the local key, so copying the same variant again keeps the same
		// id.
		setId(ServerStringUtils.strToUUID(dto.getId()));
		setCode(dto.getCode());
		setName1(dto.getName1());
		setName2(dto.getName2());
		setSize(dto.getSize());
		setSizeName(dto.getSizeName());
		setColor(dto.getColor());
		setColorName(dto.getColorName());
		setDefaultPrice(dto.getDefaultPrice());
		// The price and the not-sellable flag are copied as they are, nulls included.
		setNotSellable(dto.getNotSellable());
		// A missing classification gives a null id instead of failing; only the reference's id is
		// used.
		setItemSizeClassificationId(dto.getSizeClassification() == null ? null
				: ServerStringUtils.strToUUID(dto.getSizeClassification().getId()));
		setItemColorClassificationId(dto.getColorClassification() == null ? null
				: ServerStringUtils.strToUUID(dto.getColorClassification().getId()));
		// POSSavable.staticFromReference resolves the server's unit reference to a local entity;
		// the cast throws ClassCastException for anything that is not a POSUnit.
		setPosUnit((POSUnit) POSSavable.staticFromReference(dto.getUom()));
	}

	/**
	 * Reader for the size classification id, which has no getter; the color id below works the
	 * same way.
	 */
	public UUID fetchItemSizeClassificationId() {
		return itemSizeClassificationId;
	}

	public UUID fetchItemColorClassificationId() {
		return itemColorClassificationId;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeName() {
		return sizeName;
	}

	public void setSizeName(String sizeName) {
		this.sizeName = sizeName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public Boolean getNotSellable() {
		return notSellable;
	}

	public void setNotSellable(Boolean notSellable) {
		this.notSellable = notSellable;
	}

	public void setItemSizeClassificationId(UUID itemSizeClassificationId) {
		this.itemSizeClassificationId = itemSizeClassificationId;
	}

	public void setItemColorClassificationId(UUID itemColorClassificationId) {
		this.itemColorClassificationId = itemColorClassificationId;
	}

	public POSUnit getPosUnit() {
		return posUnit;
	}

	public void setPosUnit(POSUnit posUnit) {
		this.posUnit = posUnit;
	}
}

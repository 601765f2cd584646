/*
 * Persisted line of a free item group: an item with its specific dimensions, a quantity, and a
 * standard price and cost, linked back to the owning POSFreeItemGroup. updateData fills the line
 * from a DTOFreeGroupLine. The id is created on the first read of getId or through assignIds.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOFreeGroupLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSFreeGroupLine implements POSSavable {
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem item;
	/**
	 * The back reference to the group is excluded from Jackson JSON output on both the field and
	 * the getter, so serializing a line does not serialize its group.
	 */
	@JoinColumn(name = "itemGroup")
	@ManyToOne(fetch = FetchType.LAZY)
	@JsonIgnore
	POSFreeItemGroup itemGroup;
	private POSItemSpecificDimensions dimensions;
	private POSQuantity qty;

	@Column(precision = 20, scale = 10)
	private BigDecimal statndardPrice;

	@Column(precision = 20, scale = 10)
	private BigDecimal statndardCost;

	@JsonIgnore
	public POSFreeItemGroup getItemGroup() {
		return itemGroup = POSPersister.materialize(POSFreeItemGroup.class, itemGroup);
	}

	public void setItemGroup(POSFreeItemGroup itemGroup) {
		this.itemGroup = itemGroup;
	}

	@Override
	public UUID getId() {
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSItem getItem() {
		return item = POSPersister.materialize(POSItem.class, item);
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	public POSItemSpecificDimensions getDimensions() {
		return dimensions;
	}

	public void setDimensions(POSItemSpecificDimensions dimensions) {
		this.dimensions = dimensions;
	}

	public POSQuantity getQty() {
		return qty;
	}

	public void setQty(POSQuantity qty) {
		this.qty = qty;
	}

	public BigDecimal getStatndardPrice() {
		return statndardPrice;
	}

	public void setStatndardPrice(BigDecimal statndardPrice) {
		this.statndardPrice = statndardPrice;
	}

	public BigDecimal getStatndardCost() {
		return statndardCost;
	}

	public void setStatndardCost(BigDecimal statndardCost) {
		this.statndardCost = statndardCost;
	}

	@Override
	public void assignIds() {
		getId();
	}

	public void updateData(DTOFreeGroupLine dtoFreeGroupLine) {
		// The id is taken from the DTO string instead of being generated, so the line keeps the
		// identity the DTO carries.
		setId(ServerStringUtils.strToUUID(dtoFreeGroupLine.getId()));
		setDimensions(POSItemSpecificDimensions.fromDTOItemSpecificDimensions(dtoFreeGroupLine.getDimensions()));
		setItem(fromReference(dtoFreeGroupLine.getItem()));
		// The line itself is passed to POSQuantity.fromDTORawQuantity along with the raw quantity,
		// and this step runs after the item and dimensions are set.
		setQty(POSQuantity.fromDTORawQuantity(dtoFreeGroupLine.getQty(), this));
		setStatndardCost(dtoFreeGroupLine.getStatndardCost());
		setStatndardPrice(dtoFreeGroupLine.getStatndardPrice());
	}

}

/*
 * Records one warehouse and location pairing for an item, with a flag marking the default locator.
 * The item, warehouse and location references are lazy, and each is read through a getter that
 * replaces the field with the result of POSPersister.materialize. The id is generated on first
 * read.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSWarehouse;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSItemDimsDetail {

	/**
	 * The join column named posItem holds the owning item's key.
	 */
	@JoinColumn(name = "posItem")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem posItem;

	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	/**
	 * Marks this pairing as the default; because it is a Boolean it may also be null.
	 */
	private Boolean defaultLocator;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation location;

	public POSItemDimsDetail() {
		super();
	}

	public Boolean getDefaultLocator() {
		return defaultLocator;
	}

	public void setDefaultLocator(Boolean defaultLocator) {
		this.defaultLocator = defaultLocator;
	}

	public POSWarehouse getWarehouse() {
		return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
	}

	public void setWarehouse(POSWarehouse warehouse) {
		this.warehouse = warehouse;
	}

	public POSLocation getLocation() {
		return location = POSPersister.materialize(POSLocation.class, location);
	}

	public void setLocation(POSLocation location) {
		this.location = location;
	}

	public UUID getId() {
		// Generates the id on first read, so calling getId on a new detail fixes its key unless
		// setId overwrites it later.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public POSItem getPosItem() {
		return posItem = POSPersister.materialize(POSItem.class, posItem);
	}

	public void setPosItem(POSItem posItem) {
		this.posItem = posItem;
	}

}

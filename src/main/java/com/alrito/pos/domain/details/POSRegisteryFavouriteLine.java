/*
 * Persistent favourite-item line for a register. It links one item and places it in a five-level
 * favourites path. Level 1 is kept as a raw UUID plus an entity-type string rather than as a
 * mapped relation, and levels 2 to 5 are plain strings. The DTO constructor fills the item and all
 * the levels, while the register is set afterwards. The id is generated lazily on first read.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteItemLine;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSRegisteryFavouriteLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@JoinColumn(name = "register_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRegistery register;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem item;

	/**
	 * Level 1 is stored as an id with its entity type, so no foreign-key relation is mapped for
	 * it. The 16-byte column matches the id column.
	 */
	@Column(length = 16)
	private UUID favouritesLevel1Id;
	private String favouritesLevel1EntityType;

	/**
	 * Levels 2 to 5 are free strings copied unchanged from the DTO.
	 */
	private String favouritesLevel2;
	private String favouritesLevel3;
	private String favouritesLevel4;
	private String favouritesLevel5;

	public UUID getFavouritesLevel1Id() {
		return favouritesLevel1Id;
	}

	public void setFavouritesLevel1Id(UUID favouritesLevel1Id) {
		this.favouritesLevel1Id = favouritesLevel1Id;
	}

	public String getFavouritesLevel1EntityType() {
		return favouritesLevel1EntityType;
	}

	public void setFavouritesLevel1EntityType(String favouritesLevel1EntityType) {
		this.favouritesLevel1EntityType = favouritesLevel1EntityType;
	}

	public String getFavouritesLevel2() {
		return favouritesLevel2;
	}

	public void setFavouritesLevel2(String favouritesLevel2) {
		this.favouritesLevel2 = favouritesLevel2;
	}

	public String getFavouritesLevel3() {
		return favouritesLevel3;
	}

	public void setFavouritesLevel3(String favouritesLevel3) {
		this.favouritesLevel3 = favouritesLevel3;
	}

	public String getFavouritesLevel4() {
		return favouritesLevel4;
	}

	public void setFavouritesLevel4(String favouritesLevel4) {
		this.favouritesLevel4 = favouritesLevel4;
	}

	public String getFavouritesLevel5() {
		return favouritesLevel5;
	}

	public void setFavouritesLevel5(String favouritesLevel5) {
		this.favouritesLevel5 = favouritesLevel5;
	}

	/**
	 * Returns the existing id or generates and keeps a new UUID. assignIds depends on this.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public POSRegisteryFavouriteLine() {
		super();
	}

	/**
	 * The item comes from the DTO's inventory-item reference through fromReference. Level 1 is
	 * filled only when ObjectChecker reports the reference as not empty or null. UUID.fromString
	 * throws IllegalArgumentException if its id string is not a valid UUID. Levels 2 to 5 are
	 * copied even when null.
	 */
	public POSRegisteryFavouriteLine(DTOPOSFavouriteItemLine object) {
		setItem(fromReference(object.getInvItem()));
		EntityReferenceData favouritesLevel1 = object.getFavouritesLevel1();
		if (ObjectChecker.isNotEmptyOrNull(favouritesLevel1)) {
			setFavouritesLevel1Id(UUID.fromString(favouritesLevel1.getId()));
			setFavouritesLevel1EntityType(favouritesLevel1.getEntityType());
		}
		setFavouritesLevel2(object.getFavouritesLevel2());
		setFavouritesLevel3(object.getFavouritesLevel3());
		setFavouritesLevel4(object.getFavouritesLevel4());
		setFavouritesLevel5(object.getFavouritesLevel5());
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * Keeps the materialized register in the field so later reads skip the conversion.
	 */
	public POSRegistery getRegister() {
		return register = POSPersister.materialize(POSRegistery.class, register);
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}

	/**
	 * Writes the materialized item back to the field, as the register getter does.
	 */
	public POSItem getItem() {
		return item = POSPersister.materialize(POSItem.class, item);
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	@Override
	public void assignIds() {
		getId();
	}
}

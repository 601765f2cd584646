/*
 * Persisted favourite entry that ties a POSItem to a POSSettingsInfo and to up to five favourites
 * levels: the first as a UUID plus an entity type string, and levels two to five as plain strings.
 * It builds on POSMasterFile. The item and info links are lazy, and their getters pass the held
 * reference through POSPersister.materialize and keep the result.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSettingsInfo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSFavouriteLine extends POSMasterFile {
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem item;
	@JoinColumn(name = "info")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSettingsInfo info;
	/**
	 * Stored in a 16-byte column, the same width the other line entities use for their UUID id
	 * columns.
	 */
	@Column(length = 16)
	private UUID favouritesLevel1Id;

	private String favouritesLevel1EntityType;
	private String favouritesLevel2;
	private String favouritesLevel3;
	private String favouritesLevel4;
	private String favouritesLevel5;

	public POSFavouriteLine() {
		super();
	}

	/**
	 * Only the item is set; the info link and all favourites levels stay null until they are set
	 * through the setters.
	 */
	public POSFavouriteLine(POSItem item) {
		super();
		this.item = item;
	}

	/**
	 * Fills every field except info, which must be set separately with setInfo.
	 */
	public POSFavouriteLine(POSItem item, UUID favouritesLevel1Id, String favouritesLevel1EntityType,
			String favouritesLevel2, String favouritesLevel3, String favouritesLevel4, String favouritesLevel5) {
		super();
		this.item = item;
		this.favouritesLevel1Id = favouritesLevel1Id;
		this.favouritesLevel1EntityType = favouritesLevel1EntityType;
		this.favouritesLevel2 = favouritesLevel2;
		this.favouritesLevel3 = favouritesLevel3;
		this.favouritesLevel4 = favouritesLevel4;
		this.favouritesLevel5 = favouritesLevel5;
	}

	public POSSettingsInfo getInfo() {
		return info = POSPersister.materialize(POSSettingsInfo.class, info);
	}

	public void setInfo(POSSettingsInfo info) {
		this.info = info;
	}

	/**
	 * Overrides the POSMasterFile hook with an empty string for every favourite line.
	 */
	@Override
	public String calcNamaEntityType() {
		return "";
	}

	public POSItem getItem() {
		// As with getInfo, the materialized item replaces the field value for later calls.
		return item = POSPersister.materialize(POSItem.class, item);
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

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
}

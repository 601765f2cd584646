/*
 * Persistent fixed favourite entry that holds only a generated id and an embedded entity
 * reference. Because the reference is embedded, its columns are stored in this entity's own table.
 * The DTO constructor converts the DTO's favourite with POSEntityRefData.fromEntityRefData.
 */
package com.alrito.pos.domain.details;

import com.alrito.modules.namapos.contracts.details.DTONamaPOSFixedFavouriteItemsLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class POSRegisteryFixedFavouriteLine implements POSSavable {

	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	/**
	 * The embedded value has no identity of its own. Replacing it through setFavourite rewrites
	 * these columns.
	 */
	@Embedded
	private POSEntityRefData favourite;

	public POSRegisteryFixedFavouriteLine() {
		super();
	}

	/**
	 * Fills only the favourite; the id comes later from getId or assignIds.
	 */
	public POSRegisteryFixedFavouriteLine(DTONamaPOSFixedFavouriteItemsLine dtoLine) {
		favourite = POSEntityRefData.fromEntityRefData(dtoLine.getFavourite());
	}

	/**
	 * The UUID is generated on first read and kept.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	public POSEntityRefData getFavourite() {
		return favourite;
	}

	public void setFavourite(POSEntityRefData favourite) {
		this.favourite = favourite;
	}

	@Override
	public void assignIds() {
		getId();
	}

}

/*
 * Keeps a point-of-sale copy of an item category: its section, category level, serial and image
 * flag. updateData copies the base data and category level, resolves the section reference,
 * deletes the old image for this id, sets hasImage from the DTO's main file, then clears the
 * cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemCategory;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemCategory extends POSMasterFile<DTOItemCategory> implements POSHasImage {

	@Index(name = "index_section")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemSection section;
	private String categoryLevel;
	/**
	 * updateData never sets this field, so it keeps whatever setSerial last stored.
	 */
	private String serial;
	private Boolean hasImage;
	
	/**
	 * A null flag is reported as true, so only an explicit false means no image.
	 */
	@Override
	public Boolean isHasImage() {
		if (hasImage == null) {
			return true;
		}
		return hasImage;
	}
	
	@Override
	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

	/**
	 * Stores the materialized section back into the field so repeated calls work on the same
	 * object.
	 */
	public POSItemSection getSection() {
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	public String getCategoryLevel() {
		return categoryLevel;
	}

	public void setCategoryLevel(String categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	@Override
	public void updateData(DTOItemCategory dtoItemCategory) {
		super.updateData(dtoItemCategory);
		setCategoryLevel(dtoItemCategory.getCategoryLevel());
		setSection((POSItemSection) fromReference(dtoItemCategory.getSection()));
		// The old image for this id is removed on every update, whether or not the DTO brings a
		// new file.
		POSResourcesUtil.deleteOldImg(getId());
		// hasImage becomes true only when a main file is present and its data length is not zero.
		if(dtoItemCategory.getMainFile()!=null && dtoItemCategory.getMainFile().getDataLength()!= 0) {
			setHasImage(true);
		} else {
			setHasImage(false);
		}
		POSResourcesUtil.clearCachedFavourites();
	}

	@Override
	public String calcNamaEntityType() {
		return "ItemCategory";
	}

}

/*
 * Keeps a point-of-sale copy of an item brand: its section link and whether it has an image.
 * updateData copies the base data, resolves the section reference, deletes the old image for this
 * id, sets hasImage from the DTO's main file, then clears the cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemBrand;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemBrand extends POSMasterFile<DTOItemBrand> implements POSHasImage {

	@Index(name = "index_section")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemSection section;
	
	private Boolean hasImage;
	
	/**
	 * A null flag counts as having an image, so only an explicit false reports none.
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

	public POSItemSection getSection() {
		// The materialized section is stored back into the field, so later calls reuse it.
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	@Override
	public String calcNamaEntityType() {
		return "ItemBrand";
	}

	@Override
	public void updateData(DTOItemBrand dtoItemBrand) {
		super.updateData(dtoItemBrand);
		setSection((POSItemSection) fromReference(dtoItemBrand.getSection()));
		POSResourcesUtil.deleteOldImg(getId());
		// A missing main file or one with a data length of zero both mean no image.
		if(dtoItemBrand.getMainFile()!=null && dtoItemBrand.getMainFile().getDataLength()!= 0) {
			setHasImage(true);
		} else {
			setHasImage(false);
		}
		POSResourcesUtil.clearCachedFavourites();
	}

}

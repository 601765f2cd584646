/*
 * Keeps a point-of-sale copy of a first-level item class with its section and image flag.
 * updateData copies the base data, resolves the section reference, deletes the old image for this
 * id, derives hasImage from the DTO's main file, then clears the cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass1;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass1 extends POSMasterFile<DTOItemClass1> implements POSHasImage {

	@Index(name = "index_section")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemSection section;
	
	private Boolean hasImage;
	
	/**
	 * Null is treated as true, so a class counts as having an image until the flag is set to
	 * false.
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
	 * The result of materialize replaces the field, so later reads get the same resolved section.
	 */
	public POSItemSection getSection() {
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	@Override
	public String calcNamaEntityType() {
		return "ItemClass1";
	}

	@Override
	public void updateData(DTOItemClass1 dtoItemClass1) {
		super.updateData(dtoItemClass1);
		setSection((POSItemSection) fromReference(dtoItemClass1.getSection()));
		POSResourcesUtil.deleteOldImg(getId());
		// A null main file or a data length of zero sets the flag to false; any other length sets
		// it to true.
		if(dtoItemClass1.getMainFile()!=null && dtoItemClass1.getMainFile().getDataLength()!= 0) {
			setHasImage(true);
		} else {
			setHasImage(false);
		}
		
		POSResourcesUtil.clearCachedFavourites();
	}

}

/*
 * JPA entity for an item section, refreshed from the supply-chain DTOItemSection through
 * updateData. That method first lets POSMasterFile copy the shared fields, then fills five lazily
 * loaded default categories, the replaceable flag and the image flag. Each category getter runs
 * its stored reference through POSPersister.materialize and keeps the result. Both Boolean fields
 * are nullable, and their getters substitute a default when the value is unset.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.supplychain.contracts.entities.DTOItemSection;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

@Entity
public class POSItemSection extends POSMasterFile<DTOItemSection> implements POSHasImage {

    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory defaultCategory1;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory defaultCategory2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory defaultCategory3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory defaultCategory4;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemCategory defaultCategory5;
    private Boolean replaceable;
    private Boolean hasImage;

	/**
	 * An unset (null) flag is reported as true, so such a section is treated as having an image.
	 * Only an explicit false says otherwise.
	 */
	@Override
	public Boolean isHasImage() {
		if (hasImage == null)
			return true;
		return hasImage;
	}

	@Override
	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

    public POSItemCategory getDefaultCategory1() {
        return defaultCategory1 = POSPersister.materialize(POSItemCategory.class, defaultCategory1);
    }

    public void setDefaultCategory1(POSItemCategory defaultCategory1) {
        this.defaultCategory1 = defaultCategory1;
    }

    public POSItemCategory getDefaultCategory2() {
        return defaultCategory2 = POSPersister.materialize(POSItemCategory.class, defaultCategory2);
    }

    public void setDefaultCategory2(POSItemCategory defaultCategory2) {
        this.defaultCategory2 = defaultCategory2;
    }

    public POSItemCategory getDefaultCategory3() {
        return defaultCategory3 = POSPersister.materialize(POSItemCategory.class, defaultCategory3);
    }

    public void setDefaultCategory3(POSItemCategory defaultCategory3) {
        this.defaultCategory3 = defaultCategory3;
    }

    public POSItemCategory getDefaultCategory4() {
        return defaultCategory4 = POSPersister.materialize(POSItemCategory.class, defaultCategory4);
    }

    public void setDefaultCategory4(POSItemCategory defaultCategory4) {
        this.defaultCategory4 = defaultCategory4;
    }

    public POSItemCategory getDefaultCategory5() {
        return defaultCategory5 = POSPersister.materialize(POSItemCategory.class, defaultCategory5);
    }

    public void setDefaultCategory5(POSItemCategory defaultCategory5) {
        this.defaultCategory5 = defaultCategory5;
    }


    /**
     * super.updateData runs first so the shared master-file fields are copied before this class
     * sets its own.
     */
    @Override
    public void updateData(DTOItemSection dtoItemSection) {
        super.updateData(dtoItemSection);
        setDefaultCategory1(fromReference(dtoItemSection.getDefaultCategory1()));
        setDefaultCategory2(fromReference(dtoItemSection.getDefaultCategory2()));
        setDefaultCategory3(fromReference(dtoItemSection.getDefaultCategory3()));
        setDefaultCategory4(fromReference(dtoItemSection.getDefaultCategory4()));
        setDefaultCategory5(fromReference(dtoItemSection.getDefaultCategory5()));
        setReplaceable(dtoItemSection.getReplaceable());
        // deleteOldImg is called with this section's id on every update, whether or not a new
        // image arrives. hasImage then becomes true only when the DTO carries a main file whose
        // data length is non-zero, so a file of length 0 counts as no image.
        POSResourcesUtil.deleteOldImg(getId());
		if (dtoItemSection.getMainFile() != null && dtoItemSection.getMainFile().getDataLength() != 0) {
			setHasImage(true);
		} else {
			setHasImage(false);
		}
        
        // Runs on every update, after all the fields above have been changed.
        POSResourcesUtil.clearCachedFavourites();
    }

    @Override
    public String calcNamaEntityType() {
        return "ItemSection";
    }

	/**
	 * An unset replaceable value reads as false, as judged by ObjectChecker.isEmptyOrNull, while
	 * the stored field itself stays unset.
	 */
	public Boolean getReplaceable() {
		if(ObjectChecker.isEmptyOrNull(replaceable))
			return false;
		return replaceable;
	}

	public void setReplaceable(Boolean replaceable) {
		this.replaceable = replaceable;
	}
}

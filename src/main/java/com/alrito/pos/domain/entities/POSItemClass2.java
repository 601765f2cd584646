/*
 * Persists a second-level item class linked lazily to a section and to its level-one parent, with
 * a nullable image flag that reads null as true. Getters pass each link through
 * POSPersister.materialize and store the result back, while setters store what they are given.
 * updateData refreshes base fields, both links and the image flag from a DTOItemClass2, and on
 * every call it deletes the previous image for this id and clears cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass2;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass2 extends POSMasterFile<DTOItemClass2> implements POSHasImage {

    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 parent;
    private Boolean hasImage;

    @Override
    public Boolean isHasImage() {
        if (hasImage == null)
            return true;
        else
            return hasImage;
    }

    @Override
    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }

    public POSItemSection getSection() {
        return section = POSPersister.materialize(POSItemSection.class, section);
    }

    public void setSection(POSItemSection section) {
        this.section = section;
    }

    public POSItemClass1 getParent() {
        return parent = POSPersister.materialize(POSItemClass1.class, parent);
    }

    public void setParent(POSItemClass1 parent) {
        this.parent = parent;
    }

    @Override
    public String calcNamaEntityType() {
        return "ItemClass2";
    }

    @Override
    public void updateData(DTOItemClass2 itemClass) {
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        POSResourcesUtil.deleteOldImg(getId());
        // The flag becomes true only for a non-null main file with a non-zero data length; a
        // zero-length file counts as no image.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
            setHasImage(true);
        } else {
            setHasImage(false);
        }
        POSResourcesUtil.clearCachedFavourites();
    }

}

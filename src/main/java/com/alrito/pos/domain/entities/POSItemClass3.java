/*
 * Persists a third-level item class linked lazily to a section, to its level-two parent and
 * directly to level one, so the top level is reachable without going through the parent. Links are
 * read through POSPersister.materialize, with the result kept in the field, and written by plain
 * setters. updateData copies base fields and all three links from a DTOItemClass3, then resets the
 * image: it deletes the old file for this id, recomputes the flag and clears cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass3;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass3 extends POSMasterFile<DTOItemClass3> implements POSHasImage {

    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 parent;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    private Boolean hasImage;

    @Override
    public Boolean isHasImage() {
        // A flag that was never set reads as true, not false.
        if (hasImage == null)
            return true;
        else
            return hasImage;
    }

    @Override
    public void setHasImage(Boolean hasImage) {
        this.hasImage = hasImage;
    }

    @Override
    public String calcNamaEntityType() {
        return "ItemClass3";
    }

    public POSItemSection getSection() {
        return section = POSPersister.materialize(POSItemSection.class, section);
    }

    public void setSection(POSItemSection section) {
        this.section = section;
    }

    public POSItemClass2 getParent() {
        return parent = POSPersister.materialize(POSItemClass2.class, parent);
    }

    public void setParent(POSItemClass2 parent) {
        this.parent = parent;
    }

    public POSItemClass1 getItemClass1() {
        return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
    }

    public void setItemClass1(POSItemClass1 itemClass1) {
        this.itemClass1 = itemClass1;
    }


    @Override
    public void updateData(DTOItemClass3 itemClass) {
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        setItemClass1(fromReference(itemClass.getItemClass1()));
        POSResourcesUtil.deleteOldImg(getId());
        // Example: a main file of data length 0 leaves the flag false.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
            setHasImage(true);
        } else {
            setHasImage(false);
        }
        POSResourcesUtil.clearCachedFavourites();
    }

}

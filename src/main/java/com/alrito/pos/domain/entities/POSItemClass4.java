/*
 * Persists a fourth-level item class with lazy links to a section, to its level-three parent and
 * straight to levels two and one, plus a nullable image flag. Each getter materializes its link
 * through POSPersister and keeps what comes back in the field, while setters assign directly.
 * updateData takes a DTOItemClass4 and copies base data before the links. It then deletes the old
 * image for this id, sets the flag from the DTO's main file and finally clears cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass4;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass4 extends POSMasterFile<DTOItemClass4> implements POSHasImage {

    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass3 parent;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 itemClass2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    private Boolean hasImage;

    @Override
    public Boolean isHasImage() {
        // A missing value defaults to true, so callers see an image unless updateData or
        // setHasImage stored false.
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

    public POSItemClass3 getParent() {
        return parent = POSPersister.materialize(POSItemClass3.class, parent);
    }

    public void setParent(POSItemClass3 parent) {
        this.parent = parent;
    }

    public POSItemClass2 getItemClass2() {
        return itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
    }

    public void setItemClass2(POSItemClass2 itemClass2) {
        this.itemClass2 = itemClass2;
    }

    public POSItemClass1 getItemClass1() {
        return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
    }

    public void setItemClass1(POSItemClass1 itemClass1) {
        this.itemClass1 = itemClass1;
    }

    @Override
    public String calcNamaEntityType() {
        return "ItemClass4";
    }

    @Override
    public void updateData(DTOItemClass4 itemClass) {
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        setItemClass1(fromReference(itemClass.getItemClass1()));
        setItemClass2(fromReference(itemClass.getItemClass2()));
        // Uses the id as it stands after super.updateData, and deletes whether or not a new file
        // is supplied.
        POSResourcesUtil.deleteOldImg(getId());
        // A null main file and a zero data length both give false.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
            setHasImage(true);
        } else {
            setHasImage(false);
        }
        POSResourcesUtil.clearCachedFavourites();
    }
}

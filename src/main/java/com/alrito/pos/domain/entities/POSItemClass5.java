/*
 * Persists a fifth-level item class whose lazy links reach a section, its level-four parent and
 * each of levels three, two and one directly. Getters run their link through
 * POSPersister.materialize and replace the field with the result, so from then on the field holds
 * whatever that call returned; setters assign the value unchanged. updateData pulls base fields
 * and all five links from a DTOItemClass5. It then removes the old image for this id, recomputes
 * the image flag and clears cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass5;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass5 extends POSMasterFile<DTOItemClass5> implements POSHasImage {

    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass4 parent;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass3 itemClass3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 itemClass2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    /**
     * Nullable; isHasImage maps null to true, so only an explicit false hides the image.
     */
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

    public POSItemClass4 getParent() {
        return parent = POSPersister.materialize(POSItemClass4.class, parent);
    }

    public void setParent(POSItemClass4 parent) {
        this.parent = parent;
    }

    public POSItemClass3 getItemClass3() {
        return itemClass3 = POSPersister.materialize(POSItemClass3.class, itemClass3);
    }

    public void setItemClass3(POSItemClass3 itemClass3) {
        this.itemClass3 = itemClass3;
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
        return "ItemClass5";
    }

    @Override
    public void updateData(DTOItemClass5 itemClass) {
        // Base fields are copied before the links; a null DTO fails with a NullPointerException no
        // later than its first getter.
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        setItemClass1(fromReference(itemClass.getItemClass1()));
        setItemClass2(fromReference(itemClass.getItemClass2()));
        setItemClass3(fromReference(itemClass.getItemClass3()));
        // Runs before the flag is recomputed, so every update deletes the stored image for this id
        // even when the new DTO has none.
        POSResourcesUtil.deleteOldImg(getId());
        // A file with data length 0 counts as no image.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
            setHasImage(true);
        } else {
            setHasImage(false);
        }
        POSResourcesUtil.clearCachedFavourites();
    }

}

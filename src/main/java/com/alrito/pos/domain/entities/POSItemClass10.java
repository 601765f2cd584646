/*
 * Persists a tenth-level item class as a JPA entity. It links lazily to a section, to its
 * level-nine parent and directly to each level from eight down to one, and it keeps a nullable
 * image flag. Each getter passes its stored link through POSPersister.materialize and keeps the
 * returned object in the field, while setters store the value as given. updateData rewrites all of
 * this from a DTOItemClass10: base fields first, then every link, then the image flag, and it ends
 * by invalidating the cache.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass10;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass10 extends POSMasterFile<DTOItemClass10> implements POSHasImage {

    /**
     * The Hibernate Index annotation names an index on the section column; the same index name
     * appears on the section field of the other item class entities here.
     */
    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass9 parent;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass8 itemClass8;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass7 itemClass7;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass6 itemClass6;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass5 itemClass5;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass4 itemClass4;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass3 itemClass3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 itemClass2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    /**
     * Stored as a nullable Boolean; isHasImage reads null back as true, so a row whose flag was
     * never written counts as having an image.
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

    @Override
    public String calcNamaEntityType() {
        return "ItemClass10";
    }

    public POSItemSection getSection() {
        // Writes the materialized result back into the field, so later reads and the persisted
        // state use that object rather than the earlier reference; every getter below repeats this
        // pattern.
        return section = POSPersister.materialize(POSItemSection.class, section);
    }

    public void setSection(POSItemSection section) {
        this.section = section;
    }

    public POSItemClass9 getParent() {
        return parent = POSPersister.materialize(POSItemClass9.class, parent);
    }

    public void setParent(POSItemClass9 parent) {
        this.parent = parent;
    }

    public POSItemClass8 getItemClass8() {
        return itemClass8 = POSPersister.materialize(POSItemClass8.class, itemClass8);
    }

    public void setItemClass8(POSItemClass8 itemClass8) {
        this.itemClass8 = itemClass8;
    }

    public POSItemClass7 getItemClass7() {
        return itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
    }

    public void setItemClass7(POSItemClass7 itemClass7) {
        this.itemClass7 = itemClass7;
    }

    public POSItemClass6 getItemClass6() {
        return itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
    }

    public void setItemClass6(POSItemClass6 itemClass6) {
        this.itemClass6 = itemClass6;
    }

    public POSItemClass5 getItemClass5() {
        return itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
    }

    public void setItemClass5(POSItemClass5 itemClass5) {
        this.itemClass5 = itemClass5;
    }

    public POSItemClass4 getItemClass4() {
        return itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
    }

    public void setItemClass4(POSItemClass4 itemClass4) {
        this.itemClass4 = itemClass4;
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
    public void updateData(DTOItemClass10 itemClass) {
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        setItemClass1(fromReference(itemClass.getItemClass1()));
        setItemClass2(fromReference(itemClass.getItemClass2()));
        setItemClass3(fromReference(itemClass.getItemClass3()));
        setItemClass4(fromReference(itemClass.getItemClass4()));
        setItemClass5(fromReference(itemClass.getItemClass5()));
        setItemClass6(fromReference(itemClass.getItemClass6()));
        setItemClass7(fromReference(itemClass.getItemClass7()));
        setItemClass8(fromReference(itemClass.getItemClass8()));
        // The old image for this id is deleted on every update, even when the DTO carries no new
        // file.
        POSResourcesUtil.deleteOldImg(getId());
        // For example, a main file with data length 0 sets the flag to false, the same as no file
        // at all; only a non-empty file sets true.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
                    setHasImage(true);
        } else {
            setHasImage(false);
        }
        // Cached favourites are dropped after every update, whether or not the image or links
        // changed.
        POSResourcesUtil.clearCachedFavourites();
    }
}

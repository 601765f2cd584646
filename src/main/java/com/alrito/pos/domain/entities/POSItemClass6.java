/*
 * Persists a sixth-level item class with lazy links to a section, to its level-five parent and
 * directly to levels four through one, plus a nullable image flag. Each getter passes its link
 * through POSPersister.materialize and writes the result back into the field before returning it,
 * while setters store what they receive. updateData takes a DTOItemClass6 and works in this order:
 * it copies base fields, replaces all six links, deletes the old image for this id, sets the flag
 * from the DTO's main file and clears cached favourites.
 */
package com.alrito.pos.domain.entities;

import com.alrito.modules.supplychain.contracts.entities.DTOItemClass6;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import org.hibernate.annotations.Index;

@Entity
public class POSItemClass6 extends POSMasterFile<DTOItemClass6> implements POSHasImage {

    /**
     * The Hibernate Index annotation names an index on the section column, using the same name as
     * the other item class entities here.
     */
    @Index(name = "index_section")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemSection section;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass5 parent;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass4 itemClass4;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass3 itemClass3;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass2 itemClass2;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSItemClass1 itemClass1;
    private Boolean hasImage;

    @Override
    public Boolean isHasImage() {
        // Null is read as true, so the image is assumed present until false is stored.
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
        return "ItemClass6";
    }

    public POSItemSection getSection() {
        return section = POSPersister.materialize(POSItemSection.class, section);
    }

    public void setSection(POSItemSection section) {
        this.section = section;
    }

    public POSItemClass5 getParent() {
        return parent = POSPersister.materialize(POSItemClass5.class, parent);
    }

    public void setParent(POSItemClass5 parent) {
        this.parent = parent;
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
    public void updateData(DTOItemClass6 itemClass) {
        super.updateData(itemClass);
        setSection(fromReference(itemClass.getSection()));
        setParent(fromReference(itemClass.getParent()));
        setItemClass1(fromReference(itemClass.getItemClass1()));
        setItemClass2(fromReference(itemClass.getItemClass2()));
        setItemClass3(fromReference(itemClass.getItemClass3()));
        setItemClass4(fromReference(itemClass.getItemClass4()));
        POSResourcesUtil.deleteOldImg(getId());
        // Example: a DTO with a main file of data length 0 stores false, and one with a non-zero
        // length stores true.
        if(itemClass.getMainFile() != null && itemClass.getMainFile().getDataLength() != 0) {
            setHasImage(true);
        } else {
            setHasImage(false);
        }
        // The favourites cache is cleared on every update, after the entity's links and flag have
        // already changed.
        POSResourcesUtil.clearCachedFavourites();
    }
}

/*
 * Base mapping for a line that attaches one item to a PosItemAdditionalItems owner, shared by
 * concrete entity subclasses through @MappedSuperclass. updateCommonData copies the default flag,
 * default unit and item reference from a DTO line, resolving the unit through fromReference and
 * splitting the item into code, id and type. The owner and default unit are lazy and pass through
 * POSPersister.materialize on each getter call, with the result stored back in the field. The id
 * is created on first request, so it exists before the line is saved.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTOAbsNamaAdditionalItems;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

@MappedSuperclass
public abstract class AbsPosAdditionalItems implements POSSavable{

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @JoinColumn(name = "addItems_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosItemAdditionalItems addItems;

    private UUID itemID;
    private String itemType;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSUnit defaultUnit;

    private String itemCode;
    private Boolean defaultItem;

    /**
     * Overwrites every common field from the DTO, and sets unit and item fields to null when the
     * DTO leaves them empty instead of keeping earlier values. Id assignment runs first, so the
     * line has an id even when the DTO carries none.
     */
    public void updateCommonData(DTOAbsNamaAdditionalItems line) {
        assignIds();
        setDefaultItem(ObjectChecker.isTrue(line.getDefaultItem()));
        // The resolved reference is cast to POSUnit, which throws ClassCastException if it
        // resolves to another type.
        if (ObjectChecker.isNotEmptyOrNull(line.getDefaultUnit()))
            setDefaultUnit((POSUnit) fromReference(line.getDefaultUnit()));
        else
            setDefaultUnit(null);
        if (ObjectChecker.isNotEmptyOrNull(line.getItem())) {
            setItemCode(line.getItem().getCode());
            // UUID.fromString throws IllegalArgumentException on a malformed id. itemCode has
            // already been set by then, so the line is left partly updated.
            setItemID(UUID.fromString(line.getItem().getId()));
            setItemType(line.getItem().getEntityType());
        } else {
            setItemCode(null);
            setItemID(null);
            setItemType(null);
        }
    }

    public POSUnit getDefaultUnit() {
        defaultUnit = POSPersister.materialize(POSUnit.class, defaultUnit);
        return defaultUnit;
    }
    public void setDefaultUnit(POSUnit defaultUnit) {
        this.defaultUnit = defaultUnit;
    }
    public PosItemAdditionalItems getAddItems() {
        addItems = POSPersister.materialize(PosItemAdditionalItems.class, addItems);
        return addItems;
    }
    public void setAddItems(PosItemAdditionalItems addItems) {
        this.addItems = addItems;
    }
    public UUID getItemID() {
        return itemID;
    }
    public void setItemID(UUID itemID) {
        this.itemID = itemID;
    }
    public String getItemType() {
        return itemType;
    }
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
    public String getItemCode() {
        return itemCode;
    }
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
    public Boolean getDefaultItem() {
        return defaultItem;
    }
    public void setDefaultItem(Boolean defaultItem) {
        this.defaultItem = defaultItem;
    }
    @Override
    public UUID getId() {
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }
    @Override
    public void setId(UUID id) {
        this.id = id;
    }
    @Override
    public void assignIds() {
        getId();
    }
}

/*
 * JPA entity holding settings for one additional-items group: its type, its title in the POS, and
 * switches for multi-select, required choice, search button and paging button, under a parent
 * PosItemAdditionalItems. The DTO constructor fixes the ID first and then copies each value as
 * given. The four Boolean getters turn a null or empty value into false and store it back, so
 * after one read the field never holds null again unless a setter puts it there.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTONamaPosAdditionalItemsLine;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class PosAdditionalItemsLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    /**
     * The parent link is lazy, and getAddItems returns it directly without passing it through
     * POSPersister.materialize.
     */
    @JoinColumn(name = "addItems_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosItemAdditionalItems addItems;
    private String additionalItemsType;
    private String titleInPOS;
    /**
     * The four flags are boxed, so null can mean unset; their getters map null to false.
     */
    private Boolean canMultiSelect;
    private Boolean makeAddItemsRequired;
    private Boolean addSearchButton;
    private Boolean addPagingButton;

    public PosAdditionalItemsLine() {
    }

    public PosAdditionalItemsLine(DTONamaPosAdditionalItemsLine l) {
        // The ID is fixed before any field is copied, so a line built from a DTO has its UUID even
        // if getId is never called.
        assignIds();
        setAdditionalItemsType(l.getAdditionalItemsType());
        setTitleInPOS(l.getTitleInPOS());
        setCanMultiSelect(l.getCanMultiSelect());
        setMakeAddItemsRequired(l.getMakeAddItemsRequired());
        setAddSearchButton(l.getAddSearchButton());
        setAddPagingButton(l.getAddPagingButton());


    }

    public PosItemAdditionalItems getAddItems() {
        return addItems;
    }

    public void setAddItems(PosItemAdditionalItems addItems) {
        this.addItems = addItems;
    }

    public String getAdditionalItemsType() {
        return additionalItemsType;
    }

    public void setAdditionalItemsType(String additionalItemsType) {
        this.additionalItemsType = additionalItemsType;
    }

    public String getTitleInPOS() {
        return titleInPOS;
    }

    public void setTitleInPOS(String titleInPOS) {
        this.titleInPOS = titleInPOS;
    }

    public Boolean getCanMultiSelect() {

        // False is written back into the field, so after this read the entity itself holds false
        // instead of null.
        if (ObjectChecker.isEmptyOrNull(canMultiSelect))
            canMultiSelect = false;
        return canMultiSelect;
    }

    public void setCanMultiSelect(Boolean canMultiSelect) {
        this.canMultiSelect = canMultiSelect;
    }

    public Boolean getMakeAddItemsRequired() {

        // Same null-to-false default as canMultiSelect, stored back into the field.
        if (ObjectChecker.isEmptyOrNull(makeAddItemsRequired))
            makeAddItemsRequired = false;

        return makeAddItemsRequired;
    }

    public void setMakeAddItemsRequired(Boolean makeAddItemsRequired) {
        this.makeAddItemsRequired = makeAddItemsRequired;
    }

    public Boolean getAddSearchButton() {
        // Same null-to-false default, so a search button left unset reads as false.
        if (ObjectChecker.isEmptyOrNull(addSearchButton))
            addSearchButton = false;
        return addSearchButton;
    }

    public void setAddSearchButton(Boolean addSearchButton) {
        this.addSearchButton = addSearchButton;
    }

    public Boolean getAddPagingButton() {
        // Same null-to-false default, so paging left unset reads as false.
        if (ObjectChecker.isEmptyOrNull(addPagingButton))
            addPagingButton = false;
        return addPagingButton;
    }

    public void setAddPagingButton(Boolean addPagingButton) {
        this.addPagingButton = addPagingButton;
    }

    @Override
    public UUID getId() {
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void assignIds() {
        // Run only for its side effect: getId creates the UUID if it is absent.
        getId();

    }
}

/*
 * Persistent mobile POS screen settings: an ordered list of header field lines, an ordered list of
 * grid field lines, and flags named for individual buttons. updateData copies a DTO into the
 * entity, resizing both child lists to the DTO's lists and overwriting each line in place.
 * assignIds and initializeLists walk the same two lists, and postCommitAction calls
 * MobileInvoicesController.resetMobileUIConfiguration once the base post-commit work is done.
 */
package com.alrito.pos.domain;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTOPOSMobileGridFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSMobileHeaderFieldLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPosMobileUISettings;
import com.alrito.pos.controllers.MobileInvoicesController;
import com.alrito.pos.domain.details.AbsPosMobileFieldLine;
import com.alrito.pos.domain.details.POSMobileUIGridLine;
import com.alrito.pos.domain.details.POSMobileUIMainLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.hibernate.Session;

@Entity
public class PosMobileUISettings extends POSMasterFile<DTONamaPosMobileUISettings> {

    /**
     * Cascade with orphanRemoval means lines dropped from this list are deleted with the parent.
     * OrderColumn stores each line's list index in lineNumber, so order survives a reload.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
    @OrderColumn(name = "lineNumber")
    private List<POSMobileUIMainLine> mobileMainFields;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "posSettings")
    @OrderColumn(name = "lineNumber")
    private List<POSMobileUIGridLine> mobileGridFields;

    /**
     * Boxed Booleans can hold null, and updateData copies the DTO values as they are, so a null in
     * the DTO becomes a null here.
     */
    private Boolean doNotAddPayButton;
    private Boolean doNotAddSaveButton;
    private Boolean doNotAddSendButton;

    private Boolean doNotAddAddItemButton;
    private Boolean doNotAddEditItemButton;
    private Boolean doNotAddDeleteItemButton;
    private Boolean doNotAddFavouriteItemsButton;

    public Boolean getDoNotAddPayButton() {
        return doNotAddPayButton;
    }

    public void setDoNotAddPayButton(Boolean doNotAddPayButton) {
        this.doNotAddPayButton = doNotAddPayButton;
    }

    public Boolean getDoNotAddSaveButton() {
        return doNotAddSaveButton;
    }

    public void setDoNotAddSaveButton(Boolean doNotAddSaveButton) {
        this.doNotAddSaveButton = doNotAddSaveButton;
    }

    public Boolean getDoNotAddSendButton() {
        return doNotAddSendButton;
    }

    public void setDoNotAddSendButton(Boolean doNotAddSendButton) {
        this.doNotAddSendButton = doNotAddSendButton;
    }

    public Boolean getDoNotAddAddItemButton() {
        return doNotAddAddItemButton;
    }

    public void setDoNotAddAddItemButton(Boolean doNotAddAddItemButton) {
        this.doNotAddAddItemButton = doNotAddAddItemButton;
    }

    public Boolean getDoNotAddEditItemButton() {
        return doNotAddEditItemButton;
    }

    public void setDoNotAddEditItemButton(Boolean doNotAddEditItemButton) {
        this.doNotAddEditItemButton = doNotAddEditItemButton;
    }

    public Boolean getDoNotAddDeleteItemButton() {
        return doNotAddDeleteItemButton;
    }

    public void setDoNotAddDeleteItemButton(Boolean doNotAddDeleteItemButton) {
        this.doNotAddDeleteItemButton = doNotAddDeleteItemButton;
    }

    public Boolean getDoNotAddFavouriteItemsButton() {
        return doNotAddFavouriteItemsButton;
    }

    public void setDoNotAddFavouriteItemsButton(Boolean doNotAddFavouriteItemsButton) {
        this.doNotAddFavouriteItemsButton = doNotAddFavouriteItemsButton;
    }

    @Override
    public void updateData(DTONamaPosMobileUISettings object) {
        super.updateData(object);

        // The loop below reads entity line i for every DTO index i, so it relies on this call
        // leaving at least as many main lines as header lines. The constructor reference is passed
        // so that missing lines can be built.
        CollectionsUtility.makeSecondSameSize(object.getHeaderFields(), getMobileMainFields(), POSMobileUIMainLine::new);

        for (int i = 0; i < object.getHeaderFields().size(); i++) {
            DTOPOSMobileHeaderFieldLine dtoLine = object.getHeaderFields().get(i);
            POSMobileUIMainLine line = getMobileMainFields().get(i);
            // The relation is mappedBy posSettings, so the child side owns the foreign key. A line
            // without this back-reference would not be linked to this settings row.
            line.setPosSettings(this);
            line.setField(dtoLine.getField());
            line.setDisplayMethod(dtoLine.getDisplayMethod());
            line.setFieldSize(dtoLine.getFieldSize());
        }

        // Same resizing as for the header lines. Only the field is copied for grid lines, unlike
        // the header lines, which also take a display method and size.
        CollectionsUtility.makeSecondSameSize(object.getLineFields(), getMobileGridFields(), POSMobileUIGridLine::new);

        for (int i = 0; i < object.getLineFields().size(); i++) {
            DTOPOSMobileGridFieldLine dtoLine = object.getLineFields().get(i);
            POSMobileUIGridLine line = getMobileGridFields().get(i);
            line.setPosSettings(this);
            line.setField(dtoLine.getField());

        }

        // The flags are overwritten whatever the DTO holds, so a null DTO value clears a stored
        // one.
        this.setDoNotAddPayButton(object.getDoNotAddPayButton());
        this.setDoNotAddSaveButton(object.getDoNotAddSaveButton());
        this.setDoNotAddSendButton(object.getDoNotAddSendButton());

        this.setDoNotAddAddItemButton(object.getDoNotAddAddItemButton());
        this.setDoNotAddEditItemButton(object.getDoNotAddEditItemButton());
        this.setDoNotAddDeleteItemButton(object.getDoNotAddDeleteItemButton());
        this.setDoNotAddFavouriteItemsButton(object.getDoNotAddFavouriteItemsButton());

    }

    /**
     * Creates and stores the list on first access, so updateData and assignIds never iterate a
     * null. Lines added to the returned list are the ones that get persisted.
     */
    public List<POSMobileUIMainLine> getMobileMainFields() {
        if (mobileMainFields == null) {
            return mobileMainFields = new ArrayList<>();
        }
        return mobileMainFields;
    }

    public void setMobileMainFields(List<POSMobileUIMainLine> mobileMainFields) {
        this.mobileMainFields = mobileMainFields;
    }

    public List<POSMobileUIGridLine> getMobileGridFields() {
        if (mobileGridFields == null) {
            return mobileGridFields = new ArrayList<>();
        }
        return mobileGridFields;
    }

    public void setMobileGridFields(List<POSMobileUIGridLine> mobileGridFields) {
        this.mobileGridFields = mobileGridFields;
    }

    /**
     * The fixed entity type name returned for this class.
     */
    @Override
    public String calcNamaEntityType() {
        return "NamaPosMobileUISettings";
    }

    @Override
    public void initializeLists() {
        // The size() calls exist only to touch both collections. For lazily fetched OneToMany
        // lists this loads them while the session is still open, so later access outside the
        // session does not fail.
        this.getMobileGridFields().size();
        this.getMobileMainFields().size();

    }

    @Override
    public void assignIds() {
        super.assignIds();
        // One consumer serves both lists because both line types extend AbsPosMobileFieldLine. It
        // re-sets the owning back-reference on every line, including lines added without going
        // through updateData.
        Consumer<AbsPosMobileFieldLine> lineConsumer = l -> {
            l.getId();
            l.setPosSettings(this);
        };
        this.getMobileGridFields().forEach(lineConsumer);
        this.getMobileMainFields().forEach(lineConsumer);
    }

    @Override
    public void postCommitAction(Session session) {
        super.postCommitAction(session);
        // Runs only after the base post-commit action.
        MobileInvoicesController.resetMobileUIConfiguration();
    }
}

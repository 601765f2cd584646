/*
 * JPA entity holding one translated text line, with Arabic and English values keyed by a line ID
 * and an optional entity type, linked many-to-one to a POSTranslationOverrider. Its ID is created
 * lazily on first read. The parent link passes through POSPersister.materialize on each read, and
 * the result is stored back into the field.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.entities.POSTranslationOverrider;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSTranslationLine implements POSSavable {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;
    private String entityType;
    private String lineID;
    private String arabic;
    private String english;
    @JoinColumn(name = "posTranslation_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private POSTranslationOverrider posTranslation;

    @Override
    public UUID getId() {
        // The UUID is generated on first access, so even an unsaved line has an ID; later calls
        // return that same value until setId replaces it.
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
        // Called only for its side effect: it fixes the ID before the line is saved.
        getId();

    }

    @Override
    public void initializeLists() {

    }

    public String getLineID() {
        return lineID;
    }

    public void setLineID(String lineID) {
        this.lineID = lineID;
    }

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public POSTranslationOverrider getPosTranslation() {
        // The field is reassigned with whatever materialize returns, so later reads start from
        // that result.
        return posTranslation = POSPersister.materialize(POSTranslationOverrider.class, posTranslation);
    }

    public void setPosTranslation(POSTranslationOverrider posTranslation) {
        this.posTranslation = posTranslation;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String calcLineId() {
        // The entity type is prefixed when present: entity type "Item" with line ID "name" gives
        // "Item.name". With a null or empty type, the bare line ID is returned, and that may
        // itself be null.
        if (ObjectChecker.isNotEmptyOrNull(getEntityType()))
            return getEntityType() + "." + getLineID();
        return getLineID();
    }
}

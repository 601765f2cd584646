/*
 * JPA entity for an item size that keeps only the UUID of its size classification, not a reference
 * to another entity. updateData takes that UUID from the DTOItemSize after POSMasterFile has
 * copied the shared fields.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.entities.DTOItemSize;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

import java.util.UUID;

@Entity
public class POSItemSize extends POSMasterFile<DTOItemSize> {
    private UUID sizeClassificationId;

    public UUID getSizeClassificationId() {
        return sizeClassificationId;
    }

    public void setSizeClassificationId(UUID sizeClassificationId) {
        this.sizeClassificationId = sizeClassificationId;
    }

    @Override
    public String calcNamaEntityType() {
        return "ItemSize";
    }

    @Override
    public void updateData(DTOItemSize dtoItemSize) {
        super.updateData(dtoItemSize);
        EntityReferenceData sizeClassification = dtoItemSize.getSizeClassification();
        // When the DTO has no classification, the previously stored id is kept rather than
        // cleared.
        if (sizeClassification != null)
            setSizeClassificationId(ServerStringUtils.strToUUID(sizeClassification.getId()));
    }
}

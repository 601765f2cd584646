package com.alrito.pos.domain.entities;

import java.util.UUID;

public interface IPosDocWithoutPayment {

    /**
     * Sets the code, warehouse, location and source document and saves, all in one call.
     */
    public void updateFieldsAndSave(
            String code,
            String warehouseId,
            String locationId,
            String sourceDocType,
            UUID sourceDocId);

}

package com.alrito.pos.domain.entities;

import java.util.UUID;

public interface IPosDocWithoutPayment {

    /**
     * Sets the print, warehouse, text and template fields and saves, all in one call.
     */
    public void updateFieldsAndSave(
            String printCorrelative,
            String orderWarehouse,
            String headerText,
            String footerText,
            UUID templateID);

}

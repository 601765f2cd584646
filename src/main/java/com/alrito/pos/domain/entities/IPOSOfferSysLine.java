/*
 * Offer lines report whether they stop other discounts and a reference id; by default they don't
 * stop same-type discounts and have no discount location.
 */
package com.alrito.pos.domain.entities;

import java.util.UUID;

public interface IPOSOfferSysLine {
    public Boolean getStopOtherDiscounts();

    public UUID getRefId();

    default public Boolean fetchStopSameTypeOtherDiscounts() {
        return false;
    }

    default public String fetchDiscountLocation() {
        return null;
    }
}

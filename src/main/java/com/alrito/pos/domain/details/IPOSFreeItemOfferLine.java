/*
 * Contract for a free-item offer line that gives a per value, free item data and ids. The defaults
 * describe a plain free item with no discount (zero percent, empty location) and no copy-related
 * option switched on.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.domain.valueobjects.POSFreeItemData;

import java.math.BigDecimal;
import java.util.UUID;

public interface IPOSFreeItemOfferLine {

    BigDecimal fetchPerValue();

    POSFreeItemData getFreeItemData();

    default boolean notFreeButDiscount() {
        return false;
    }

    default BigDecimal discPercent() {
        return BigDecimal.ZERO;
    }

    default String discLocation() {
        return "";
    }

    UUID getRefId();

    UUID getId();

    Boolean getStopOtherDiscounts();
    
    default Boolean getDoNotCopyMasterItemData() {
        return false;
    }

    default Boolean getFreeItemIsSameAsInvItem() {
        return false;
    }
}

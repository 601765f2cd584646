/*
 * Adds nothing to its item-line base; it is a distinct JPA entity for included item lines.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSPricingRangeIncludedItemLine extends AbsPOSPricingRangeItemLine {

}

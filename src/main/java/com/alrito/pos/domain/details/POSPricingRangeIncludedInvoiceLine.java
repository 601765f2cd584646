/*
 * Adds nothing to its invoice-line base; it is a distinct JPA entity for included invoice lines.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSPricingRangeIncludedInvoiceLine extends AbsPOSPricingRangeInvoiceLine {

}

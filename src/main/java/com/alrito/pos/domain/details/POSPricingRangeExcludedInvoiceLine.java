/*
 * Adds nothing to its invoice-line base; it is a distinct JPA entity for excluded invoice lines.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSPricingRangeExcludedInvoiceLine extends AbsPOSPricingRangeInvoiceLine {

}

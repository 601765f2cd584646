/*
 * Declares no members of its own; a separate persistent subtype of the invoice line base.
 */
package com.alrito.pos.domain.details;

import jakarta.persistence.Entity;

@Entity
public class POSSalesInvoiceRemovedLine extends AbsPOSSalesInvoiceLine {
}

/*
 * Line-level counterpart: links a line to the id of an invoice line and holds its return reason.
 */
package com.alrito.pos.domain.entities;

import java.util.UUID;

public interface IPOSDocFromInvoiceLine {
    public UUID getInvoiceLineId();

    public void setInvoiceLineId(UUID invoiceLineId);

    public  void setReturnReason(POSReturnReason returnReason);
    public  POSReturnReason getReturnReason();
}

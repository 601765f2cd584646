/*
 * JPA table line for a cancelled reservation that extends the shared sales table line, with a lazy
 * many-to-one link to its PosCancelReservation through the invoice_id column.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.entities.PosCancelReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class PosCancelReservTableLine extends AbsPOSSalesTableLine {

    @JoinColumn(name = "invoice_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosCancelReservation invoice;

    @Override
    public void assignIds() {
        getId();

    }

    public PosCancelReservation getInvoice() {
        return invoice = POSPersister.materialize(PosCancelReservation.class, invoice);
    }

    public void setInvoice(PosCancelReservation invoice) {
        this.invoice = invoice;
    }

    @Override
    public void updateInvoice(Object invoice) {
        // The generic invoice is cast here; anything other than a PosCancelReservation or null
        // throws ClassCastException.
        setInvoice((PosCancelReservation) invoice);

    }
}

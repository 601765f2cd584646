/*
 * JPA sales line belonging to a cancelled reservation. It links back to its PosCancelReservation
 * through the cancelReservation_id column and exposes that parent to shared sales-line code
 * through updateInvoice and fetchSalesDoc.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.PosCancelReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement
public class PosCancelReservationLine extends AbsPOSSalesLine {

    @JoinColumn(name = "cancelReservation_id")
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    private PosCancelReservation cancelReservation;

    @Override
    public void assignIds() {
        getId();

    }

    @Override
    public void updateInvoice(AbsPOSSales invoice) {
        // The cast throws ClassCastException for any AbsPOSSales subtype other than
        // PosCancelReservation.
        setCancelReservation((PosCancelReservation) invoice);
    }

    @Override
    public AbsPOSSales fetchSalesDoc() {
        // Goes through the getter, so the parent passes through materialize before it is returned.
        return getCancelReservation();
    }

    public PosCancelReservation getCancelReservation() {
        return cancelReservation = POSPersister.materialize(PosCancelReservation.class, cancelReservation);
    }

    public void setCancelReservation(PosCancelReservation cancelReservation) {
        this.cancelReservation = cancelReservation;
    }

}

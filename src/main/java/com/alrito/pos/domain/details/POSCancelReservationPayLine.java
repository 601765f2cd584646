/*
 * Payment line owned by a PosCancelReservation, built from a method name, method id, value,
 * authorization number and cash flag. Its amount is the stored value negated, and its value date
 * is taken from the owning reservation.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.PosCancelReservation;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@Entity
@XmlRootElement
public class POSCancelReservationPayLine extends AbsPOSPaymentLine {

    @JoinColumn(name = "cancelReservation_id")
    @ManyToOne(fetch = FetchType.LAZY)
    private PosCancelReservation cancelReservation;

    public POSCancelReservationPayLine() {
    }

    public POSCancelReservationPayLine(String methodName, UUID method_id, BigDecimal value, String authorizationNumber, Boolean cash) {
        super(methodName, value);
        setAuthorizationNumber(authorizationNumber);
        setMethod_id(method_id);
        setCash(cash);
    }

    public PosCancelReservation getCancelReservation() {
        cancelReservation = POSPersister.materialize(PosCancelReservation.class, cancelReservation);
        return cancelReservation;
    }

    public void setCancelReservation(PosCancelReservation cancelReservation) {
        this.cancelReservation = cancelReservation;
    }

    @Override
    public void assignIds() {
        getId();
    }

    /**
     * The cast throws ClassCastException if the sales document is not a PosCancelReservation.
     */
    @Override
    public void updateInvoice(AbsPOSSales invoice) {
        setCancelReservation((PosCancelReservation) invoice);
    }

    /**
     * Returns the field as stored, without the materialize step used by getCancelReservation.
     */
    @Override
    public POSMasterFile origin() {
        return cancelReservation;
    }

    /**
     * Negates the value, so a line with value 50 reports an amount of -50.
     */
    @Override
    public BigDecimal getAmount() {
        return getValue().negate();
    }

    /**
     * Reads the owner directly, so cancelReservation must be set before this is called.
     */
    @Override
    public Date fetchValueDate() {
        return cancelReservation.getValueDate();
    }

}

/*
 * Persisted entry for a table: a reservation time window, a busy flag and the id, code and value
 * date of a linked document. The UUID id is created the first time getId is called, and assignIds
 * only triggers that.
 */
package com.alrito.pos.domain.entities;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.util.Date;
import java.util.UUID;

@Entity
public class PosTableEntry implements POSSavable {
    /**
     * The id is public, so code that reads the field directly sees null until getId has run.
     */
    @Id
    @Column(name = "id", length = 16)
    public UUID id;
    @ManyToOne(fetch = FetchType.LAZY)
    private POSTable posTable;
    private Date reservationFrom;
    private Date reservationTo;
    private Boolean busyTable;
    /**
     * documentId and documentCode are kept as plain values, not as an entity relation.
     */
    @Column(length = 16)
    public UUID documentId;
    public String documentCode;
    private Date valueDate;

    public String getDocumentCode() {
        return documentCode;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public UUID getDocumentId() {
        return documentId;
    }

    public void setDocumentId(UUID documentId) {
        this.documentId = documentId;
    }

    public POSTable getPosTable() {
        // The value returned by materialize is written back to the field, so later calls use that
        // value instead of the lazy reference.
        posTable = POSPersister.materialize(POSTable.class, posTable);
        return posTable;
    }

    public void setPosTable(POSTable posTable) {
        this.posTable = posTable;
    }

    public Date getReservationFrom() {
        return reservationFrom;
    }

    public void setReservationFrom(Date reservationFrom) {
        this.reservationFrom = reservationFrom;
    }

    public Date getReservationTo() {
        return reservationTo;
    }

    public void setReservationTo(Date reservationTo) {
        this.reservationTo = reservationTo;
    }

    public Boolean getBusyTable() {
        // A null flag is replaced with false and stored, so callers never see null, although the
        // field may still be saved as null if getBusyTable was never called.
        if (busyTable == null)
            busyTable = false;
        return busyTable;
    }

    public void setBusyTable(Boolean busyTable) {
        this.busyTable = busyTable;
    }

    @Override
    public UUID getId() {
        // The UUID is created on the first call and kept, so repeated calls return the same id.
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void assignIds() {
        getId();
    }
}

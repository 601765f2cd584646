/*
 * Moves the table assignment of an invoice between its entity and a mobile DTO. fromNormalLine
 * flattens the POSTable of a POSInvoiceTableLine into its id, code and two names.
 * toActualInvTableLine goes the other way, building a new POSInvoiceTableLine linked to the given
 * invoice. In that direction only tableId is used; the code and names are ignored and the table is
 * loaded fresh through POSPersister.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSInvoiceTableLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSTable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.UUID;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileDTOInvTableLine implements Serializable {

    private UUID tableId;
    private String tableCode;
    private String tableName1;
    private String tableName2;

    public MobileDTOInvTableLine() {
    }

    public static MobileDTOInvTableLine fromNormalLine(POSInvoiceTableLine tableLine) {
        MobileDTOInvTableLine line = new MobileDTOInvTableLine();
        // The table line must already have a table; each field below is read from it.
        POSTable posTable = tableLine.getPosTable();
        line.setTableId(posTable.getId());
        line.setTableCode(posTable.getCode());
        line.setTableName1(posTable.getName1());
        line.setTableName2(posTable.getName2());
        return line;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getTableName1() {
        return tableName1;
    }

    public void setTableName1(String tableName1) {
        this.tableName1 = tableName1;
    }

    public String getTableName2() {
        return tableName2;
    }

    public void setTableName2(String tableName2) {
        this.tableName2 = tableName2;
    }

    public UUID getTableId() {
        return tableId;
    }

    public void setTableId(UUID tableId) {
        this.tableId = tableId;
    }

    public POSInvoiceTableLine toActualInvTableLine(POSSalesInvoice salesInvoice) {
        POSInvoiceTableLine invoiceLine = new POSInvoiceTableLine();
        // assignIds gives the rebuilt line its ids, so every call creates a separate line rather
        // than restoring the one that fromNormalLine read.
        invoiceLine.assignIds();
        // Only the id is sent to the persister, so edits to tableCode or the names on this DTO
        // have no effect on the rebuilt line.
        invoiceLine.setPosTable(POSPersister.findByID(POSTable.class, getTableId()));
        invoiceLine.setInvoice(salesInvoice);
        return invoiceLine;
    }

}

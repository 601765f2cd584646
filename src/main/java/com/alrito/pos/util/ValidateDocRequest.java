/*
 * Plain mutable holder of the inputs for validating a POS document: codes for invoice,
 * classification, currency, warehouses, customer, subsidiary, locations, item, document category,
 * table and salesman, along with the document, its type, lines, discount amounts, a reservation
 * date with from and to times, and a register. Each getter and setter stores and returns its value
 * unchanged, with no defaults, validation or copying, so callers fill in only the fields a given
 * check needs and must handle nulls for the rest.
 */
package com.alrito.pos.util;

import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSRegistery;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ValidateDocRequest {
    /**
     * Every code is held as a String, and nothing here checks it against master data.
     */
    private String                     invCode;
    private String                     invoiceClassificationCode;
    private String                     currencyCode;
    private String                     warehouseCode;
    private String                     customerCode;
    /**
     * Kept apart from salesDoc; nothing here makes it match the document's own type, so a caller
     * that reads both must set both.
     */
    private POSDocumentType                   docType;
    private String                     subsidiaryCode;
    private String                     locationCode;
    private String                     toLocationCode;
    private String                     itemCode;
    private String                     docCategoryCode;
    private String                     tableCode;
    private AbsPOSSales                       salesDoc;
    private String                     salesmanCode;
    /**
     * Separate from warehouseCode; the three warehouse codes are independent fields and none is
     * derived from another.
     */
    private String                     toWarehouseCode;
    private String                     fromWarehouseCode;
    /**
     * The discount fields stay null when unset, unlike PayRequest, whose amount getters pass
     * through ObjectChecker.toZeroIfNull.
     */
    private BigDecimal                 discPercent;
    private BigDecimal                 discVal;
    private BigDecimal                 disc2Val;
    /**
     * Kept as the very list passed in, so edits the caller makes to that list afterwards are seen
     * here.
     */
    private List<AbsPOSSalesLine> items;
    private Date                       reservationDate;
    /**
     * The times are plain strings with no parsing or format check, and nothing ties them to
     * reservationDate.
     */
    private String fromTime;
    private String toTime;
    private POSRegistery register;

    public String getInvCode() {
        return invCode;
    }

    public void setInvCode(String invCode) {
        this.invCode = invCode;
    }

    public String getInvoiceClassificationCode() {
        return invoiceClassificationCode;
    }

    public void setInvoiceClassificationCode(String invoiceClassificationCode) {
        this.invoiceClassificationCode = invoiceClassificationCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public POSDocumentType getDocType() {
        return docType;
    }

    public void setDocType(POSDocumentType docType) {
        this.docType = docType;
    }

    public String getSubsidiaryCode() {
        return subsidiaryCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        this.subsidiaryCode = subsidiaryCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getToLocationCode() {
        return toLocationCode;
    }

    public void setToLocationCode(String toLocationCode) {
        this.toLocationCode = toLocationCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getDocCategoryCode() {
        return docCategoryCode;
    }

    public void setDocCategoryCode(String docCategoryCode) {
        this.docCategoryCode = docCategoryCode;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public AbsPOSSales getSalesDoc() {
        return salesDoc;
    }

    public void setSalesDoc(AbsPOSSales salesDoc) {
        this.salesDoc = salesDoc;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public String getToWarehouseCode() {
        return toWarehouseCode;
    }

    public void setToWarehouseCode(String toWarehouseCode) {
        this.toWarehouseCode = toWarehouseCode;
    }

    public String getFromWarehouseCode() {
        return fromWarehouseCode;
    }

    public void setFromWarehouseCode(String fromWarehouseCode) {
        this.fromWarehouseCode = fromWarehouseCode;
    }

    /**
     * Returns null when no percent was set, so arithmetic on the result needs a null check first.
     */
    public BigDecimal getDiscPercent() {
        return discPercent;
    }

    public void setDiscPercent(BigDecimal discPercent) {
        this.discPercent = discPercent;
    }

    public BigDecimal getDiscVal() {
        return discVal;
    }

    public void setDiscVal(BigDecimal discVal) {
        this.discVal = discVal;
    }

    public BigDecimal getDisc2Val() {
        return disc2Val;
    }

    public void setDisc2Val(BigDecimal disc2Val) {
        this.disc2Val = disc2Val;
    }

    /**
     * May be null; there is no lazy empty list as in the credit-note and coupon getters of
     * PayRequest.
     */
    public List<AbsPOSSalesLine> getItems() {
        return items;
    }

    public void setItems(List<AbsPOSSalesLine> items) {
        this.items = items;
    }

    public Date getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(Date reservationDate) {
        this.reservationDate = reservationDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

	/**
	 * Returns the register exactly as set, or null if it was never set.
	 */
	public POSRegistery getRegister() {
		return register;
	}

	public void setRegister(POSRegistery register) {
		this.register = register;
	}
}

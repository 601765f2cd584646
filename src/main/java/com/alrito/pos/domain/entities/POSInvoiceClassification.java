/*
 * POS copy of an invoice classification. updateData adds the classified entity and the price-list
 * default price to the base fields, and the price is exposed through IHasPriceListDefaultPrice.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.modules.supplychain.contracts.entities.DTOInvoiceClassification;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSInvoiceClassification extends POSMasterFile<DTOInvoiceClassification> implements IHasPriceListDefaultPrice {

    private String classifiedEntity;
    /**
     * Kept as text and copied unchanged from the DTO; it is not parsed here.
     */
    private String priceListDefaultPrice;

    public String getClassifiedEntity() {
        return classifiedEntity;
    }

    public void setClassifiedEntity(String classifiedEntity) {
        this.classifiedEntity = classifiedEntity;
    }

    @Override
    public void updateData(DTOInvoiceClassification object) {
        super.updateData(object);
        setClassifiedEntity(object.getClassifiedEntity());
        setPriceListDefaultPrice(object.getPriceListDefaultPrice());
    }

    @Override
    public String calcNamaEntityType() {
        return "InvoiceClassification";
    }

    @Override
    public String getPriceListDefaultPrice() {
        return priceListDefaultPrice;
    }

    public void setPriceListDefaultPrice(String priceListDefaultPrice) {
        this.priceListDefaultPrice = priceListDefaultPrice;
    }

}

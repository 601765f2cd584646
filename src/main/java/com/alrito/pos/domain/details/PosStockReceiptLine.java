/*
 * Stock receipt line entity that hangs off a POSStockReceipt through a lazy many-to-one on
 * invoice_id and can record the id of a line it came from. The base class hooks assignIds,
 * updateInvoice, fetchSalesDoc and updateSourceLineId are routed to this class's own fields and
 * getters. convertToDTO turns the line into a DTONamaPosReceiptLine, copying item reference,
 * quantity, prices, eight discounts, two taxes, item dimensions and production and expiry dates.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.namapos.contracts.details.DTONamaPosReceiptLine;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.UUID;

@Entity
@XmlRootElement
public class PosStockReceiptLine extends AbsPOSSalesLine {

    /**
     * Back reference to the owning receipt, loaded lazily and kept out of JSON; read it through
     * getInvoice so the materialize step runs.
     */
    @JoinColumn(name = "invoice_id")
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    private POSStockReceipt invoice;

    /**
     * Null means no source line, and convertToDTO then leaves the DTO's source line id unset;
     * otherwise it is exported as the UUID's string form.
     */
    @Column(length = 16)
    private UUID sourceLineId;

    /**
     * Each new line starts with an empty POSItemSpecificDimensions, the object convertToDTO reads
     * color, size, lot, serial number and revision from.
     */
    public PosStockReceiptLine() {
        setItemDimensions(new POSItemSpecificDimensions());
    }

    /**
     * Kept out of XML output; the result of POSPersister.materialize is written back into the
     * field, so later calls and fetchSalesDoc get that same object.
     */
    @XmlTransient
    public POSStockReceipt getInvoice() {
        this.invoice = POSPersister.materialize(POSStockReceipt.class, this.invoice);
        return invoice;
    }

    public void setInvoice(POSStockReceipt invoice) {
        this.invoice = invoice;
    }

    public UUID getSourceLineId() {
        return sourceLineId;
    }

    public void setSourceLineId(UUID sourceLineId) {
        this.sourceLineId = sourceLineId;
    }

    /**
     * Called only for the side effect of getId; the returned id is dropped.
     */
    @Override
    public void assignIds() {
        getId();
    }

    @Override
    public void updateInvoice(AbsPOSSales invoice) {
        // The cast throws ClassCastException if the document passed in is any AbsPOSSales other
        // than a POSStockReceipt.
        this.setInvoice((POSStockReceipt) invoice);
    }

    @Override
    public AbsPOSSales fetchSalesDoc() {
        return getInvoice();
    }

    /**
     * Builds a new DTO from scratch each call; nothing on this line is changed except the item
     * lookups below.
     */
    public DTONamaPosReceiptLine convertToDTO() {
        DTONamaPosReceiptLine resultLine = new DTONamaPosReceiptLine();
        if (this.getSourceLineId() != null)
            resultLine.setSourceLineId(this.getSourceLineId().toString());
        DTOInvItemRef item = new DTOInvItemRef();
        POSItem theItem = this.getItem();
        // With no item reference on the line, the item is looked up by the line's item code
        // instead.
        if (theItem == null)
            theItem = (POSItem) POSPersister.findByCode(POSItem.class, this.getItemCode());

        // The item is fetched again by the id string, and the reference, code and both names in
        // the DTO come from that fetched copy, not from theItem.
        POSItem frontEndItem = POSPersister.findByID(POSItem.class, theItem.getId().toString());
        item.setItem(POSMasterFile.toRef(frontEndItem));
        item.setItemCode(frontEndItem.getCode());
        item.setItemName1(frontEndItem.getName1());
        item.setItemName2(frontEndItem.getName2());
        resultLine.setItem(item);
        DTOUserQuantity userQuantity = new DTOUserQuantity();
        DTOQuantity quantity = new DTOQuantity();
        DTORawQuantity primeQty = new DTORawQuantity();
        primeQty.setUom(POSMasterFile.toRef(this.getQty().getUom()));
        // Only the magnitude is exported: a quantity of -5 becomes 5, so the sign of the line's
        // quantity is lost in the DTO.
        primeQty.setValue(getQty().getValue().abs());
        quantity.setPrimeQty(primeQty);
        userQuantity.setQuantity(quantity);
        resultLine.setQuantity(userQuantity);

        DTOInvoiceLineMoney price = new DTOInvoiceLineMoney();
        price.updateNulls();
        price.setUnitPrice(this.getUnitPrice());
        price.setPrice(this.getTotalPrice());
        DTOMoneyEffectDetails discount1 = new DTOMoneyEffectDetails();
        discount1.setPercentage(this.getDiscount1().getPercentage());
        discount1.setValue(this.getDiscount1().getValue());
        price.setDiscount1(discount1);
        DTOMoneyEffectDetails discount2 = new DTOMoneyEffectDetails();
        discount2.setPercentage(this.getDiscount2().getPercentage());
        discount2.setValue(this.getDiscount2().getValue());
        price.setDiscount2(discount2);
        DTOMoneyEffectDetails tax1 = new DTOMoneyEffectDetails();
        // For the taxes the line's percentage goes into maxNormalPercent, while the discounts
        // above and below fill percentage.
        tax1.setMaxNormalPercent(this.getTax1().getPercentage());
        tax1.setValue(this.getTax1().getValue());
        price.setTax1(tax1);
        DTOMoneyEffectDetails tax2 = new DTOMoneyEffectDetails();
        tax2.setMaxNormalPercent(this.getTax2().getPercentage());
        tax2.setValue(this.getTax2().getValue());
        price.setTax2(tax2);

        // Discounts 3 to 8 follow the same pattern as 1 and 2: a fresh DTOMoneyEffectDetails with
        // percentage and value copied.
        DTOMoneyEffectDetails discount3 = new DTOMoneyEffectDetails();
        discount3.setPercentage(this.getDiscount3().getPercentage());
        discount3.setValue(this.getDiscount3().getValue());
        price.setDiscount3(discount3);
        DTOMoneyEffectDetails discount4 = new DTOMoneyEffectDetails();
        discount4.setPercentage(this.getDiscount4().getPercentage());
        discount4.setValue(this.getDiscount4().getValue());
        price.setDiscount4(discount4);
        DTOMoneyEffectDetails discount5 = new DTOMoneyEffectDetails();
        discount5.setPercentage(this.getDiscount5().getPercentage());
        discount5.setValue(this.getDiscount5().getValue());
        price.setDiscount5(discount5);
        DTOMoneyEffectDetails discount6 = new DTOMoneyEffectDetails();
        discount6.setPercentage(this.getDiscount6().getPercentage());
        discount6.setValue(this.getDiscount6().getValue());
        price.setDiscount6(discount6);
        DTOMoneyEffectDetails discount7 = new DTOMoneyEffectDetails();
        discount7.setPercentage(this.getDiscount7().getPercentage());
        discount7.setValue(this.getDiscount7().getValue());
        price.setDiscount7(discount7);
        DTOMoneyEffectDetails discount8 = new DTOMoneyEffectDetails();
        discount8.setPercentage(this.getDiscount8().getPercentage());
        discount8.setValue(this.getDiscount8().getValue());
        price.setDiscount8(discount8);
        price.setNetValue(this.getNetPrice());

        resultLine.setPrice(price);
        // A new dimensions DTO is made and the five item dimensions are copied one by one.
        resultLine.setSpecificDimensions(new DTOItemSpecificDimensions());
        resultLine.getSpecificDimensions().setColor(this.getItemDimensions().getColor());
        resultLine.getSpecificDimensions().setSize(this.getItemDimensions().getSize());
        resultLine.getSpecificDimensions().setLotId(this.getItemDimensions().getLotId());
        resultLine.getSpecificDimensions().setSerialNumber(this.getItemDimensions().getSerialNumber());
        resultLine.getSpecificDimensions().setRevisionId(this.getItemDimensions().getRevisionId());

        resultLine.setProductionDate(this.getProductionDate());
        resultLine.setExpiryDate(this.getExpiryDate());
        return resultLine;
    }

    @Override
    public void updateSourceLineId(UUID sourceLineId) {
        this.setSourceLineId(sourceLineId);
    }

}

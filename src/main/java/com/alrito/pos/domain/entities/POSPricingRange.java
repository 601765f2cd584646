/*
 * Stores a pricing range as a JPA entity with four ordered line lists: included items, excluded
 * items, included invoices and excluded invoices. updateData copies a DTOPricingRange onto it. The
 * superclass copies the shared fields first. Then, for each list in turn, the entity list is sized
 * against the DTO list and each line is overwritten in place by index through updateItemLine or
 * updateInvoiceLine. Those two methods resolve references through the inherited fromReference. The
 * getters create missing lists, so initializeLists, assignIds and updateData never see a null
 * list.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.supplychain.contracts.details.DTOAbsPricingRangeInvoiceLine;
import com.alrito.modules.supplychain.contracts.details.DTOAbsPricingRangeItemLine;
import com.alrito.modules.supplychain.contracts.entities.DTOPricingRange;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSPricingRangeInvoiceLine;
import com.alrito.pos.domain.details.AbsPOSPricingRangeItemLine;
import com.alrito.pos.domain.details.POSPricingRangeExcludedInvoiceLine;
import com.alrito.pos.domain.details.POSPricingRangeExcludedItemLine;
import com.alrito.pos.domain.details.POSPricingRangeIncludedInvoiceLine;
import com.alrito.pos.domain.details.POSPricingRangeIncludedItemLine;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

@Entity
public class POSPricingRange extends POSMasterFile<DTOPricingRange> {
    /**
     * Cascade ALL with orphanRemoval means a line removed from one of these lists is deleted along
     * with it. OrderColumn stores each line's list position in lineNumber, so the order is kept
     * across loads.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "lineNumber")
    private List<POSPricingRangeIncludedItemLine> includedItems;
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "lineNumber")
    private List<POSPricingRangeExcludedItemLine> excludedItems;
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "lineNumber")
    private List<POSPricingRangeIncludedInvoiceLine> includedInvoices;
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "lineNumber")
    private List<POSPricingRangeExcludedInvoiceLine> excludedInvoices;

    /**
     * Creates the list on first access, so this never returns null even after
     * setIncludedItems(null). The other three getters follow the same rule.
     */
    public List<POSPricingRangeIncludedItemLine> getIncludedItems() {
        if (includedItems == null) {
            includedItems = new ArrayList<>();
        }
        return includedItems;
    }

    public void setIncludedItems(List<POSPricingRangeIncludedItemLine> includedItems) {
        this.includedItems = includedItems;
    }

    public List<POSPricingRangeExcludedItemLine> getExcludedItems() {
        if (excludedItems == null) {
            excludedItems = new ArrayList<>();
        }
        return excludedItems;
    }

    public void setExcludedItems(List<POSPricingRangeExcludedItemLine> excludedItems) {
        this.excludedItems = excludedItems;
    }

    public List<POSPricingRangeIncludedInvoiceLine> getIncludedInvoices() {
        if (includedInvoices == null) {
            includedInvoices = new ArrayList<>();
        }
        return includedInvoices;
    }

    public void setIncludedInvoices(List<POSPricingRangeIncludedInvoiceLine> includedInvoices) {
        this.includedInvoices = includedInvoices;
    }

    public List<POSPricingRangeExcludedInvoiceLine> getExcludedInvoices() {
        if (excludedInvoices == null) {
            excludedInvoices = new ArrayList<>();
        }
        return excludedInvoices;
    }

    public void setExcludedInvoices(List<POSPricingRangeExcludedInvoiceLine> excludedInvoices) {
        this.excludedInvoices = excludedInvoices;
    }

    /**
     * The getters replace null lists with empty ones. Calling size() forces each one-to-many
     * collection, lazily fetched by JPA default, to load while it can still be read.
     */
    @Override
    public void initializeLists() {
        getIncludedItems().size();
        getExcludedItems().size();
        getIncludedInvoices().size();
        getExcludedInvoices().size();
    }

    @Override
    public void updateData(DTOPricingRange dtoPricingRange) {
        super.updateData(dtoPricingRange);
        // Runs before the loop, which reads entity lines at every index the DTO list has. The
        // entity list must therefore be at least as long as the DTO list, and the constructor
        // reference is handed over for new lines. Example: 3 DTO lines against 1 existing line
        // means the loop writes indices 0, 1 and 2.
        CollectionsUtility.makeSecondSameSize(dtoPricingRange.getIncludedItems(), getIncludedItems(),
                POSPricingRangeIncludedItemLine::new);
        for (int i = 0; i < dtoPricingRange.getIncludedItems().size(); i++) {
            // The DTO element is cast to the abstract item-line DTO. An element of another type
            // throws ClassCastException here.
            DTOAbsPricingRangeItemLine dtoPricingRangeIncludedItemLine = (DTOAbsPricingRangeItemLine) dtoPricingRange.getIncludedItems()
                    .get(i);
            updateItemLine(getIncludedItems(), i, dtoPricingRangeIncludedItemLine);
        }
        CollectionsUtility.makeSecondSameSize(dtoPricingRange.getExcludedItems(), getExcludedItems(),
                POSPricingRangeExcludedItemLine::new);
        for (int i = 0; i < dtoPricingRange.getExcludedItems().size(); i++) {
            DTOAbsPricingRangeItemLine dtoPricingRangeExcludedItemLine = (DTOAbsPricingRangeItemLine) dtoPricingRange.getExcludedItems()
                    .get(i);
            updateItemLine(getExcludedItems(), i, dtoPricingRangeExcludedItemLine);
        }
        // Invoice lines also receive the whole pricing range DTO, because updateInvoiceLine needs
        // it to complete each line's dimensions.
        CollectionsUtility.makeSecondSameSize(dtoPricingRange.getIncludedInvoices(), getIncludedInvoices(),
                POSPricingRangeIncludedInvoiceLine::new);
        for (int i = 0; i < dtoPricingRange.getIncludedInvoices().size(); i++) {
            DTOAbsPricingRangeInvoiceLine dtoPricingRangeIncludedInvoiceLine = (DTOAbsPricingRangeInvoiceLine) dtoPricingRange.getIncludedInvoices()
                    .get(i);
            updateInvoiceLine(getIncludedInvoices(), i, dtoPricingRangeIncludedInvoiceLine, dtoPricingRange);
        }
        CollectionsUtility.makeSecondSameSize(dtoPricingRange.getExcludedInvoices(), getExcludedInvoices(),
                POSPricingRangeExcludedInvoiceLine::new);
        for (int i = 0; i < dtoPricingRange.getExcludedInvoices().size(); i++) {
            DTOAbsPricingRangeInvoiceLine dtoPricingRangeExcludedInvoiceLine = (DTOAbsPricingRangeInvoiceLine) dtoPricingRange.getExcludedInvoices()
                    .get(i);
            updateInvoiceLine(getExcludedInvoices(), i, dtoPricingRangeExcludedInvoiceLine, dtoPricingRange);
        }
    }

    /**
     * Overwrites every reference field of line i from the DTO line, including nulls. An empty DTO
     * field therefore clears the stored value rather than keeping it. Each cast assumes
     * fromReference returns the matching entity type; a null passes the cast unchanged.
     */
    public void updateItemLine(List<? extends AbsPOSPricingRangeItemLine> itemLines, int i,
                               DTOAbsPricingRangeItemLine dtoPricingRangeItemLine) {
        itemLines.get(i).setItemCode(dtoPricingRangeItemLine.getItemCode());
        itemLines.get(i).setItem((POSItem) fromReference(dtoPricingRangeItemLine.getItem()));
        itemLines.get(i).setBrand((POSItemBrand) fromReference(dtoPricingRangeItemLine.getBrand()));
        itemLines.get(i).setCategory1((POSItemCategory) fromReference(dtoPricingRangeItemLine.getCategory1()));
        itemLines.get(i).setCategory2((POSItemCategory) fromReference(dtoPricingRangeItemLine.getCategory2()));
        itemLines.get(i).setCategory3((POSItemCategory) fromReference(dtoPricingRangeItemLine.getCategory3()));
        itemLines.get(i).setCategory4((POSItemCategory) fromReference(dtoPricingRangeItemLine.getCategory4()));
        itemLines.get(i).setCategory5((POSItemCategory) fromReference(dtoPricingRangeItemLine.getCategory5()));
        itemLines.get(i).setItemClass1((POSItemClass1) fromReference(dtoPricingRangeItemLine.getItemClass1()));
        itemLines.get(i).setItemClass2((POSItemClass2) fromReference(dtoPricingRangeItemLine.getItemClass2()));
        itemLines.get(i).setItemClass3((POSItemClass3) fromReference(dtoPricingRangeItemLine.getItemClass3()));
        itemLines.get(i).setItemClass4((POSItemClass4) fromReference(dtoPricingRangeItemLine.getItemClass4()));
        itemLines.get(i).setItemClass5((POSItemClass5) fromReference(dtoPricingRangeItemLine.getItemClass5()));
        itemLines.get(i).setItemClass6((POSItemClass6) fromReference(dtoPricingRangeItemLine.getItemClass6()));
        itemLines.get(i).setItemClass7((POSItemClass7) fromReference(dtoPricingRangeItemLine.getItemClass7()));
        itemLines.get(i).setItemClass8((POSItemClass8) fromReference(dtoPricingRangeItemLine.getItemClass8()));
        itemLines.get(i).setItemClass9((POSItemClass9) fromReference(dtoPricingRangeItemLine.getItemClass9()));
        itemLines.get(i).setItemClass10((POSItemClass10) fromReference(dtoPricingRangeItemLine.getItemClass10()));
        itemLines.get(i).setItemSection((POSItemSection) fromReference(dtoPricingRangeItemLine.getItemSection()));
        // A classification the DTO leaves out clears the line's earlier id, as the other fields are
        // cleared.
        if (dtoPricingRangeItemLine.getSizeClassification() != null)
            itemLines.get(i)
                    .setItemSizeClassificationId(ServerStringUtils.strToUUID(dtoPricingRangeItemLine.getSizeClassification().getId()));
        else
            itemLines.get(i).setItemSizeClassificationId(null);
        // The color classification is handled the same way: its DTO id string is converted to a
        // UUID, or null is stored when the DTO has none.
        if (dtoPricingRangeItemLine.getColorClassification() != null)
            itemLines.get(i)
                    .setItemColorClassificationId(ServerStringUtils.strToUUID(dtoPricingRangeItemLine.getColorClassification().getId()));
        else
            itemLines.get(i).setItemColorClassificationId(null);
        // Specific dimensions are rebuilt as a new value object from the DTO on every update
        // instead of being merged.
        itemLines.get(i).setSpecificDimensions(
                POSItemSpecificDimensions.fromDTOItemSpecificDimensions(dtoPricingRangeItemLine.getSpecificDimensions()));

    }

    /**
     * Copies the customer, the invoice classification and the five price classifiers onto invoice
     * line i. It then derives the line's dimensions, using the parent DTO to help fill them.
     */
    public void updateInvoiceLine(List<? extends AbsPOSPricingRangeInvoiceLine> invoiceLines, int i,
                                  DTOAbsPricingRangeInvoiceLine dtoPricingRangeInvoiceLine, DTOPricingRange dtoPricingRange) {
        invoiceLines.get(i).setCustomer(POSEntityRefData.fromEntityRefData(dtoPricingRangeInvoiceLine.getCustomer()));
        invoiceLines.get(i)
                .setInvoiceClassification((POSInvoiceClassification) fromReference(dtoPricingRangeInvoiceLine.getInvoiceClassification()));
        invoiceLines.get(i)
                .setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dtoPricingRangeInvoiceLine.getPriceClassifier1()));
        invoiceLines.get(i)
                .setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dtoPricingRangeInvoiceLine.getPriceClassifier2()));
        invoiceLines.get(i)
                .setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dtoPricingRangeInvoiceLine.getPriceClassifier3()));
        invoiceLines.get(i)
                .setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dtoPricingRangeInvoiceLine.getPriceClassifier4()));
        invoiceLines.get(i)
                .setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dtoPricingRangeInvoiceLine.getPriceClassifier5()));
        // This mutates the caller's DTO line. Without an empty dimensions object, the chained
        // updateDimensionsIfNull call below would throw NullPointerException.
        if (dtoPricingRangeInvoiceLine.getDimensions() == null) {
            dtoPricingRangeInvoiceLine.setDimensions(new DTOGenericDimensions());
        }
        // updateDimensionsIfNull receives the parent dtoPricingRange, which is the only use of
        // that parameter. Its result is converted into the entity's POSGenericDims.
        invoiceLines.get(i).setDimensions(
                POSGenericDims.fromNamaGenericDims(dtoPricingRangeInvoiceLine.getDimensions().updateDimensionsIfNull(dtoPricingRange)));
    }

    /**
     * Fixed type name for this entity, returned on every call.
     */
    @Override
    public String calcNamaEntityType() {
        return "PricingRange";
    }

    /**
     * The returned ids are discarded. These calls matter only for what each line's getId does when
     * invoked, for example assigning a missing id the way POSReturnReason.getId does.
     */
    @Override
    public void assignIds() {
        getIncludedItems().forEach(AbsPOSPricingRangeItemLine::getId);
        getExcludedItems().forEach(AbsPOSPricingRangeItemLine::getId);
        getIncludedInvoices().forEach(AbsPOSPricingRangeInvoiceLine::getId);
        getExcludedInvoices().forEach(AbsPOSPricingRangeInvoiceLine::getId);
    }

}

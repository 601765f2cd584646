/*
 * Maps one sales line of a point-of-sale document as a JPA mapped superclass, holding the item,
 * quantity, item dimensions, unit price, total, eight line discounts, two taxes, a header
 * discount, and the running after-value of each step down to the net price. getPrice turns these
 * fields into a DTOInvoiceLineMoney, deriving a missing percentage from the stored value, and
 * setPrice writes such a DTO back into the fields. Edits to quantity, warehouse issue method or
 * the free-line flag hand recalculation to the owning sales document that subclasses return from
 * fetchSalesDoc. mustBeDisable decides which table cells may be edited, from the line's offer
 * origin and the user's security capabilities. Lazy relations are read through POSPersister and
 * the result is stored back into the field.
 */
package com.alrito.pos.domain.details;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.MoneyEffectType;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.invoicing.IDTOInvoiceLine;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.namapos.enums.WarehouseIssueMethod;
import com.alrito.modules.supplychain.enums.ItemType;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSSecurityUtil;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Subclasses supply the owning document through fetchSalesDoc, and most pricing, recalculation and
 * editability logic here calls back into that document, so a line must be attached to one before
 * those methods run.
 */
@MappedSuperclass
public abstract class AbsPOSSalesLine implements POSSavable, HasCheckBox, IDTOInvoiceLine {

    @Id
    @Column(name = "id", length = 16)
    private UUID id;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSItem item;

    /**
     * Holds the name of a WarehouseIssueMethod constant; updateWarehouseIssueMethod compares it
     * with ToBeIssued by name.
     */
    private String warehouseIssueMethod;

    @Column(length = 16)
    private UUID ref1Id;
    private String ref1Type;
    private String ref1Code;
    private String ref1NamaType;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSWarehouse warehouse;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSLocation location;

    @Embedded
    private POSQuantity qty;

    /**
     * Set through setItemActualCode, whose parameter is the scanned code, so it can differ from
     * itemCode.
     */
    private String itemActualCode;

    /**
     * Renames the embedded dimension columns with an item prefix, which keeps the embedded box
     * column apart from the line's own box column.
     */
    @AttributeOverrides({ //
            @AttributeOverride(name = "color", column = @Column(name = "itemColor")), //
            @AttributeOverride(name = "lotId", column = @Column(name = "itemLotId")), //
            @AttributeOverride(name = "revisionId", column = @Column(name = "itemRevisionId")), //
            @AttributeOverride(name = "serialNumber", column = @Column(name = "itemSerialNumber")), //
            @AttributeOverride(name = "size", column = @Column(name = "itemSize")), //
            @AttributeOverride(name = "secondSerial", column = @Column(name = "itemSecondSerial")), //
            @AttributeOverride(name = "box", column = @Column(name = "itemBox")), //
    })
    @Embedded
    private POSItemSpecificDimensions itemDimensions;

    private String itemCode;

    @Column(precision = 20, scale = 10)
    private BigDecimal unitPrice;

    @Column(precision = 20, scale = 10)
    private BigDecimal totalPrice;// same as line item price

    /**
     * Each discount and tax is embedded with its own percent and value columns, and its result
     * after applying it is stored in the matching after field, so the chain can be read back
     * without recomputing.
     */
    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d1Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d1Val", precision = 20, scale = 10)), //
    })
    @Embedded
    private POSDiscountTax discount1;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc1;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d2Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d2Val", precision = 20, scale = 10)), //
    })
    @Embedded
    private POSDiscountTax discount2;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc2;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "t1Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "t1Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax tax1;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterTax1;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "t2Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "t2Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax tax2;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterTax2;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "hdPercent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "hdVal", precision = 20, scale = 10)), //
    })
    @Embedded
    private POSDiscountTax headerDicount;

    /**
     * Last value in the chain; updateTotal and clearQtyAndTotals set it together with every after
     * value.
     */
    @Column(precision = 20, scale = 10)
    private BigDecimal netPrice;

    private String itemName;
    private Boolean freeLine;
    /**
     * Not persisted and not serialized, so it is false again after a reload until something sets
     * it.
     */
    @Transient
    @JsonIgnore
    private Boolean hasFreeItems;
    private Boolean editableFreeLine;
    private UUID freeItemId;
    private UUID freeGroupId;
    private UUID masterRowId;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSCurrency currency;
    private Boolean selected;
    private UUID invoiceOfferId;
    private Boolean deactivateEmpDiscountsValidations;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSFreeItemGroup freeItemGroup;
    private UUID priceListLineId;
    private Boolean fromFreeItemsOnInvoiceOffer;
    private Date productionDate;
    private Date expiryDate;
    private Boolean freeFromItemsCountOffer;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d3Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d3Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount3;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc3;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d4Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d4Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount4;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc4;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d5Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d5Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount5;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc5;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d6Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d6Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount6;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc6;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d7Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d7Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount7;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc7;

    @AttributeOverrides({ //
            @AttributeOverride(name = "percentage", column = @Column(name = "d8Percent", precision = 20, scale = 10)), //
            @AttributeOverride(name = "value", column = @Column(name = "d8Val", precision = 20, scale = 10)), //

    })
    @Embedded
    private POSDiscountTax discount8;
    @Column(precision = 20, scale = 10)
    private BigDecimal afterDisc8;

    /**
     * Not persisted; fetchItemsCountOfferSrcIds turns a null or empty value into an empty string.
     */
    @Transient
    private String itemsCountOfferSrcIds;

    @Lob
    private String remarks;

    @Column(precision = 20, scale = 10)
    private BigDecimal custom;

    private Date prepFormPrintDate;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSDepreciationReason depreciationReason;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSEmployee salesman;

    @Transient
    private Boolean discountConsidersOtherItemsInInvoice;

    private String box;

    /**
     * Cached money DTO built by getPrice or handed in through setPrice; not persisted, so it is
     * rebuilt from the columns after loading.
     */
    @Transient
    private DTOInvoiceLineMoney price;

    /**
     * Transient permission overrides that default to false; when true, mustBeDisable skips the
     * capability check for unit price or dimension fields.
     */
    @Transient
    private boolean authorizedToEditUnitPrice;
    @Transient
    private boolean authorizedToEditItemDims;

    @Transient
    private String itemImageAsBase64;

    public Date getPrepFormPrintDate() {
        return prepFormPrintDate;
    }

    public void setPrepFormPrintDate(Date prepFormPrintDate) {
        this.prepFormPrintDate = prepFormPrintDate;
    }

    public BigDecimal getCustom() {
        return custom;
    }

    public void setCustom(BigDecimal custom) {
        this.custom = custom;
    }

    /**
     * Stores an empty string in place of null or empty, so later reads of the field also see an
     * empty string.
     */
    public String fetchItemsCountOfferSrcIds() {
        if (ObjectChecker.isEmptyOrNull(itemsCountOfferSrcIds))
            itemsCountOfferSrcIds = "";
        return itemsCountOfferSrcIds;
    }

    public String getWarehouseIssueMethod() {
        return warehouseIssueMethod;
    }

    public void setWarehouseIssueMethod(String warehouseIssueMethod) {
        this.warehouseIssueMethod = warehouseIssueMethod;
    }

    /**
     * ToBeIssued zeroes the unit price and lets the document recompute this line's values; any
     * other method makes the document work out the unit price and free lines again for the given
     * register.
     */
    public void updateWarehouseIssueMethod(POSRegistery register, String warehouseIssueMethod, AbsPosSalesScreen view) {
        this.warehouseIssueMethod = warehouseIssueMethod;
        if (ObjectChecker.areEqual(getWarehouseIssueMethod(), WarehouseIssueMethod.ToBeIssued.name())) {
            setUnitPrice(BigDecimal.ZERO);
            fetchSalesDoc().updateLineValues(this);
        } else
            fetchSalesDoc().calcUnitPriceAndFreeLines(register, this, false, view);
    }

    public void updateItemsCountOfferSrcIds(String itemsCountOfferSrcIds) {
        this.itemsCountOfferSrcIds = itemsCountOfferSrcIds;
    }

    /**
     * Discounts 3 to 8 create and keep an empty discount when the field is empty, so changes made
     * on the returned object stay on the line.
     */
    public POSDiscountTax getDiscount3() {
        if (ObjectChecker.isEmptyOrNull(discount3))
            discount3 = new POSDiscountTax();
        return discount3;
    }

    public void setDiscount3(POSDiscountTax discount3) {
        this.discount3 = discount3;
    }

    public BigDecimal getAfterDisc3() {
        return afterDisc3;
    }

    public void setAfterDisc3(BigDecimal afterDisc3) {
        this.afterDisc3 = afterDisc3;
    }

    public POSDiscountTax getDiscount4() {
        if (ObjectChecker.isEmptyOrNull(discount4))
            discount4 = new POSDiscountTax();
        return discount4;
    }

    public void setDiscount4(POSDiscountTax discount4) {
        this.discount4 = discount4;
    }

    public BigDecimal getAfterDisc4() {
        return afterDisc4;
    }

    public void setAfterDisc4(BigDecimal afterDisc4) {
        this.afterDisc4 = afterDisc4;
    }

    public POSDiscountTax getDiscount5() {
        if (ObjectChecker.isEmptyOrNull(discount5))
            discount5 = new POSDiscountTax();
        return discount5;
    }

    public void setDiscount5(POSDiscountTax discount5) {
        this.discount5 = discount5;
    }

    public BigDecimal getAfterDisc5() {
        return afterDisc5;
    }

    public void setAfterDisc5(BigDecimal afterDisc5) {
        this.afterDisc5 = afterDisc5;
    }

    public POSDiscountTax getDiscount6() {
        if (ObjectChecker.isEmptyOrNull(discount6))
            discount6 = new POSDiscountTax();
        return discount6;
    }

    public void setDiscount6(POSDiscountTax discount6) {
        this.discount6 = discount6;
    }

    public BigDecimal getAfterDisc6() {
        return afterDisc6;
    }

    public void setAfterDisc6(BigDecimal afterDisc6) {
        this.afterDisc6 = afterDisc6;
    }

    public POSDiscountTax getDiscount7() {
        if (ObjectChecker.isEmptyOrNull(discount7))
            discount7 = new POSDiscountTax();
        return discount7;
    }

    public void setDiscount7(POSDiscountTax discount7) {
        this.discount7 = discount7;
    }

    public BigDecimal getAfterDisc7() {
        return afterDisc7;
    }

    public void setAfterDisc7(BigDecimal afterDisc7) {
        this.afterDisc7 = afterDisc7;
    }

    public POSDiscountTax getDiscount8() {
        if (ObjectChecker.isEmptyOrNull(discount8))
            discount8 = new POSDiscountTax();
        return discount8;
    }

    public void setDiscount8(POSDiscountTax discount8) {
        this.discount8 = discount8;
    }

    public BigDecimal getAfterDisc8() {
        return afterDisc8;
    }

    public void setAfterDisc8(BigDecimal afterDisc8) {
        this.afterDisc8 = afterDisc8;
    }

    public Boolean getFreeFromItemsCountOffer() {
        return freeFromItemsCountOffer;
    }

    public void setFreeFromItemsCountOffer(Boolean freeFromItemsCountOffer) {
        this.freeFromItemsCountOffer = freeFromItemsCountOffer;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Boolean getFromFreeItemsOnInvoiceOffer() {
        return fromFreeItemsOnInvoiceOffer;
    }

    public void setFromFreeItemsOnInvoiceOffer(Boolean fromFreeItemsOnInvoiceOffer) {
        this.fromFreeItemsOnInvoiceOffer = fromFreeItemsOnInvoiceOffer;
    }

    public UUID getPriceListLineId() {
        return priceListLineId;
    }

    public void setPriceListLineId(UUID priceListLineId) {
        this.priceListLineId = priceListLineId;
    }

    /**
     * Stores the materialized currency back into the field, so later reads use the same object.
     */
    public POSCurrency getCurrency() {
        return currency = POSPersister.materialize(POSCurrency.class, currency);
    }

    public void setCurrency(POSCurrency currency) {
        this.currency = currency;
    }

    public UUID getFreeItemId() {
        return freeItemId;
    }

    public void setFreeItemId(UUID freeItemId) {
        this.freeItemId = freeItemId;
    }

    public BigDecimal getAfterDisc1() {
        return afterDisc1;
    }

    public void setAfterDisc1(BigDecimal afterDisc1) {
        this.afterDisc1 = afterDisc1;
    }

    public BigDecimal getAfterDisc2() {
        return afterDisc2;
    }

    public void setAfterDisc2(BigDecimal afterDisc2) {
        this.afterDisc2 = afterDisc2;
    }

    public BigDecimal getAfterTax1() {
        return afterTax1;
    }

    public void setAfterTax1(BigDecimal afterTax1) {
        this.afterTax1 = afterTax1;
    }

    public BigDecimal getAfterTax2() {
        return afterTax2;
    }

    public void setAfterTax2(BigDecimal afterTax2) {
        this.afterTax2 = afterTax2;
    }

    /**
     * An explicitly set group id comes first; otherwise the id of the linked free-item group is
     * used, read from the field without materializing it.
     */
    public UUID getFreeGroupId() {
        if (freeGroupId != null)
            return freeGroupId;
        return freeItemGroup == null ? null : freeItemGroup.getId();
    }

    public void setFreeGroupId(UUID freeGroupId) {
        this.freeGroupId = freeGroupId;
    }

    public POSWarehouse getWarehouse() {
        return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
    }

    public void setWarehouse(POSWarehouse warehouse) {
        this.warehouse = warehouse;
    }

    public POSLocation getLocation() {
        return location = POSPersister.materialize(POSLocation.class, location);
    }

    public void setLocation(POSLocation location) {
        this.location = location;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    /**
     * Unlike discounts 3 to 8, an empty discount1 yields a new object that is not stored, so the
     * field stays empty and changes to the returned object are not kept; discount2, tax1, tax2 and
     * the header discount behave the same way.
     */
    public POSDiscountTax getDiscount1() {
        if (ObjectChecker.isEmptyOrNull(discount1)) {
            return new POSDiscountTax();
        }
        return discount1;
    }

    public void setDiscount1(POSDiscountTax discount1) {
        this.discount1 = discount1;
    }

    public POSDiscountTax getDiscount2() {
        if (ObjectChecker.isEmptyOrNull(discount2)) {
            return new POSDiscountTax();
        }
        return discount2;
    }

    public void setDiscount2(POSDiscountTax discount2) {
        this.discount2 = discount2;
    }

    public POSDiscountTax getTax1() {
        if (ObjectChecker.isEmptyOrNull(tax1)) {
            return new POSDiscountTax();
        }
        return tax1;
    }

    public void setTax1(POSDiscountTax tax1) {
        this.tax1 = tax1;
    }

    public POSDiscountTax getTax2() {
        if (ObjectChecker.isEmptyOrNull(tax2)) {
            return new POSDiscountTax();
        }
        return tax2;
    }

    public void setTax2(POSDiscountTax tax2) {
        this.tax2 = tax2;
    }

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(BigDecimal netPrice) {
        this.netPrice = netPrice;
    }


    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public POSItem getItem() {
        return item = POSPersister.materialize(POSItem.class, item);
    }

    public void setItem(POSItem item) {
        this.item = item;
    }

    /**
     * Creates an empty quantity when none is set and rounds the value on every read, so callers
     * always see it rounded to the unit's decimal places.
     */
    public POSQuantity getQty() {
        if (qty == null) {
            setQty(new POSQuantity());
        }
        roundQty();
        return qty;
    }

    public void setQty(POSQuantity qty) {
        this.qty = qty;
    }


    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getItemActualCode() {
        return itemActualCode;
    }

    public void setItemActualCode(String itemScannedCode) {
        this.itemActualCode = itemScannedCode;
    }

    /**
     * Does nothing when the quantity is null or zero. Otherwise, for example, unit price 2.50 and
     * quantity 4 give 10.00, which goes into the total, every after-discount and after-tax value
     * and the net price, so discounts and taxes must be applied afterwards.
     */
    public void updateTotal() {
        if (ObjectChecker.isNotEmptyOrZero(getQty().getValue())) {
            BigDecimal total = getUnitPrice().multiply(getQty().getValue());
            // A zero product is replaced by BigDecimal.ZERO, so a result such as 0.00 is stored
            // without its scale.
            if (ObjectChecker.isEmptyOrZero(total)) {
                total = BigDecimal.ZERO;
            }
            setAllTotals(total);
        }
    }

    /**
     * Resets the quantity and the whole price chain to zero while leaving the unit price and the
     * discount definitions as they are.
     */
    public void clearQtyAndTotals() {
        getQty().setValue(BigDecimal.ZERO);
        setAllTotals(BigDecimal.ZERO);
    }

    /**
     * Writes one value into the total, all eight after-discount values, both after-tax values and
     * the net price, which amounts to a line with no effective discount or tax.
     */
    private void setAllTotals(BigDecimal total) {
        setTotalPrice(total);
        setAfterDisc1(total);
        setAfterDisc2(total);
        setAfterDisc3(total);
        setAfterDisc4(total);
        setAfterDisc5(total);
        setAfterDisc6(total);
        setAfterDisc7(total);
        setAfterDisc8(total);
        setAfterTax1(total);
        setAfterTax2(total);
        setNetPrice(total);
    }

    @Override
    public void setId(UUID id) {
        this.id = id;

    }

    @Override
    public UUID getId() {
        // Generates an id lazily, so a new line gets one the first time anything asks for it.
        if (id == null)
            id = POSUUIDUtil.genUUID();
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public abstract void updateInvoice(AbsPOSSales invoice);

    public abstract AbsPOSSales fetchSalesDoc();

    public POSItemSpecificDimensions getItemDimensions() {
        if (itemDimensions == null)
            setItemDimensions(new POSItemSpecificDimensions());
        return itemDimensions;
    }

    public void setItemDimensions(POSItemSpecificDimensions itemDimensions) {
        this.itemDimensions = itemDimensions;
    }

    /**
     * The Boolean getters for free-line flags return false for null, so callers can unbox them
     * without a null check.
     */
    public Boolean getFreeLine() {
        return ObjectChecker.isTrue(freeLine);
    }

    public void setFreeLine(Boolean freeLine) {
        this.freeLine = freeLine;
    }

    public Boolean getHasFreeItems() {
        return ObjectChecker.isTrue(hasFreeItems);
    }

    public void setHasFreeItems(Boolean hasFreeItems) {
        this.hasFreeItems = hasFreeItems;
    }

    public Boolean getEditableFreeLine() {
        return ObjectChecker.isTrue(editableFreeLine);
    }

    public void setEditableFreeLine(Boolean editableFreeLine) {
        this.editableFreeLine = editableFreeLine;
    }

    public UUID getMasterRowId() {
        return masterRowId;
    }

    public void setMasterRowId(UUID masterRowId) {
        this.masterRowId = masterRowId;
    }

    /**
     * Returns a new object when nothing is stored and does not keep it, like getDiscount1.
     */
    public POSDiscountTax getHeaderDicount() {
        if (ObjectChecker.isEmptyOrNull(headerDicount))
            return new POSDiscountTax();
        return headerDicount;
    }

    public void setHeaderDicount(POSDiscountTax headerDicount) {
        this.headerDicount = headerDicount;
    }

    public Boolean getSelected() {
        if (ObjectChecker.isEmptyOrNull(selected))
            return false;
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public UUID getInvoiceOfferId() {
        return invoiceOfferId;
    }

    public void setInvoiceOfferId(UUID invoiceOfferId) {
        this.invoiceOfferId = invoiceOfferId;
    }

    public POSDepreciationReason getDepreciationReason() {
        return depreciationReason = POSPersister.materialize(POSDepreciationReason.class, depreciationReason);
    }

    public void setDepreciationReason(POSDepreciationReason depreciationReason) {
        this.depreciationReason = depreciationReason;
    }

    /**
     * Returns an empty string when no reason is set; otherwise it replaces the field with the
     * materialized proxy before asking for the name in the current language.
     */
    public String getDepreciationReasonName() {
        if (depreciationReason == null)
            return "";
        depreciationReason = POSPersister.materializeProxy(POSDepreciationReason.class, depreciationReason);
        return depreciationReason.nameByLanguage();
    }

    public POSEmployee getSalesman() {
        return salesman = POSPersister.materialize(POSEmployee.class, salesman);
    }

    public void setSalesman(POSEmployee salesMan) {
        this.salesman = salesMan;
    }

    public Boolean getDeactivateEmpDiscountsValidations() {
        if (deactivateEmpDiscountsValidations == null)
            return false;
        return deactivateEmpDiscountsValidations;
    }

    public void setDeactivateEmpDiscountsValidations(Boolean deactivateEmpDiscountsValidations) {
        this.deactivateEmpDiscountsValidations = deactivateEmpDiscountsValidations;
    }

    public Boolean getDiscountConsidersOtherItemsInInvoice() {
        return discountConsidersOtherItemsInInvoice;
    }

    public void setDiscountConsidersOtherItemsInInvoice(Boolean discountConsidersOtherItemsInInvoice) {
        this.discountConsidersOtherItemsInInvoice = discountConsidersOtherItemsInInvoice;
    }

    @Override
    public void updateSelectionProperty(Boolean selected) {
        setSelected(selected);
    }

    @Override
    public Boolean fetchSelectionProperty() {
        return getSelected();
    }

    /**
     * Only marking a line as free makes the document recompute its values; clearing the flag
     * leaves the current prices as they are.
     */
    @Override
    public void updateFreeLineProperty(Boolean isFreeLine) {
        setFreeLine(isFreeLine);
        if (isFreeLine)
            fetchSalesDoc().updateLineValues(this);
    }

    @Override
    public Boolean fetchFreeLineProperty() {
        return getFreeLine();
    }

    /**
     * Fills the line from a copied source. The item is looked up by code when none is passed; its
     * name and code are taken from it, and a non-empty itemCode argument then overrides that code.
     * Discounts may be null; getters for 3 to 8 later replace null with empty ones. The header
     * discount and after values are left untouched.
     */
    public void setCommonValues(POSQuantity qty, BigDecimal unitPrice, BigDecimal totalPrice, POSItem item,
                                String itemCode, POSDiscountTax discount1, POSDiscountTax discount2,
                                POSDiscountTax tax1, POSDiscountTax tax2, BigDecimal netPrice,
                                POSDiscountTax discount3, POSDiscountTax discount4, POSDiscountTax discount5,
                                POSDiscountTax discount6, POSDiscountTax discount7, POSDiscountTax discount8) {

        // Ids are assigned before the other values are copied in.
        assignIds();
        if (item == null)
            item = POSPersister.findByCode(POSItem.class, itemCode);
        setItem(item);
        if (ObjectChecker.isNotEmptyOrNull(item)) {
            setItemName(item.nameByLanguage());
            setItemCode(item.getCode());
        }
        if (ObjectChecker.isNotEmptyOrNull(itemCode))
            setItemCode(itemCode);
        setQty(qty);
        setUnitPrice(unitPrice);
        setTotalPrice(totalPrice);
        setDiscount1(discount1);
        setDiscount2(discount2);
        setDiscount3(discount3);
        setDiscount4(discount4);
        setDiscount5(discount5);
        setDiscount6(discount6);
        setDiscount7(discount7);
        setDiscount8(discount8);
        setTax1(tax1);
        setTax2(tax2);
        setNetPrice(netPrice);

    }

    /**
     * Creates the cached DTO once, with nulls filled by updateNulls, and refreshes it from the
     * line's columns on every call, so all callers share and change the same instance.
     */
    @Override
    public DTOInvoiceLineMoney getPrice() {
        if (price == null) {
            price = new DTOInvoiceLineMoney();
            price.updateNulls();
        }

        price.setUnitPrice(getUnitPrice());
        price.setPrice(getTotalPrice());

        // The header discount comes from the sales document's discount value and percent, not from
        // this line's headerDicount field.
        POSDiscountTax hDisc = new POSDiscountTax();

        hDisc.setValue(fetchSalesDoc().getDiscountValue());
        hDisc.setPercentage(fetchSalesDoc().getDiscountPercent());

        copyEffect(price.getHeaderDicount(), hDisc, "HeaderDiscount");
        copyEffect(price.getDiscount1(), getDiscount1(), "discount1");
        copyEffect(price.getDiscount2(), getDiscount2(), "discount2");
        copyEffect(price.getDiscount3(), getDiscount3(), "discount3");
        copyEffect(price.getDiscount4(), getDiscount4(), "discount4");
        copyEffect(price.getDiscount5(), getDiscount5(), "discount5");
        copyEffect(price.getDiscount6(), getDiscount6(), "discount6");
        copyEffect(price.getDiscount7(), getDiscount7(), "discount7");
        copyEffect(price.getDiscount8(), getDiscount8(), "discount8");
        copyEffect(price.getTax1(), getTax1(), "tax1");
        copyEffect(price.getTax2(), getTax2(), "tax2");
        price.setCustom(getCustom());

        return price;

    }

    /**
     * Returns the cached DTO without refreshing it; this is null until getPrice or setPrice has
     * run.
     */
    public DTOInvoiceLineMoney fetchPrice() {
        return price;
    }

    public BigDecimal fetchLineTotalPrice() {
        return price.getPrice();
    }

    /**
     * Copies one discount or tax into a DTO effect. A non-zero stored percentage is used as is;
     * otherwise the percentage comes from the stored value and the total before this effect. A
     * header discount with a value measures against the document total. Both the percentage and
     * the max normal percent get that result, and the value defaults to zero.
     */
    private void copyEffect(DTOMoneyEffectDetails effect, POSDiscountTax discountOrTax, String effectId) {
        // The tax configuration is resolved again on each call from the POS tax plan, the main
        // register's legal entity, the global config and the document's entity type, and only
        // feeds the previous-total lookup.
        DTOTaxConfiguration taxConfiguration = DTOTaxPlan.fetchTaxConfiguration(//
                POSResourcesUtil.fetchPosConfigDtoTaxPlan(), //
                null, //
                POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef(), //
                null, //
                POSResourcesUtil.fetchGlobalConfig().getInfo(), //
                fetchSalesDoc().calcNamaEntityType() //
                );
        if (ObjectChecker.isNotEmptyOrNull(discountOrTax)) {
            BigDecimal percent = BigDecimal.ZERO;
            if (ObjectChecker.isNotEmptyOrZero(discountOrTax.getPercentage()))
                percent = discountOrTax.getPercentage();
            else {
                BigDecimal discountValue = discountOrTax.getValue();
                BigDecimal previousTotal = POSMoneyUtils.getPreviousTotal(effectId, this, taxConfiguration);
                // Only for a header discount given as a value: the base becomes the HeaderDiscount
                // total over all of the document's detail lines, so the percentage is the same for
                // every line.
                if (effectId.equalsIgnoreCase("HeaderDiscount")
                        && ObjectChecker.isNotEmptyOrZero(discountValue))
                    previousTotal = POSMoneyUtils.calculateTotalFor(//
                            MoneyEffectType.HeaderDiscount, //
                            (List) fetchSalesDoc().fetchDetails(), //
                            fetchSalesDoc() //
                    );
                percent = NaMaMath.calcPercentage(previousTotal, discountValue, POSMoneyUtils.getPercentageScale());
            }
            effect.setPercentage(percent);
            effect.setMaxNormalPercent(percent);
            effect.setValue(ObjectChecker.toZeroIfNull(discountOrTax.getValue()));
            // The header discount gets no after value because the line keeps no after field for
            // it; every other effect takes its after value from the matching field.
            if (ObjectChecker.areNotEqual(effectId, "HeaderDiscount"))
                effect.setAfterValue(ObjectChecker.toZeroIfNull(calcAfterDiscValueByEffectId(effectId)));
        }
    }

    /**
     * Matches the effect id without regard to case; an unknown id yields zero.
     */
    private BigDecimal calcAfterDiscValueByEffectId(String effectId) {
        switch (effectId.toLowerCase()) {
            case "discount1":
                return getAfterDisc1();
            case "discount2":
                return getAfterDisc2();
            case "discount3":
                return getAfterDisc3();
            case "discount4":
                return getAfterDisc4();
            case "discount5":
                return getAfterDisc5();
            case "discount6":
                return getAfterDisc6();
            case "discount7":
                return getAfterDisc7();
            case "discount8":
                return getAfterDisc8();
            case "tax1":
                return getAfterTax1();
            case "tax2":
                return getAfterTax2();

            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * A null argument only clears the cached DTO and leaves all fields as they were; otherwise the
     * DTO is cached and unpacked into the discount, tax, total, net, after and unit price fields.
     */
    @Override
    public void setPrice(DTOInvoiceLineMoney price) {
        if (price == null) {
            this.price = null;
            return;
        }
        this.price = price;

        // Discount
        setHeaderDicount(POSDiscountTax.fromDiscountEffect(price.getHeaderDicount()));
        setDiscount1(POSDiscountTax.fromDiscountEffect(price.getDiscount1()));
        setDiscount2(POSDiscountTax.fromDiscountEffect(price.getDiscount2()));
        setDiscount3(POSDiscountTax.fromDiscountEffect(price.getDiscount3()));
        setDiscount4(POSDiscountTax.fromDiscountEffect(price.getDiscount4()));
        setDiscount5(POSDiscountTax.fromDiscountEffect(price.getDiscount5()));
        setDiscount6(POSDiscountTax.fromDiscountEffect(price.getDiscount6()));
        setDiscount7(POSDiscountTax.fromDiscountEffect(price.getDiscount7()));
        setDiscount8(POSDiscountTax.fromDiscountEffect(price.getDiscount8()));

        setTax1(POSDiscountTax.fromDiscountEffect(price.getTax1()));
        setTax2(POSDiscountTax.fromDiscountEffect(price.getTax2()));

        // Writes zero back into the DTO when it has no price, so the cached DTO and totalPrice
        // agree.
        price.setPrice(ObjectChecker.toZeroIfNull(price.getPrice()));
        setTotalPrice(price.getPrice());
        // The net value is copied without a null default, unlike the other money fields here.
        setNetPrice(price.getNetValue());

        setAfterDisc1(ObjectChecker.toZeroIfNull(price.getDiscount1().getAfterValue()));
        setAfterDisc2(ObjectChecker.toZeroIfNull(price.getDiscount2().getAfterValue()));
        setAfterDisc3(ObjectChecker.toZeroIfNull(price.getDiscount3().getAfterValue()));
        setAfterDisc4(ObjectChecker.toZeroIfNull(price.getDiscount4().getAfterValue()));
        setAfterDisc5(ObjectChecker.toZeroIfNull(price.getDiscount5().getAfterValue()));
        setAfterDisc6(ObjectChecker.toZeroIfNull(price.getDiscount6().getAfterValue()));
        setAfterDisc7(ObjectChecker.toZeroIfNull(price.getDiscount7().getAfterValue()));
        setAfterDisc8(ObjectChecker.toZeroIfNull(price.getDiscount8().getAfterValue()));

        setAfterTax1(ObjectChecker.toZeroIfNull(price.getTax1().getAfterValue()));
        setAfterTax2(ObjectChecker.toZeroIfNull(price.getTax2().getAfterValue()));

        setUnitPrice(ObjectChecker.toZeroIfNull(price.getUnitPrice()));
        setCustom(ObjectChecker.toZeroIfNull(price.getCustom()));
    }

    @Override
    public BigDecimal unitQuantity() {
        return getQty().getValue();
    }

    @Override
    public Boolean isFreeLine() {
        return getFreeLine();
    }

    /**
     * Empty in this class.
     */
    public void updateQtyVal(BigDecimal qty) {

    }

    public void setPrimQtyUom(EntityReferenceData uom) {

    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean getAuthorizedToEditUnitPrice() {
        return authorizedToEditUnitPrice;
    }

    public void setAuthorizedToEditUnitPrice(boolean authorizedToEditUnitPrice) {
        this.authorizedToEditUnitPrice = authorizedToEditUnitPrice;
    }

    public boolean getAuthorizedToEditItemDims() {
        return authorizedToEditItemDims;
    }

    public void setAuthorizedToEditItemDims(boolean authorizedToEditItemDims) {
        this.authorizedToEditItemDims = authorizedToEditItemDims;
    }

    /**
     * Lists the table columns treated as item dimensions, including production and expiry dates,
     * whose editing depends on the dimension capability instead of the offer rules in
     * mustBeDisable.
     */
    public static boolean isItemDimsField(String fieldId) {
        return ObjectChecker.isAnyEqualToFirst(fieldId, new String[]{POSSalesTableFields.Lot_Col,
                POSSalesTableFields.Serial_Num_Col, POSSalesTableFields.Production_Date_Col,
                POSSalesTableFields.Expiry_Date_Col, POSSalesTableFields.Size_Col, POSSalesTableFields.Size_Name_Col,
                POSSalesTableFields.Color_Col, POSSalesTableFields.Color_Name_Col, POSSalesTableFields.Revision_Col,
                POSSalesTableFields.Box_Col, POSSalesTableFields.Second_Serial_Col});
    }

    /**
     * A line counts as offer-made when it is a free line or points to a master row.
     */
    public boolean wasGeneratedFromOffer() {
        return ObjectChecker.isTrue(isFreeLine()) || ObjectChecker.isNotEmptyOrNull(getMasterRowId());
    }

    public POSSecurityCapability itemDimsEditingCapability() {
        // items generated from an offer need their own capability to have their dims edited
        return wasGeneratedFromOffer()
                ? POSSecurityCapability.CanEditFreeItemDims
                : POSSecurityCapability.CanEditItemDims;
    }

    /**
     * Checks run in a fixed order and the first that applies decides. A dimension field is
     * disabled only when there is no override and the user lacks the dims capability. An offer
     * line without a free group is fully locked; with one, only quantity stays editable. Unit
     * price is locked for Stock or Assembly items without CanEditPrice and Service items without
     * CanEditServiceItemPrice. Every other field is editable.
     */
    @Override
    public Boolean mustBeDisable(String fieldId) {

        if (isItemDimsField(fieldId))
            return !authorizedToEditItemDims && POSSecurityUtil.userCan(itemDimsEditingCapability()).isFailed();

        if (wasGeneratedFromOffer() && ObjectChecker.isEmptyOrNull(getFreeItemGroup()))
            return true;

        if (wasGeneratedFromOffer() && ObjectChecker.isNotEmptyOrNull(getFreeItemGroup())) {
            if (ObjectChecker.areEqual(fieldId, POSSalesTableFields.Qty_Col))
                return false;
            return true;
        }

        if (ObjectChecker.areEqual(fieldId, POSSalesTableFields.Unit_Price_Col)) {
            // A line with no item leaves the unit price editable.
            if (ObjectChecker.isEmptyOrNull(getItem()))
                return false;

            if (authorizedToEditUnitPrice)
                return false;

            String itemType = getItem().getItemType();

            if (ObjectChecker.isAnyEqualToFirst(itemType, new String[]{ItemType.Stock.name(), ItemType.Assembly.name()})
                    && POSSecurityUtil.userCan(POSSecurityCapability.CanEditPrice).isFailed())
                return true;

            if (ObjectChecker.areEqual(itemType, ItemType.Service.name())
                    && POSSecurityUtil.userCan(POSSecurityCapability.CanEditServiceItemPrice).isFailed())
                return true;
        }

        return false;
    }

    public POSFreeItemGroup getFreeItemGroup() {
        return freeItemGroup = POSPersister.materialize(POSFreeItemGroup.class, freeItemGroup);
    }

    public void setFreeItemGroup(POSFreeItemGroup freeItemGroup) {
        this.freeItemGroup = freeItemGroup;
    }

    @Override
    public POSMasterFile originDoc() {
        return fetchSalesDoc();
    }

    /**
     * Lines of a held document stay editable; lines of any other saved document are disabled.
     */
    @Override
    public Boolean disabledInSavedDocLines() {
        if (this.fetchSalesDoc().getHold())
            return false;
        else
            return true;
    }

    /**
     * A header location always wins. Otherwise the register's warehouse is used: the item is
     * loaded again by id and the first of its detail rows in that warehouse marked as default
     * locator gives the location, falling back to the warehouse's default locator, or null when
     * the register has no warehouse.
     */
    public POSLocation calcLocation(POSLocation headerLocation) {

        if (ObjectChecker.isNotEmptyOrNull(headerLocation)) {
            return headerLocation;
        }

        POSWarehouse warehouse = POSResourcesUtil.fetchRegisterWarehouse();

        if (warehouse == null)
            return null;

        POSItem item = POSPersister.findByID(POSItem.class, getItem().getId());

        Optional<POSItemDimsDetail> firstWare = item.getDetails().stream().filter(//
                l -> ObjectChecker.areEqual(l.getWarehouse(), warehouse) && //
                        ObjectChecker.isTrue(l.getDefaultLocator()))//
                .findFirst();
        if (firstWare.isPresent())
            return firstWare.get().getLocation();

        return warehouse.getDefaultLocator();

    }

    /**
     * Adds to the current percentage, treated as zero when missing; 10 plus 5 gives 15. The DTO is
     * then written back through setPrice, which copies the value and after values as they are and
     * does not recalculate them. A location with no matching effect changes nothing.
     */
    public void updateDiscountByLocation(DiscountLocation discLocation, BigDecimal newDiscountPercentage) {
        DTOInvoiceLineMoney price = getPrice();
        DTOMoneyEffectDetails effectByLocation = price.fetchDiscountEffect(discLocation);
        if (effectByLocation == null)
            return;
        BigDecimal currentDiscountPercent = ObjectChecker.toZeroIfNull(effectByLocation.getPercentage());
        effectByLocation.setPercentage(currentDiscountPercent.add(newDiscountPercentage));
        setPrice(price);
    }

    public String calcMasterRowId() {
        return ObjectChecker.toStringOrEmpty(getMasterRowId());
    }

    /**
     * Rounds only when quantity, unit and value are all set, to the unit's fraction decimal
     * places; zero places turns the value into a whole number.
     */
    public void roundQty() {
        if (ObjectChecker.isNotEmptyOrNull(qty) && ObjectChecker.isNotEmptyOrNull(qty.getUom())
                && ObjectChecker.isNotEmptyOrNull(qty.getValue()))
            qty.setValue(NaMaMath.round(qty.getValue(), qty.getUom().getFractionDecimalPlaces()));
    }

    /**
     * Adds one, so 2 becomes 3, and runs the full recalculation in updateLineQty; a line without a
     * quantity is left alone.
     */
    public void increaseQty(AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        if (ObjectChecker.isEmptyOrNull(qty))
            return;
        updateLineQty(salesDoc, qty.getValue().add(BigDecimal.ONE), view);
    }

    /**
     * Never steps down from a quantity between 0 and 1 inclusive (1.00 too, since compareTo ignores
     * scale), so a sold line never turns negative. A replacement's returned line, already
     * negative, still steps down.
     * A null quantity is a no-op.
     */
    public void decreaseQty(AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        if (ObjectChecker.isEmptyOrNull(qty)
                || qty.getValue().signum() >= 0 && qty.getValue().compareTo(BigDecimal.ONE) <= 0)
            return;
        updateLineQty(salesDoc, qty.getValue().subtract(BigDecimal.ONE), view);
    }

    /**
     * Sets and rounds the quantity, then lets the document recalculate. Free lines keep their
     * price, so only other lines get a new unit price and free lines; offer discounts for the
     * whole document are then recalculated from the updated lines, and the temporary document is
     * saved if needed.
     */
    public void updateLineQty(AbsPOSSales salesDoc, BigDecimal qty, AbsPosSalesScreen view) {
        getQty().setValue(qty);
        roundQty();

        POSRegistery register = POSResourcesUtil.fetchMainRegister();

        if (!isFreeLine())
            salesDoc.calcUnitPriceAndFreeLinesAfterQtyEdit(register, this, view);//calculate updated unit price
        // Runs after the unit-price step, so the offer discounts work from the line's new quantity
        // and price.
        salesDoc.calcDiscountsFromOffersConditionally(register, view);//recalcDiscountOffers
        PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(salesDoc);
    }

    public UUID getRef1Id() {
        return ref1Id;
    }

    public void setRef1Id(UUID ref1Id) {
        this.ref1Id = ref1Id;
    }

    public String getRef1Type() {
        return ref1Type;
    }

    public void setRef1Type(String ref1Type) {
        this.ref1Type = ref1Type;
    }

    public String getRef1Code() {
        return ref1Code;
    }

    public void setRef1Code(String ref1Code) {
        this.ref1Code = ref1Code;
    }

    public String getRef1NamaType() {
        return ref1NamaType;
    }

    public void setRef1NamaType(String ref1NamaType) {
        this.ref1NamaType = ref1NamaType;
    }

    /**
     * Collects the values a table search can match: the item's codes and both names, the line's
     * item code, and its dimension names and ids. Empty values are removed and duplicates are
     * kept.
     */
    @Override
    public List<Object> filterFieldsInTableView() {
        List<Object> fieldsValues = new ArrayList<>();

        if (ObjectChecker.isNotEmptyOrNull(getItem())) {
            fieldsValues.add(getItem().getCode());
            fieldsValues.add(getItem().getAltCode());
            fieldsValues.add(getItem().getName1());
            fieldsValues.add(getItem().getName2());
        }

        fieldsValues.add(this.getItemCode());

        fieldsValues.add(this.getItemDimensions().getColorName());
        fieldsValues.add(this.getItemDimensions().getSizeName());
        fieldsValues.add(this.getItemDimensions().getRevisionId());
        fieldsValues.add(this.getItemDimensions().getSerialNumber());
        fieldsValues.add(this.getItemDimensions().getSecondSerial());
        fieldsValues.add(this.getItemDimensions().getBox());
        fieldsValues.add(this.getItemDimensions().getSize());
        fieldsValues.add(this.getItemDimensions().getColor());
        fieldsValues.add(this.getItemDimensions().getLotId());
        fieldsValues.removeIf(ObjectChecker::isEmptyOrNull);

        return fieldsValues;
    }

    /**
     * Touches the item's details to find out whether they can be loaded; any exception there makes
     * it reload the item by id and store the result in the field.
     */
    public POSItem fetchItem() {
        try {
            this.item.getDetails().isEmpty();
        } catch (Exception e) {
            this.item = POSPersister.findByID(POSItem.class, item.getId().toString());
        }
        return this.item;
    }

    public void updateSourceLineId(UUID sourceLineId) {
    }

    public void setItemImageAsBase64(String base64Image) {
        this.itemImageAsBase64 = base64Image;
    }

    public String getItemImageAsBase64() {
        return this.itemImageAsBase64;
    }
}

package com.alrito.pos.domain;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ItemBarCodeParser.CommonItemBarcodeParser;
import com.alrito.common.utils.ItemBarCodeParser.CommonReferencePropertyValueParser;
import com.alrito.common.utils.ItemBarCodeParser.DTOCommonItemBarcodePart;
import com.alrito.common.utils.ItemBarCodeParser.DTOCommonItemBarcodeSpecs;
import com.alrito.common.utils.ItemBarCodeParser.GS1DataMatrixParser;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.enums.PosReqFieldRelationWithRef;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.domain.details.AbsPOSItemBarcodePart;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItemBarcodeParser;
import com.alrito.pos.domain.entities.POSItemBarcodeSpecs;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSResult;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {
    /**
     * 16 is the byte size of a UUID.
     */
    @Column(length = 16)
    private UUID registerId;

    /**
     * Tries GS1 DataMatrix first; on a match its values are appended to retValues and the GTIN is
     * returned, so the configured item barcode parser is never consulted for that code.
     */
    public static String parseBarcode(String itemCode, List<GenericValue> retValues) {
        if (GS1DataMatrixParser.looksLikeGS1(itemCode)) {
            GS1DataMatrixParser.Result gs1 = GS1DataMatrixParser.parse(itemCode);
            if (gs1.matched) {
                retValues.addAll(gs1.values);
                return gs1.gtin;
            }
        }
        EntityReferenceData posItemBarcodeParser = POSResourcesUtil.fetchPOSConfig().getPosItemBarcodeParser();
        // The main register's parser wins over the one in the POS config; the config reference is
        // used only when the register has none.
        UUID parserId = ObjectChecker.getFirstNotNullObj(
                POSResourcesUtil.fetchMainRegister().getItemBarcodeParserId(),
                ObjectChecker.isEmptyOrNull(posItemBarcodeParser) ? null : ServerStringUtils.strToUUID(posItemBarcodeParser.getId())
        );
        // With no parser configured, or none found for the id, the scanned text is returned
        // unchanged and retValues is left untouched.
        if (ObjectChecker.isEmptyOrNull(parserId)) return itemCode;
        POSItemBarcodeParser parser = POSPersister.findByID(POSItemBarcodeParser.class, parserId);
        if (ObjectChecker.isEmptyOrNull(parser)) return itemCode;
        // instance() stores entityType and propertyId on this single object and returns it, so
        // every reference property is parsed with whatever type was set last.
        CommonItemBarcodeParser commonItemBarcodeParser = new CommonItemBarcodeParser(new CommonReferencePropertyValueParser() {
            @Override
            public CommonReferencePropertyValueParser instance(String entityType, String propertyId) {
                this.propertyId = propertyId;
                this.entityType = entityType;
                return this;
            }

            @Override
            public Object parse(String code, DTOCommonItemBarcodePart part) {
                Class refernceType = null;
                // Only "UOM" references are resolved here, as POSUnit looked up by code.
                switch (entityType) {
                    case "UOM" -> refernceType = POSUnit.class;
                    default -> {
                    }
                }
                return POSMasterFile.toRef(POSPersister.findByCode(refernceType, code));
            }
        });
        // The five spec slots keep their order here, and the list is handed to the common parser
        // in that order.
        List<POSItemBarcodeSpecs> specsList = Arrays.asList(parser.getSpecs1(), parser.getSpecs2(), parser.getSpecs3(), parser.getSpecs4(), parser.getSpecs5());
        // Parts are looked up further down by the spec object itself, so specN must be paired with
        // partsN in this map.
        HashMap<POSItemBarcodeSpecs, List<? extends AbsPOSItemBarcodePart>> specsWithParts = new HashMap<>();
        specsWithParts.put(parser.getSpecs1(), parser.getParts1());
        specsWithParts.put(parser.getSpecs2(), parser.getParts2());
        specsWithParts.put(parser.getSpecs3(), parser.getParts3());
        specsWithParts.put(parser.getSpecs4(), parser.getParts4());
        specsWithParts.put(parser.getSpecs5(), parser.getParts5());
        List<DTOCommonItemBarcodeSpecs> specs = CollectionsUtility.convert(specsList, item -> {
            POSItemBarcodeSpecs spec = (POSItemBarcodeSpecs) item;
            DTOCommonItemBarcodeSpecs barcodeSpecs = new DTOCommonItemBarcodeSpecs();
            barcodeSpecs.setSeparator(spec.getSeparator());
            barcodeSpecs.setTreatPrefixAsPartOfFirstProperty(spec.getTreatPrefixAsPartOfFirstProperty());
            barcodeSpecs.setPrefix(spec.getPrefix());
            barcodeSpecs.setMinCodeLength(spec.getMinCodeLength());
            barcodeSpecs.setMaxCodeLength(spec.getMaxCodeLength());
            barcodeSpecs.setParts(CollectionsUtility.convert(specsWithParts.get(spec), partItem -> {
                AbsPOSItemBarcodePart partLine = (AbsPOSItemBarcodePart) partItem;
                DTOCommonItemBarcodePart part = new DTOCommonItemBarcodePart();
                part.setProperty(partLine.getProperty());
                part.setSeparator(partLine.getSeparator());
                part.setMultiplyBy(partLine.getMultiplyBy());
                part.setLength(partLine.getLength());
                part.setDivideOn(partLine.getDivideOn());
                part.setFormat(partLine.getFormat());
                return part;
            }));
            return barcodeSpecs;
        });

        return commonItemBarcodeParser.parseBarcode(itemCode, retValues, specs);
    }

    /**
     * Line and total money are updated before the service and minimum charge items are
     * recalculated, since those recalculations read the totals. Errors from the minimum charge
     * step are shown only when a screen is given; without one they are dropped.
     */
    public void updateTotals(AbsPosSalesScreen screen) {
        updateLineAndTotalMoney(screen, true);
        PaymentDialogHelper.serviceItemMustBeReCalculated(this, screen, false);
        POSResult result = new POSResult();
        PaymentDialogHelper.minChargeItemMustBeReCalculated(this, screen, result);
        if (screen != null && result.isFailed()) {
            POSErrorAndInfoMessagesUtil.showError(result, screen.getStage());
        }
    }

    @Override
    public boolean relationWithCustomerApplied(String relation, POSCustomer customer) {
        return relationWithObjApplied(relation, customer, getCustomer());
    }

    @Override
    public boolean relationWithClassificationApplied(String relation, POSInvoiceClassification classification) {
        return relationWithObjApplied(relation, classification, getPosInvoiceClassification());
    }

    @Override
    public boolean relationWithDocCategoryApplied(String relation, PosDocCategory category) {
        return relationWithObjApplied(relation, category, getDocCategory());
    }

    @Override
    public boolean relationWithSalesManApplied(String relation, POSEmployee salesMan) {
        return relationWithObjApplied(relation, salesMan, getSalesMan());
    }

    @Override
    public boolean relationWithWarehouseApplied(String relation, POSWarehouse warehouse) {
        return relationWithObjApplied(relation, warehouse, getWarehouse());
    }

    @Override
    public boolean relationWithLocatorApplied(String relation, POSLocation location) {
        return relationWithObjApplied(relation, location, getLocation());
    }

    /**
     * Null, empty or WithoutRelation always passes. Empty passes only when currVal is empty. Equal
     * and NotEqual compare currVal with lineObj. Any other case, including Empty with a filled
     * currVal, fails; for example, Equal with warehouse A against a document on warehouse B
     * returns false.
     */
    public static boolean relationWithObjApplied(String relation, Object lineObj, Object currVal) {
        if (ObjectChecker.isEmptyOrNull(relation)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.WithoutRelation)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.Empty) && ObjectChecker.isEmptyOrNull(currVal)) {
            return true;
        }


        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.Equal) && ObjectChecker.areEqual(currVal, lineObj)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.NotEqual) && ObjectChecker.areNotEqual(currVal, lineObj)) {
            return true;
        }

        return false;
    }

    @Transient
    private Map<String, Supplier<Object>> fieldsValues = new HashMap<>();

    @Override
    public Map<String, Supplier<Object>> namaFieldsWithPosValues() {
        // Once filled, the same map is returned. The suppliers are evaluated only when called, so
        // they still read the document's current values.
        if (ObjectChecker.isNotEmptyOrNull(fieldsValues)) {
            return fieldsValues;
        }
        fieldsValues.put("customer", this::getCustomer);
        fieldsValues.put("warehouse", this::getWarehouse);
        fieldsValues.put("salesMan", this::getSalesMan);
        fieldsValues.put("locator", this::getLocation);
        fieldsValues.put("driver", this::getDriver);
        fieldsValues.put("docCategory", this::getDocCategory);
        fieldsValues.put("money.total", this::getTotalPrice);
        fieldsValues.put("money.netValue", this::getNetPrice);
        fieldsValues.put("invoiceClassification", this::getPosInvoiceClassification);
        fieldsValues.put("money.currency", this::getCurrency);
        fieldsValues.put("subsidiary", this::getSubsidiaryID);
        fieldsValues.put("priceClassifier1", this::getPriceClassifier1);
        fieldsValues.put("priceClassifier2", this::getPriceClassifier2);
        fieldsValues.put("priceClassifier3", this::getPriceClassifier3);
        fieldsValues.put("priceClassifier4", this::getPriceClassifier4);
        fieldsValues.put("priceClassifier5", this::getPriceClassifier5);
        // Billing and shipping addresses both read the document's single address and region.
        fieldsValues.put("billingAddress.address1", this::getAddress);
        fieldsValues.put("shippingAddress.address1", this::getAddress);
        fieldsValues.put("billingAddress.region", this::getAddressRegion);
        fieldsValues.put("shippingAddress.region", this::getAddressRegion);
        fieldsValues.put("details.price.discount1.value", this::fetchDisc1Values);
        fieldsValues.put("details.price.discount2.value", this::fetchDisc2Values);
        fieldsValues.put("details.price.discount3.value", this::fetchDisc3Values);
        fieldsValues.put("details.price.discount4.value", this::fetchDisc4Values);
        fieldsValues.put("details.price.discount1.percentage", this::fetchDisc1Percent);
        fieldsValues.put("details.price.discount2.percentage", this::fetchDisc2Percent);
        fieldsValues.put("details.price.discount3.percentage", this::fetchDisc3Percent);
        fieldsValues.put("details.price.discount4.percentage", this::fetchDisc4Percent);
        fieldsValues.put("details.price.tax1.value", this::fetchTax1Value);
        fieldsValues.put("details.price.tax2.value", this::fetchTax2Value);
        fieldsValues.put("details.price.tax1.percentage", this::fetchTax1Percent);
        fieldsValues.put("details.price.tax2.percentage", this::fetchTax2Percent);
        fieldsValues.put("remarks", this::getRemarks);
        fieldsValues.put("description1", this::getDescription1);
        fieldsValues.put("description2", this::getDescription2);
        fieldsValues.put("description3", this::getDescription3);
        fieldsValues.put("description4", this::getDescription4);
        fieldsValues.put("description5", this::getDescription5);
        // Each yields null when the document has no customer.
        fieldsValues.put("customer.description1", () -> customerField(WritalblePOSFile::getDescription1));
        fieldsValues.put("customer.description2", () -> customerField(WritalblePOSFile::getDescription2));
        fieldsValues.put("customer.description3", () -> customerField(WritalblePOSFile::getDescription3));
        // Runs after the base entries, so a subclass putting the same key replaces the base
        // getter.
        addDocSpecificRequiredFieldGetters(fieldsValues);
        return fieldsValues;
    }

    protected void addDocSpecificRequiredFieldGetters(Map<String, Supplier<Object>> fieldsValues) {
        // subclasses override this to add document-specific field getters
    }

    private String customerField(Function<POSCustomer, String> getter) {
        if (getCustomer() == null) {
            return null;
        }
        return getter.apply(getCustomer());
    }

    /**
     * Returns one entry per normal line, in detail order. A line that has no discount still
     * contributes whatever getValue returns.
     */
    private List<BigDecimal> fetchDisc1Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount1).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    // lines other than the delivery, minimum charge and service items
    private Stream<? extends AbsPOSSalesLine> normalItems() {
        return fetchDetails().stream().filter(line -> ObjectChecker.NOTisAnyEqualToFirst(line.getItem(), fetchDeliveryItem(), fetchMinChargeItem(), fetchServiceItem()));
    }

    private List<BigDecimal> fetchDisc2Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount2).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc3Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount3).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }


    private List<BigDecimal> fetchDisc4Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount4).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc1Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount1).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc2Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount2).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc3Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount3).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }


    private List<BigDecimal> fetchDisc4Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount4).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax1Percent() {
        return normalItems().map(AbsPOSSalesLine::getTax1).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax2Percent() {
        return normalItems().map(AbsPOSSalesLine::getTax2).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax1Value() {
        return normalItems().map(AbsPOSSalesLine::getTax1).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax2Value() {
        return normalItems().map(AbsPOSSalesLine::getTax2).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    @Override
    public List<String> fetchReferenceFieldsIDs() {
        return Arrays.asList("money.currency", "warehouse", "toWarehouse", "locator", "toLocator", "details.item.item",
                "InvoiceClassification", "ReturnReason", "customer", "salesMan", "addressRegion", "driver", "reservation", "docCategory",
                "priceClassifier1", "priceClassifier2", "priceClassifier3", "priceClassifier4", "priceClassifier5",
                "table", "fromInvoiceCode", "subsidiary", "register");
    }

    /**
     * Reloads the document by id using the screen's entity class and falls back to docToOpen when
     * nothing is found. The table is then rebuilt from the reloaded lines.
     */
    public void selectSalesDoc(AbsPOSSales docToOpen, AbsPosSalesScreen posSalesScreen) {
        if (docToOpen == null || docToOpen.getId() == null)
            return;

        UUID invId = docToOpen.getId();
        AbsPOSSales invoice = ObjectChecker.getFirstNotNullObj(POSPersister.findByID(posSalesScreen.fetchScreenKlass(), invId), docToOpen);
        if (ObjectChecker.isNotEmptyOrNull(invoice)) {
            posSalesScreen.setSalesDoc(invoice);
            posSalesScreen.getSalesTable().getItems().clear();
            posSalesScreen.setCurrentLine(-2);
            for (AbsPOSSalesLine line : invoice.fetchDetails()) {
                posSalesScreen.getSalesTable().getItems().add(line);
            }
            // The reloaded instance takes the old-document flag from docToOpen.
            invoice.setOldDoc(docToOpen.isOldDoc());
            posSalesScreen.onDocumentFetched(invoice);
        } else {
            setCode(docToOpen.getCode());
        }
    }

    public void docSelectionMoreAction(AbsPOSSales doc, AbsPosSalesScreen posSalesScreen) {
    }

    /**
     * An old document always counts as paid. Any other document must have been committed before,
     * and it must be neither on hold nor payment-delayed.
     */
    public boolean isOldPaidInvoice() {
        if (isOldDoc()) {
            return true;
        }
        return ObjectChecker.isTrue(getComitBefore()) && isPaidPersistedInvoice();
    }


    public boolean isPaidPersistedInvoice() {
        return this.isOldDoc() ||
                (!getHold() && !this.getPaymentDelayed())
                ;

    }

    /**
     * Each later check overwrites net, so the document type decides the result. The reservation
     * deduction applies only when none of the type branches below match.
     */
    public BigDecimal calcDocumentNet() {
        BigDecimal net = getNetPrice();
        if (ObjectChecker.isNotEmptyOrNull(getReservation())) {
            // A missing reservation amount is treated as zero; for example, net 500 with a 100
            // reservation gives 400.
            net = net.subtract(ObjectChecker.toZeroIfNull(getReservation().getReservationAmount()));
        }
        // An order reservation with a non-zero amount reports that amount as its net, whatever its
        // lines total.
        if (POSEntityUtil.isOrderReservation(docType()) && ObjectChecker.isNotEmptyOrZero(((POSOrderReservation) this).getReservationAmount())) {
            net = ObjectChecker.toZeroIfNull(((POSOrderReservation) this).getReservationAmount());
        }
        if (POSEntityUtil.isCancelReservation(docType()) && ObjectChecker.isAnyNotEmptyOrZero(((PosCancelReservation) this).getNetValue(), ((PosCancelReservation) this).getReservationAmount())) {
            // A cancel reservation uses its net value when that is non-zero, otherwise its
            // reservation amount.
            net = ObjectChecker.getFirstNotEmptyOrZero(((PosCancelReservation) this).getNetValue(), ((PosCancelReservation) this).getReservationAmount());
        }

        if (POSEntityUtil.isReplacement(docType())) {
            // Replacement net is the absolute gap between the invoice and return parts; for
            // example, invoice 150 and return -200 give |150 - 200| = 50.
            BigDecimal returnNet = calcReturnNet().abs();
            BigDecimal invoiceNet = calcInvNet();
            net = invoiceNet.subtract(returnNet).abs();
        }


        return net;
    }


    @Override
    public POSRegistery register() {
        // Resolves registerId even when that register is inactive or blocked from use, so older
        // documents still find their register.
        return POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(registerId);
    }


}

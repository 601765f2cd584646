package com.alrito.pos.domain;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.PosServiceItemCalcType;
import com.alrito.modules.namapos.enums.WarehouseIssueMethod;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPosHasCosts;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosDeliveryCost;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPricesCachingUtil;
import com.alrito.pos.util.POSSalesHeaderDiscountResp;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.PosSalesUtil;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Abstract base for POS sales documents. As a JPA mapped superclass, its persistent fields are
 * stored in each subclass's own table.
 */
@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {

    /**
     * Shared by all instances. Keys are PosServiceItemCalcType names, and each value is the line
     * amount that a service charge is computed from. It is filled on the first lookup.
     */
    private static final Map<String, Function<AbsPOSSalesLine, BigDecimal>> serviceChargeCalcFrom = new HashMap<>();

    /**
     * Not persisted. A non-zero value here takes precedence over the delivery cost settings in
     * calculateDeliveryCost.
     */
    @Transient
    private BigDecimal customDeliveryCost;

    /**
     * Never replaces a category the document already has. The register's category is preferred
     * over the configured default, and the default is reloaded by id. The screen fields are filled
     * only when both a category and a view exist.
     */
    public void updateDocumentCategory(POSRegistery currentRegister, AbsPosSalesScreen view) {
        if (ObjectChecker.isNotEmptyOrNull(getDocCategory())) {
            return;
        }
        if (ObjectChecker.isNotEmptyOrNull(currentRegister.getDocCategory())) {
            setDocCategory(currentRegister.getDocCategory());
        } else if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getDefaultDocCategory())) {
            setDocCategory(POSPersister.findByID(PosDocCategory.class,
                    POSResourcesUtil.fetchPOSConfig().getDefaultDocCategory().getId()));
        }
        if (ObjectChecker.areAllNotEmptyOrNull(getDocCategory(), view)) {
            view.getDocCategory().getIdBox().setText(getDocCategory().getId().toString());
            view.getDocCategory().getCodeBox().setText(getDocCategory().getCode());
            view.getDocCategory().getNameBox().setText(getDocCategory().nameByLanguage());
        }
    }

    /**
     * Counts the rows shown in the screen's table, not fetchDetails, and compares items by
     * equality. Without a view the count is "0".
     */
    public String calcDistinctItemsCount(AbsPosSalesScreen<?> view) {
        if (ObjectChecker.isEmptyOrNull(view))
            return "0";
        List<? extends AbsPOSSalesLine> lines = view.getSalesTable().getItems();
        return ObjectChecker.toStringOrEmpty(lines.stream().map(AbsPOSSalesLine::getItem).distinct().count());
    }

    /**
     * An empty id clears the salesman. Lines are filled only when a salesman was found and the
     * fill setting is true, and a line that already has a salesman keeps it.
     */
    public void updateSalesMan(String id) {
        POSEmployee salesman = null;
        if (ObjectChecker.isNotEmptyOrNull(id))
            salesman = POSPersister.findByID(POSEmployee.class, id);
        else
            salesman = null;
        setSalesMan(salesman);
        if (salesman == null || ObjectChecker.isFalseOrNull(POSResourcesUtil.fillSalesManInDetails())) {
            return;
        }
        for (AbsPOSSalesLine detail : fetchDetails()) {
            if (ObjectChecker.isEmptyOrNull(detail.getSalesman()))
                detail.setSalesman(salesman);
        }
    }

    /**
     * Same as the full overload with recalculate set to false, so offer discounts are evaluated
     * afterwards.
     */
    public <T extends AbsPOSSalesLine & IPosHasCosts> void calcUnitPriceAndFreeLines(POSRegistery register,
                                                                                     AbsPOSSalesLine posSalesLine, boolean unitPriceEditedByUser, AbsPosSalesScreen view) {
        calcUnitPriceAndFreeLines(register, posSalesLine, unitPriceEditedByUser, view, false);
    }

    public <T extends AbsPOSSalesLine & IPosHasCosts> void calcUnitPriceAndFreeLines(POSRegistery register,
                                                                                     AbsPOSSalesLine posSalesLine, boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate) {
        setLastModifiedLine(posSalesLine);
        // ToBeIssued lines get a zero price and return early, so they skip pricing, offer
        // discounts and free-item reconciliation.
        if (ObjectChecker.areEqual(posSalesLine.getWarehouseIssueMethod(), WarehouseIssueMethod.ToBeIssued.name())) {
            posSalesLine.setUnitPrice(BigDecimal.ZERO);
            return;
        }
        if (posSalesLine.getItem() != null
                && ObjectChecker.isTrue(posSalesLine.fetchItem().getAlwaysFree())) {
            posSalesLine.setUnitPrice(BigDecimal.ZERO);
            posSalesLine.setFreeLine(true);
            return;
        }
        if (!posSalesLine.getFreeLine() && freeLinesAreDerivedFromPriceResponse()) {
            // drop the lines that belong to this line, they are added again from the price response
            for (int i = fetchDetails().size() - 1; i >= 0; i--) {
                AbsPOSSalesLine line = fetchDetails().get(i);
                if (ObjectChecker.areNotEqual(line.getMasterRowId(), posSalesLine.getId())) {
                    continue;
                }
                fetchDetails().remove(i);
                if (view != null) {
                    view.getSalesTable().getItems().remove(i);
                }
            }
        }
        if (ObjectChecker.isNotEmptyOrNull(posSalesLine) && ObjectChecker.isNotEmptyOrNull(posSalesLine.getItemCode())) {
            POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, posSalesLine);
            // A cache hit prices the line without sending a request. On a miss,
            // calcLinePriceAndDiscounts may add the response to the cache.
            POSItemSalesPriceResDetail cachedPriceResDetail = POSPricesCachingUtil.searchForPrice(posSalesLine, this);
            BigDecimal oldUnitPrice = posSalesLine.getUnitPrice();
            if (ObjectChecker.isNotEmptyOrNull(cachedPriceResDetail)) {
                calcLinePriceAndDiscountsFromCachedResult(register, posSalesLine, unitPriceEditedByUser, view, recalculate, cachedPriceResDetail, oldUnitPrice, requestHeader);
            } else {
                calcLinePriceAndDiscounts(register, posSalesLine, view, recalculate, requestHeader, oldUnitPrice);
            }
        }
        // Recursive recalculations pass true here, so offer discounts run only once, from the
        // outermost call.
        if (!recalculate) {
            calcDiscountsFromOffersConditionally(register, view);
        }
        // Runs on every path except the early returns above.
        PosSalesUtil.reconcilePendingFreeItems(this, register, posSalesLine, view);
    }

    /**
     * True unless the config flag is set; a null flag counts as not set.
     */
    private boolean freeLinesAreDerivedFromPriceResponse() {
        return ObjectChecker.isFalseOrNull(
                POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment());
    }

    /**
     * Rounds the line quantity in place before building the request. The quantity is sent as an
     * absolute value, so a line with a negative quantity is priced like a positive one. The
     * document's own classification wins over the register's.
     */
    public POSItemSalesPriceReq createItemSalesPriceReq(POSRegistery register, AbsPOSSalesLine posSalesLine) {
        posSalesLine.roundQty();
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        POSInvoiceClassification invClassifition = ObjectChecker.getFirstNotNullObj(this.getPosInvoiceClassification(),
                POSResourcesUtil.calcInvoiceClassification(register));
        POSItemSalesPriceReq requestHeader = POSSalesPriceUtil.createSalesPriceRequestHeader(
                Arrays.asList(NaMaMath.absValue(posSalesLine.getQty().getValue())), fetchPricingDate(), invClassifition,
                POSSalesPriceReqType.SingleLine, currentUser, Arrays.asList(posSalesLine),
                String.valueOf(ObjectChecker.toZeroIfNull(getDiscountPercent())), getTotalPrice(),
                String.valueOf(ObjectChecker.toZeroIfNull(getNetPrice())), this);
        return requestHeader;
    }

    private void calcLinePriceAndDiscountsFromCachedResult(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                                           boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate,
                                                           POSItemSalesPriceResDetail cachedPriceResDetail, BigDecimal oldUnitPrice,
                                                           POSItemSalesPriceReq requestHeader) {
        // The cached price is applied when the line has no price, or when it differs and the user
        // did not type the current price. A zero cached price keeps the old one.
        if (cachedPriceResDetail.getPrice() != null
                && (ObjectChecker.isEmptyOrZero(posSalesLine.getUnitPrice())
                || (ObjectChecker.areNotEqual(cachedPriceResDetail.getPrice(),
                posSalesLine.getUnitPrice()) && !unitPriceEditedByUser))) {
            posSalesLine.setUnitPrice(ObjectChecker.getFirstNotEmptyOrZero(cachedPriceResDetail.getPrice(), oldUnitPrice));
        }
        if (ObjectChecker.isNotEmptyOrNull(cachedPriceResDetail.getDiscounts())) {
            updateLinesDiscountsFromCache(register, posSalesLine, cachedPriceResDetail.getDiscounts(), view, recalculate);
        }
        addFreeItemsFromResponse(register, posSalesLine, cachedPriceResDetail, view);
        updateLines(posSalesLine, view);
        POSSalesHeaderDiscountResp discountPercent = POSSalesPriceUtil.calculateHeaderDicount(requestHeader,
                getTotalPrice(), getTotalPrice());
        BigDecimal headerDiscount = POSSalesPriceUtil.determineAppropiatDiscount(discountPercent.getMinDiscountPercent(),
                requestHeader.getHeaderPercent(), discountPercent.getMinDiscountPercent(),
                discountPercent.getMaxDiscountPercent());
        // The header discount is stored rounded to the percentage scale.
        this.setDiscountPercent(NaMaMath.round(headerDiscount, POSMoneyUtils.getPercentageScale()));
        updateLineAndTotalMoney(view, true);
        posSalesLine.setPriceListLineId(cachedPriceResDetail.getPriceListLineID());
        DisplayPoleConnectorUtil.writeAddingLineMsg(this);
    }

    private void updateLinesDiscountsFromCache(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                               List<POSSalesDiscountResultUnit> discounts, AbsPosSalesScreen view, boolean fromRecursion) {
        // Discount lines whose condition group requires items to be present in the invoice.
        List<POSItemDiscountLine> discountLinesFromOffer = discounts.stream()
                .flatMap(l -> l.getApplyOnlyIfItemInInvoiceLines().stream()).toList();
        if (!fromRecursion && !ObjectChecker.isEmptyOrNull(discountLinesFromOffer)) {
            List<POSItemDiscountLine> applicableDiscountLines = new ArrayList<>();
            Set<Object> invoiceItems = fetchDetails().stream().map(AbsPOSSalesLine::getItem)
                    .collect(Collectors.toSet());
            // A discount line is kept only if every item in its condition group is present. The
            // labelled continue moves to the next discount line at the first missing item.
            nextDiscountLine: for (POSItemDiscountLine posItemDiscountLine : discountLinesFromOffer) {
                for (POSFreeGroupLine detail : posItemDiscountLine.getApplyOnlyIfItemInInvoice().getDetails()) {
                    if (invoiceItems.stream().noneMatch(i -> ObjectChecker.areEqual(i, detail.getItem())))
                        continue nextDiscountLine;
                }
                applicableDiscountLines.add(posItemDiscountLine);
            }
            // With no conditional discount satisfied, only discounts that have no invoice-item
            // condition are applied, and only to this line.
            if (ObjectChecker.isEmptyOrNull(applicableDiscountLines)) {
                applyDiscountsOnLine(posSalesLine,
                        discounts
                                .stream().filter(l -> ObjectChecker.isEmptyOrNull(l.getApplyOnlyIfItemInInvoiceLines()))
                                .toList());
                return;
            }

            List<? extends AbsPOSSalesLine> linesToRecalculate = fetchDetails().stream()
                    .filter(l -> POSSalesPriceUtil.isAnyDiscountApplicableOnLine(applicableDiscountLines, l)).toList();
            // Each affected line is recalculated with fromRecursion true, so it takes the else
            // branch below and applies all its discounts without re-checking conditions.
            for (AbsPOSSalesLine line : linesToRecalculate) {
                POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, line);
                POSItemSalesPriceResDetail cachedPriceResDetail = POSPricesCachingUtil.searchForPrice(posSalesLine,
                        this);
                calcLinePriceAndDiscountsFromCachedResult(register, line, false, view, true, cachedPriceResDetail,
                        line.getUnitPrice(), requestHeader);
            }
        } else {
            applyDiscountsOnLine(posSalesLine, discounts);
        }
    }

    private void calcLinePriceAndDiscounts(POSRegistery register, AbsPOSSalesLine posSalesLine, AbsPosSalesScreen view,
                                           boolean recalculate, POSItemSalesPriceReq requestHeader, BigDecimal oldUnitPrice) {
        POSItemSalesPriceRes response = POSSalesPriceUtil.updateLinePriceAndDiscounts(requestHeader);
        // Without a response the line keeps its price and discounts.
        if (ObjectChecker.isEmptyOrNull(response)) {
            return;
        }

        boolean serviceItem = ObjectChecker.areEqual(fetchServiceItem(), posSalesLine.getItem());
        boolean deliveryItem = ObjectChecker.areEqual(fetchDeliveryItem(), posSalesLine.getItem());
        boolean minChargeItem = ObjectChecker.areEqual(fetchMinChargeItem(), posSalesLine.getItem());
        boolean notServiceNorMinChangeNorDelivery = !serviceItem && !deliveryItem && !minChargeItem;

        // Responses for service, delivery and min-charge items, and responses that return free
        // items, are never cached. Only the first detail is cached, so a response with free items
        // still needs at least one detail.
        if (notServiceNorMinChangeNorDelivery && ObjectChecker.isEmptyOrNull(response.getFreeItems())) {
            POSItemSalesPriceResDetail posItemSalesPriceResDetail = response.getDetails().get(0);
            POSPricesCachingUtil.addEntryToCache(posSalesLine, this, posItemSalesPriceResDetail);

        }

        // These three items ignore the response price; their price is computed locally from the
        // document.
        if (serviceItem) {
            posSalesLine.setUnitPrice(calculateServiceChargeValue());
        } else if (deliveryItem) {
            posSalesLine.setUnitPrice(calculateDeliveryCost());
        } else if (minChargeItem) {
            posSalesLine.setUnitPrice(calculateMinChargeVal());
        } else {// normal behaviour
            List<POSItemSalesPriceResDetail> details = response.getDetails();
            if (ObjectChecker.isNotEmptyOrNull(details) && ObjectChecker.isNotEmptyOrNull(details.getFirst())) {
                POSItemSalesPriceResDetail responseLine = details.getFirst();
                if (responseLine.getPrice() != null) {
                    posSalesLine.setUnitPrice(
                            ObjectChecker.getFirstNotEmptyOrZero(responseLine.getPrice(), oldUnitPrice));
                    posSalesLine.setPriceListLineId(responseLine.getPriceListLineID());
                }
                addFreeItemsFromResponse(register, posSalesLine, responseLine, view);
                List<POSSalesDiscountResultUnit> discounts = responseLine.getDiscounts();
                if (shouldUpdateLineDiscounts(discounts, posSalesLine))
                    updateLinesDiscounts(register, posSalesLine, discounts, view, recalculate);
            }
        }
        // Only a non-zero header discount from the response replaces the current one; a zero never
        // clears it.
        if (ObjectChecker.isNotEmptyOrZero(response.getHeaderDiscount()))
            setDiscountPercent(response.getHeaderDiscount());

    }

    /**
     * Also true when the response discounts are all zero but the line still holds any of its eight
     * discounts, so an all-zero response can reset that line.
     */
    private static boolean shouldUpdateLineDiscounts(List<POSSalesDiscountResultUnit> discounts, AbsPOSSalesLine line) {
        if (ObjectChecker.isEmptyOrNull(discounts))
            return false;
        boolean applyDiscounts = discounts.stream().anyMatch(l -> ObjectChecker.isNotEmptyOrZero(l.getDiscountValue()));
        if (applyDiscounts)
            return true;
        return !isEmptyDiscount(line.getDiscount1()) || !isEmptyDiscount(line.getDiscount2())
                || !isEmptyDiscount(line.getDiscount3()) || !isEmptyDiscount(line.getDiscount4())
                || !isEmptyDiscount(line.getDiscount5()) || !isEmptyDiscount(line.getDiscount6())
                || !isEmptyDiscount(line.getDiscount7()) || !isEmptyDiscount(line.getDiscount8());
    }

    private static boolean isEmptyDiscount(POSDiscountTax discount) {
        return ObjectChecker.isEmptyOrNull(discount) || discount.isEmptyOrZero();
    }

    /**
     * Unlike the cache path, this does not check invoice items. Every line matched by a
     * conditional discount is re-priced through a new request with recalculate true.
     */
    private void updateLinesDiscounts(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                      List<POSSalesDiscountResultUnit> discounts, AbsPosSalesScreen view, boolean fromRecursion) {
        List<POSItemDiscountLine> discountLinesFromOffer = discounts.stream()
                .flatMap(l -> l.getApplyOnlyIfItemInInvoiceLines().stream()).toList();
        if (!fromRecursion && !ObjectChecker.isEmptyOrNull(discountLinesFromOffer)) {
            List<? extends AbsPOSSalesLine> linesToRecalculate = fetchDetails().stream()
                    .filter(l -> POSSalesPriceUtil.isAnyDiscountApplicableOnLine(discountLinesFromOffer, l)).toList();
            for (AbsPOSSalesLine line : linesToRecalculate) {
                POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, line);
                calcLinePriceAndDiscounts(register, line, view, true, requestHeader, line.getUnitPrice());
            }
        } else {
            applyDiscountsOnLine(posSalesLine, discounts);
        }
    }

    // the lookup map is filled on first use
    private Function<AbsPOSSalesLine, BigDecimal> serviceChargeCalcFrom(String location) {
        // Any entry means the map is already filled. An unknown location returns null.
        if (ObjectChecker.isNotEmptyOrNull(serviceChargeCalcFrom))
            return serviceChargeCalcFrom.get(location);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.BasePrice.name(), AbsPOSSalesLine::getTotalPrice);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount1.name(), AbsPOSSalesLine::getAfterDisc1);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount2.name(), AbsPOSSalesLine::getAfterDisc2);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount3.name(), AbsPOSSalesLine::getAfterDisc3);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount4.name(), AbsPOSSalesLine::getAfterDisc4);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount5.name(), AbsPOSSalesLine::getAfterDisc5);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount6.name(), AbsPOSSalesLine::getAfterDisc6);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount7.name(), AbsPOSSalesLine::getAfterDisc7);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount8.name(), AbsPOSSalesLine::getAfterDisc8);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterTax1.name(), AbsPOSSalesLine::getAfterTax1);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterTax2.name(), AbsPOSSalesLine::getAfterTax2);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.NetValue.name(), AbsPOSSalesLine::getNetPrice);
        return serviceChargeCalcFrom.get(location);
    }

    public void setCustomDeliveryCost(BigDecimal customDeliveryCost) {
        this.customDeliveryCost = customDeliveryCost;
    }

    /**
     * The first settings line that matches this document, in list order, gives the cost. With no
     * settings, or no matching line, the cost is zero.
     */
    public BigDecimal calculateDeliveryCost() {
        if (ObjectChecker.isNotEmptyOrZero(customDeliveryCost))
            return customDeliveryCost;
        PosDeliveryCost deliveryCost = PosSalesUtil.fetchDeliveryCostSettings();
        if (deliveryCost == null) {
            return BigDecimal.ZERO;
        }
        List<PosDeliveryCostLine> details = deliveryCost.getDetails();
        PosDeliveryCostLine line = details.stream().filter(this::posDeliveryCostLineMatched).findFirst().orElse(null);
        if (line == null) {
            return BigDecimal.ZERO;
        }
        return line.getDeliveryCost();
    }

}

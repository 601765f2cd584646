package com.alrito.pos.util;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SafeBigDecimal;
import com.alrito.modules.supplychain.enums.OfferItemsCountMechanism;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPOSFreeItemOfferLine;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSInvoiceFreeItemLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class POSSalesPriceUtil {

    private static HashMap<UUID, List<AbsPOSSalesLine>> fetchOffersForInvoice(AbsPOSSales salesDoc) {
        HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines = calcInvoiceOfferForItemsCount(salesDoc);
        Iterator<Map.Entry<UUID, List<AbsPOSSalesLine>>> iter = offerLineWithSalesLines.entrySet().iterator();
        Map<String, UUID> appliedOffers = new HashMap<>();
        while (iter.hasNext()) {
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry = iter.next();
            POSOfferOnItemsCountLine offerLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                    entry.getKey().toString());
            int linesOrItemsCount = calcLinesOrItemsCount(entry, offerLine);
            // Offers whose required count is not reached are dropped before the priority contest,
            // so they can never displace a qualifying offer.
            if (offerLine.getNumOfInvoiceItems().intValue() > linesOrItemsCount) {
                iter.remove();
                continue;
            }
            applyOfferWithHigherPriority(appliedOffers, entry, offerLine);
        }
        // Runs after the loop, because a group's winner is only known once all of its competing
        // offers have been seen.
        removeExtraOffers(offerLineWithSalesLines, appliedOffers);
        return offerLineWithSalesLines;

    }

    private static void applyOfferWithHigherPriority(Map<String, UUID> appliedOffers,
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry, POSOfferOnItemsCountLine offerLine) {
        // The key is the ids of the matched lines joined in list order. Offers that matched
        // exactly the same lines share a key and compete, so only one offer survives per set of
        // lines.
        String key = entry.getValue().stream().map(l -> l.getId().toString()).collect(Collectors.joining(","));
        if (!appliedOffers.containsKey(key)) {
            appliedOffers.put(key, entry.getKey());
            return;
        }
        POSOfferOnItemsCountLine previousOfferLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                appliedOffers.get(key));
        // A lower priority value wins: the stored offer is replaced only when its priority is
        // greater than the new one's. On equal priority the offer met first in map iteration order
        // stays.
        if (previousOfferLine.getPriority().compareTo(offerLine.getPriority()) > 0) {
            appliedOffers.put(key, entry.getKey());
        }
    }

    private static void removeExtraOffers(HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines,
            Map<String, UUID> appliedOffers) {
        Iterator<Map.Entry<UUID, List<AbsPOSSalesLine>>> iter = offerLineWithSalesLines.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, List<AbsPOSSalesLine>> entry = iter.next();
            if (!appliedOffers.containsValue(entry.getKey()))
                iter.remove();
        }
    }

    private static int calcLinesOrItemsCount(Map.Entry<UUID, List<AbsPOSSalesLine>> entry,
            POSOfferOnItemsCountLine offerLine) {
        boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());
        // With the ignore flag, the line chosen to be free does not count toward the threshold.
        // For example, three matched lines count as 2.
        int linesOrItemsCount = ignoreFreeItemQty ? entry.getValue().size() - 1 : entry.getValue().size();
        if (ObjectChecker.areEqual(offerLine.getItemsCountMechanism(), OfferItemsCountMechanism.ItemsTotalQties))
            linesOrItemsCount = calcTotalQtyFromLines(entry.getValue(), offerLine);
        return linesOrItemsCount;
    }

    private static int calcTotalQtyFromLines(List<AbsPOSSalesLine> lines, POSOfferOnItemsCountLine offerLine) {
        BigDecimal total = SafeBigDecimal.totalize(lines, l -> l.getQty().getValue());
        if (ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty())) {
            total = total.subtract(fetchFirstMatchedItemQty(offerLine, lines));
        }
        // A fractional total is truncated. For example, quantities 2, 1.5 and 3 give 6.5. With
        // FirstItem marked free, 2 is subtracted, leaving 4.5, which counts as 4.
        return total.intValue();
    }

    private static BigDecimal fetchFirstMatchedItemQty(POSOfferOnItemsCountLine offerLine,
            List<AbsPOSSalesLine> lines) {
        if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
                "ItemWithMinPrice", "ItemWithMaxPrice")) {
            // The list passed here is the one stored in the offer map, so any reordering done here
            // is what later steps see.
            sortLinesByPrice(lines);
        }
        // FirstItem and ItemWithMaxPrice take the head of the list. Every other classification
        // takes the tail.
        if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
                "FirstItem", "ItemWithMaxPrice")) {
            return lines.get(0).getQty().getValue();

        } else {
            return lines.get(lines.size() - 1).getQty().getValue();
        }

    }

    public static HashMap<UUID, List<AbsPOSSalesLine>> calcInvoiceOfferForItemsCount(AbsPOSSales salesDoc) {
        HashMap<UUID, List<AbsPOSSalesLine>> linesWithAppliedOffer = new HashMap<UUID, List<AbsPOSSalesLine>>();
        List<? extends AbsPOSSalesLine> salesLines = salesDoc.fetchDetails();
        for (AbsPOSSalesLine line : salesLines) {
            // Free lines are skipped unless they were made free by an items-count offer and belong
            // to no free item group. Those lines still count toward items-count offers.
            if (line.getFreeLine()
                    && (!ObjectChecker.isTrue(line.getFreeFromItemsCountOffer())
                            || !ObjectChecker.isEmptyOrNull(line.getFreeItemGroup())))
                continue;
            List<POSOfferOnItemsCountLine> offers = fetchOffersForInvoice(line, salesDoc);
            // The lookup returns null when items-count offers are switched off, so this check
            // covers both null and empty.
            if (ObjectChecker.isNotEmptyOrNull(offers)) {
                for (POSOfferOnItemsCountLine offer : offers) {
                    linesWithAppliedOffer.computeIfAbsent(offer.getId(), id -> new ArrayList<AbsPOSSalesLine>())
                            .add(line);
                }
            }
        }
        return linesWithAppliedOffer;
    }

    public static List<POSOfferOnItemsCountLine> fetchOffersForInvoice(AbsPOSSalesLine line, AbsPOSSales salesDoc) {
        // Returns null rather than an empty list when the feature is off. Callers must handle
        // both.
        if (ObjectChecker.isFalseOrNull(
                POSResourcesUtil.fetchSupplyChainConfig().getActivateInvoiceItemsCountOffers()))
            return null;
        Date invoiceDate = salesDoc.fetchPricingDate();
        String query = " where fromDate <= :date and toDate >= :date ";
        POSItem item = POSPersister.findByID(POSItem.class, line.getItem().getId().toString());
        HashMap<String, Object> params = POSPersister.params("date", invoiceDate);
        // Each null column on an offer means "any value", so an offer matches when it is
        // unrestricted or equal to this item's value.
        query += " and (brand is null or brand = :brand)";
        params.put("brand", item.fetchBrandProxy());
        query += " and (section is null or section = :section)";
        params.put("section", item.fetchItemSectionProxy());
        query += " and (category1 is null or category1 = :category1)";
        params.put("category1", item.fetchCategory1Proxy());
        query += " and (category2 is null or category2 = :category2)";
        params.put("category2", item.fetchCategory2Proxy());
        query += " and (category3 is null or category3 = :category3)";
        params.put("category3", item.fetchCategory3Proxy());
        query += " and (category4 is null or category4 = :category4)";
        params.put("category4", item.fetchCategory4Proxy());
        query += " and (category5 is null or category5 = :category5)";
        params.put("category5", item.fetchCategory5Proxy());
        query = addPriceClassifiers(salesDoc, query, params);
        query += "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) ";
        // Without a customer these parameters are null. Comparing with null never matches, so only
        // offers with no target apply.
        params.put("customerId", ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer()) ? salesDoc.getCustomer().getId()
                : null);
        params.put("customerClassId",
                ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getCustomerClass())
                                ? salesDoc.getCustomer().getCustomerClass().getId()
                                : null);
        params.put("customerCategId",
                ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(salesDoc.getCustomer().getCustomerCategory())
                                ? salesDoc.getCustomer().getCustomerCategory().getId()
                                : null);
        params.put("invClassification", salesDoc.getPosInvoiceClassification());
        query = addSubsidiaryToCriteriaAndParams(query, params, salesDoc.getSubsidiaryID(), salesDoc.getSubsidiaryType());
        List<POSOfferOnItemsCountLine> offers = (List<POSOfferOnItemsCountLine>) POSPersister
                .listAll(POSOfferOnItemsCountLine.class, query, params, "priority");
        filterByDimensions(offers);
        removeUnUsedLines(offers);
        // Dashes are stripped so the item id matches the format held in the group's free ids.
        filterOffersByItemsGroup(offers, item.getId().toString().replaceAll("-", ""));
        removeMismatchedItemClasses(offers, item);
        // check for employeement target
        for (int i = offers.size() - 1; i >= 0; i--)
            if (notApplicableForEmployee(offers.get(i).getEmpTargetId(), offers.get(i).getEmpTargetType(),
                    POSSettingsInfo.fetchConfiguration().getCurrentUser()))
                offers.remove(i);
        return offers;
    }

    public static String addPriceClassifiers(AbsPOSSales salesDoc, String query, HashMap<String, Object> params) {
        query = addPriceClassifiersToCriteria(query);
        POSItemSalesPriceReq req = new POSItemSalesPriceReq();
        req.setPriceClassifier1(salesDoc.getPriceClassifier1());
        req.setPriceClassifier2(salesDoc.getPriceClassifier2());
        req.setPriceClassifier3(salesDoc.getPriceClassifier3());
        req.setPriceClassifier4(salesDoc.getPriceClassifier4());
        req.setPriceClassifier5(salesDoc.getPriceClassifier5());
        addPriceClassifiersToParams(req, params);
        return query;
    }

    private static void filterOffersByItemsGroup(List<POSOfferOnItemsCountLine> offers, String itemId) {
        for (int i = offers.size() - 1; i >= 0; i--) {
            POSFreeItemGroup itemsGroup = offers.get(i).getItemsGroup();
            if (ObjectChecker.isNotEmptyOrNull(itemsGroup) && !itemsGroup.getFreeIds().contains(itemId))
                offers.remove(i);
        }
    }

    public static POSOfferCouponLine fetchOfferToGetCoupon(AbsPOSSales salesDoc) {
        String query = " where deactivated = false " + "and fromDate <= :date and toDate >= :date"
                + " and invoiceValueFrom < :val "
                + "and (invoiceValueTo >= :val or invoiceValueTo = 0) ";
        // Coupon offers are matched against the current date, not the invoice pricing date.
        HashMap<String, Object> params = POSPersister.params("date", new Date(), "val", salesDoc.getNetPrice());
        String invoiceClassificationCondition = " and salesOffer.invoiceClassification is null ";
        POSInvoiceClassification docClassification = salesDoc.getPosInvoiceClassification();
        if (ObjectChecker.isNotEmptyOrNull(docClassification)) {
            invoiceClassificationCondition = " and (salesOffer.invoiceClassification is null "
                    + "or salesOffer.invoiceClassification = :classificationId) ";
            params.put("classificationId", docClassification);
        }
        query += invoiceClassificationCondition;
        List<POSOfferCouponLine> offers = (List<POSOfferCouponLine>) POSPersister.listAll(POSOfferCouponLine.class,
                query, params, "priority");
        if (ObjectChecker.isEmptyOrNull(offers))
            return null;
        filterByDimensions(offers);
        // The stop-discount check is expensive, so it runs at most once, and only if some offer
        // needs it.
        Boolean invoiceHasOffersWithStopDiscounts = null;
        for (int i = offers.size() - 1; i >= 0; i--) {
            // an empty value counts as considering stop other discounts, only an explicit false skips the check
            if (!ObjectChecker.isFalse(offers.get(i).getConsiderStopOtherDiscounts())) {
                if (invoiceHasOffersWithStopDiscounts == null)
                    invoiceHasOffersWithStopDiscounts = invoiceHasOffersWithStopDiscount(salesDoc);
                if (invoiceHasOffersWithStopDiscounts)
                    offers.remove(i);
            }
        }
        // Returns the remaining offer with the best priority, or null if all were removed.
        return (POSOfferCouponLine) CollectionsUtility.getFirst(offers);
    }

    private static boolean invoiceHasOffersWithStopDiscount(AbsPOSSales salesDoc) {
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        // The request is rebuilt from the document so that header, line and free-item discounts
        // can be re-evaluated without changing the invoice.
        POSItemSalesPriceReq itemPriceReq = createSalesPriceRequestHeader(new ArrayList<>(),
                salesDoc.fetchPricingDate(), salesDoc.getPosInvoiceClassification(),
                POSSalesPriceReqType.All, currentUser, salesDoc.fetchDetails(),
                salesDoc.getDiscountPercent().toString(), salesDoc.getTotalPrice(),
                salesDoc.getTotalPrice().toString(), salesDoc);
        BigDecimal beforeDiscountTotal = POSMoneyUtils.getBeforeHeaderDiscountTotalValue(salesDoc.getInvoiceMoney());
        POSSalesHeaderDiscountResp discountPair = POSSalesPriceUtil.calculateHeaderDicount(itemPriceReq, beforeDiscountTotal,
                beforeDiscountTotal);
        // The checks run from cheapest to most expensive and stop at the first offer that stops
        // other discounts.
        if (ObjectChecker.isTrue(discountPair.getStopOtherDiscounts()))
            return true;
        // Lines carrying an items-count offer whose definition sets stop other discounts.
        long countOfFreeItemsWithStopOtherDiscs = salesDoc.fetchDetails().stream()
                .filter(itemsCountWithStopDiscPredicate()).count();
        if (countOfFreeItemsWithStopOtherDiscs > 0)
            return true;
        // check line discounts
        POSItemSalesPriceRes priceRes = updateLinePriceAndDiscounts(itemPriceReq);
        for (POSItemSalesPriceResDetail resLine : priceRes.getDetails()) {
            if (ObjectChecker.isNotEmptyOrNull(resLine.getDiscounts())) {
                if (resLine.getDiscounts().stream().anyMatch(POSSalesDiscountResultUnit::getStopOtherDiscounts))
                    return true;
            }
            long countOfFreeItemsWithStopDiscs = resLine.getFreeItems().stream().filter(freeItemsWithStopDiscPredicate())
                    .count();
            if (countOfFreeItemsWithStopDiscs > 0)
                return true;
        }
        return false;
    }

    private static Predicate<AbsPOSSalesLine> itemsCountWithStopDiscPredicate() {
        return l -> {
            if (ObjectChecker.isEmptyOrNull(l.getInvoiceOfferId()))
                return false;
            POSOfferOnItemsCountLine offerOnItemsCountSysLine = POSPersister.findByID(POSOfferOnItemsCountLine.class,
                    l.getInvoiceOfferId());
            return ObjectChecker.isTrue(offerOnItemsCountSysLine.getStopOtherDiscounts());
        };
    }

    private static Predicate<POSItemSalesFreeItem> freeItemsWithStopDiscPredicate() {
        return f -> {
            if (ObjectChecker.isEmptyOrNull(f.getFreeOfferLineId()))
                return false;
            // A free offer line id may belong to either an item free line or an invoice free line,
            // so both tables are tried.
            IPOSFreeItemOfferLine freeItemSysLine = POSPersister.findByID(POSFreeItemLine.class,
                    f.getFreeOfferLineId());
            if (ObjectChecker.isEmptyOrNull(freeItemSysLine))
                freeItemSysLine = POSPersister.findByID(POSInvoiceFreeItemLine.class, f.getFreeOfferLineId());
            // A missing offer line is treated as not stopping discounts.
            return ObjectChecker.isNotEmptyOrNull(freeItemSysLine) ? ObjectChecker.isTrue(freeItemSysLine.getStopOtherDiscounts()) : false;
        };
    }

    public static POSItemSalesPriceRes calculateInvoiceFreeItems(POSItemSalesPriceReq itemPriceReq, POSItemSalesPriceRes priceResult) {
        HashMap<String, Object> params = POSPersister.params();
        String criteria = createInvoiceFreeItemsCriteria(itemPriceReq, params);
        criteria = addPriceClassifiersToCriteria(criteria);
        addPriceClassifiersToParams(itemPriceReq, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
        List<POSInvoiceFreeItemLine> lines = (List<POSInvoiceFreeItemLine>) POSPersister.listAll(POSInvoiceFreeItemLine.class,
                criteria, params, "");
        // A zero or empty bound is replaced with an extreme value so that it does not restrict the
        // range. For example, min 100 with max 0 accepts any net value from 100 upward.
        lines = lines.stream()
                .filter(l -> NaMaMath.betweenExcludingUpper(itemPriceReq.getNetValue(),
                        ObjectChecker.getFirstNotEmptyOrZero(l.getMinInvoiceValue(), BigDecimal.valueOf(Long.MIN_VALUE)),
                        ObjectChecker.getFirstNotEmptyOrZero(l.getMaxInvoiceValue(), BigDecimal.valueOf(Long.MAX_VALUE))))
                .collect(Collectors.toList());
        filterByDimensions(lines);
        List<POSItemSalesFreeItem> freeList = convertFreeOfferToResultFreeItems(
                itemPriceReq.getNetValue(), lines, itemPriceReq.getItems(), itemPriceReq.getNetValues(),
                itemPriceReq, null, ((POSSalesPriceReqDetail) itemPriceReq.getDetails().getFirst()).getItem());
        // Invoice free items are returned as an extra result detail that carries only free items.
        POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
        result.setFreeItems(freeList);
        // A single matching line that ignores other offers is enough to set the flag for the whole
        // result.
        priceResult.setIgnoreOtherOffers(lines.stream().anyMatch(l -> ObjectChecker.isTrue(l.getIgnoreOtherOffers())));
        priceResult.getDetails().add(result);
        return priceResult;
    }

    private static String createInvoiceFreeItemsCriteria(POSItemSalesPriceReq itemPriceReq,
            HashMap<String, Object> params) {
        // Only the minimum invoice value is filtered in the query. The maximum is applied in
        // memory after loading.
        String query = " where fromDate <= :date and toDate >= :date " + "and minInvoiceValue <= :total ";
        params.put("date", itemPriceReq.getValueDate());
        query += "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
                + " and (invoiceClassification is null or invoiceClassification = :invClassification) ";
        params.put("customerId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null);
        params.put("customerClassId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
                                ? itemPriceReq.getCustomer().getCustomerClass().getId()
                                : null);
        params.put("customerCategId",
                ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
                        && ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerCategory())
                                ? itemPriceReq.getCustomer().getCustomerCategory().getId()
                                : null);
        params.put("invClassification", itemPriceReq.getInvoiceClassification());
		// The total compared here is the request's net value.
		params.put("total", itemPriceReq.getNetValue());

        return query;
    }

}

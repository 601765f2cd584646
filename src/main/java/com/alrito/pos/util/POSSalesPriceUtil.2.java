package com.alrito.pos.util;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.basic.enums.PriceListDefaultPrice;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.supplychain.enums.InvoiceOfferDiscountType;
import com.alrito.modules.supplychain.enums.SalesPriceReqType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.POSInvoiceDiscountLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemRevision;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import static com.alrito.common.utilities.ObjectChecker.*;

public class POSSalesPriceUtil {

    
    /**
     * Prices every request line, applies line discounts, then the header discount over the summed
     * total, then attaches free items. Result details are added in the same order as request
     * details.
     */
    public static POSItemSalesPriceRes updateLinePriceAndDiscounts(POSItemSalesPriceReq itemPriceReq) {
        updateRequestNullValues(itemPriceReq);
        POSItemSalesPriceRes priceResult = new POSItemSalesPriceRes();
        // A quantity of -1 marks that the response carries no quantity of its own.
        priceResult.setQty(BigDecimal.valueOf(-1));
        priceResult.setDetails(new ArrayList<POSItemSalesPriceResDetail>());
        // Free-item requests skip price search and discounts and return from the free-item
        // calculation alone.
        if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.GetFreeItems)
                || ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.ReplaceFreeItems)) {
            return calculateFreeItemsOnly(itemPriceReq, priceResult);
        }
        
        int i = 0;
        List<DiscountCalculator> calculators = new ArrayList<>();
        // The header total starts from the request's running value after the configured header
        // discount location, and each priced line's discounted price times quantity is added to
        // it.
        BigDecimal total = calcualteTotalBeforeHeader(itemPriceReq);

        EntityReferenceData legalEntity = POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();

        for (POSSalesPriceReqDetail requestLine : itemPriceReq.getDetails()) {

            DTOTaxConfiguration taxConfiguration =
                    DTOTaxPlan.fetchTaxConfiguration(POSResourcesUtil.fetchPosConfigDtoTaxPlan(), POSResourcesUtil.fetchItemDtoTaxPlanFrom(requestLine.getItem()),
                            legalEntity, itemPriceReq.getValueDate(), POSResourcesUtil.fetchGlobalConfig().getInfo(), itemPriceReq.getEntityType());
            SimpleEntry<BigDecimal, BigDecimal> pricePair = null;
            BigDecimal defaultPrice = BigDecimal.ZERO;
            Boolean useDiscounts = true;

            BigDecimal customPrice = BigDecimal.ZERO;
            BigDecimal N1 = BigDecimal.ZERO, N2 = BigDecimal.ZERO, N3 = BigDecimal.ZERO, N4 = BigDecimal.ZERO,
                    N5 = BigDecimal.ZERO;
            // Java passes these locals by value and BigDecimal is immutable, so the callee cannot
            // change them; the results must be read back from priceRes below.
            POSSalesPriceResult priceRes = searchForPrice(itemPriceReq, i, requestLine, pricePair, defaultPrice,
                    useDiscounts, customPrice, N1, N2, N3, N4, N5);
            defaultPrice = priceRes.getDefaultPrice();
            pricePair = priceRes.getPricePair();
            customPrice = priceRes.getCustomPrice();
            N1 = priceRes.getN1();
            N2 = priceRes.getN2();
            N3 = priceRes.getN3();
            N4 = priceRes.getN4();
            N5 = priceRes.getN5();
            useDiscounts = priceRes.getUseDiscounts();
            POSItemSalesPriceResDetail resultLine = new POSItemSalesPriceResDetail();
            resultLine.setPriceListLineID(priceRes.getPriceListLineID());
            // search in revisions
            if (requestLine.getSpecificDimensions() != null && pricePair == null
                    && isTrue(requestLine.getItem().isHasRevisions())
                    && isNotEmptyOrNull(requestLine.getSpecificDimensions().getRevisionId())) {
                for (POSItemRevision revision : requestLine.getItem().getRevisions()) {
                    if (areEqual(requestLine.getSpecificDimensions().getRevisionId(), revision.getRevisionId())) {
                        if (isNotEmptyOrZero(revision.getDefaultPrice())) {
                            pricePair = new SimpleEntry<BigDecimal, BigDecimal>(revision.getDefaultPrice(),
                                    revision.getDefaultPrice());
                            defaultPrice = revision.getDefaultPrice();
                            break;
                        }
                    }
                }
            }

            // search in SizesAndColors
            if (pricePair == null && requestLine.getSpecificDimensions() != null
                    && isAnyTrue(requestLine.getItem().isHasSize(), requestLine.getItem().isHasColor())
                    && isAnyNotEmptyOrNull(requestLine.getSpecificDimensions().getSize(),
                    requestLine.getSpecificDimensions().getColor())) {
                POSItem item = POSPersister.findByID(POSItem.class, requestLine.getItem().getId());
                for (POSSizesAndColors szcLine : item.getSizesAndColors()) {
                    if (areEqual(requestLine.getSpecificDimensions().getSize(), szcLine.getSize())
                            && areEqual(requestLine.getSpecificDimensions().getColor(), szcLine.getColor())) {
                        if (isNotEmptyOrZero(szcLine.getDefaultPrice())) {
                            pricePair = new SimpleEntry<BigDecimal, BigDecimal>(szcLine.getDefaultPrice(),
                                    szcLine.getDefaultPrice());
                            defaultPrice = szcLine.getDefaultPrice();
                            break;
                        }
                    }
                }
            }

            PriceListDefaultPrice priceListDefaultPrice = itemPriceReq.getPriceListDefaultPrice();
            // With no mode in the request, the price-search default is used.
            if (priceListDefaultPrice == null) {
                priceListDefaultPrice = PriceListDefaultPrice.DefaultPrice;
            }

            // In DefaultPrice mode the price-search default replaces any revision or size/color
            // default set above. Those still reach MinPrice and MaxPrice through pricePair.
            switch (priceListDefaultPrice) {
                case DefaultPrice:
                    defaultPrice = priceRes.getDefaultPrice();
                    break;
                case MinPrice:
                    defaultPrice = pricePair != null ? pricePair.getKey() : BigDecimal.ZERO;
                    break;
                case MaxPrice:
                    defaultPrice = pricePair != null ? pricePair.getValue() : BigDecimal.ZERO;
                    break;
                case N1:
                    defaultPrice = N1;
                    break;
                case N2:
                    defaultPrice = N2;
                    break;
                case N3:
                    defaultPrice = N3;
                    break;
                case N4:
                    defaultPrice = N4;
                    break;
                case N5:
                    defaultPrice = N5;
                    break;
                case CustomPrice:
                    defaultPrice = customPrice;
                    break;
            }
            resultLine.setDefaultPrice(defaultPrice);
            resultLine.setCustomPrice(customPrice);
            resultLine.setN1(N1);
            resultLine.setN2(N2);
            resultLine.setN3(N3);
            resultLine.setN4(N4);
            resultLine.setN5(N5);

            // A free line gets its replacement price as both bounds, and its discounts are turned
            // off.
            if (requestLine.getFree()) {
                BigDecimal price = calculateReplacedItemPrice(itemPriceReq, i, requestLine, defaultPrice, null);
                pricePair = new SimpleEntry<BigDecimal, BigDecimal>(price, price);
                useDiscounts = false;
            }

            // This runs after the free-line step, so always-free items end at zero whatever was
            // set before. It also writes zero back into the request line's current price.
            if (requestLine.getItem() != null && ObjectChecker.isTrue(requestLine.getItem().getAlwaysFree())) {
                defaultPrice = BigDecimal.ZERO;
                pricePair = new SimpleEntry<BigDecimal, BigDecimal>(BigDecimal.ZERO, BigDecimal.ZERO);

                resultLine.setDefaultPrice(BigDecimal.ZERO);
                useDiscounts = false;
                requestLine.setCurrentPrice(BigDecimal.ZERO);
            }
            BigDecimal currentPrice = requestLine.getCurrentPrice();

            if (pricePair != null) {
                resultLine.setMinPrice(pricePair.getKey());
                resultLine.setMaxPrice(pricePair.getValue());
                // The configured default replaces the current price when configuration says to
                // ignore it or when it is empty or zero. The result is then checked against the
                // pair's bounds.
                if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getIgnoreCurrentPriceWhenCalculatingPrices())
                        || ObjectChecker.isEmptyOrZero(currentPrice)) {
                    currentPrice = defaultPrice;
                }
                resultLine.setPrice(determineAppropriatePrice(currentPrice, pricePair.getKey(), pricePair.getValue()));

            } else {
                // With a forced price list and no price found, -1 marks the line. No calculator is
                // made, so the line adds nothing to the header total.
                if (ObjectChecker.isNotEmptyOrNull(itemPriceReq.getForcePriceList()) && itemPriceReq.getForcePriceList()) {
                    resultLine.setPrice(BigDecimal.valueOf(-1));
                    priceResult.getDetails().add(resultLine);
                    // skip adding to the list to calculate prices
                    continue;
                } else {
                    // use the price passed in the request
                    resultLine.setPrice(currentPrice);
                }
            }
            resultLine.setId(requestLine.getId());
            // The calculator reads the request line by index, so i must stay aligned with
            // getDetails().
            DiscountCalculator calculator = new DiscountCalculator(itemPriceReq, i, resultLine.getPrice(), useDiscounts);

            calculators.add(calculator);
            calculator.calculateDiscountsBeforeHeader(taxConfiguration);
            if (!itemPriceReq.isPriceOnly())
                resultLine.setDiscounts(calculator.discounts);

            // The header total uses the price after line discounts, e.g. 40 after discounts times
            // quantity 3 adds 120.
            total = total.add(calculator.currentPrice.multiply(itemPriceReq.getDetails().get(i).getQty()));

            priceResult.getDetails().add(resultLine);
            i++;
        }

        POSSalesHeaderDiscountResp discountPercent = POSSalesPriceUtil.calculateHeaderDicount(itemPriceReq, total, total);
        BigDecimal userPer = itemPriceReq.getHeaderPercent();
        BigDecimal headerDiscount = POSSalesPriceUtil.determineAppropiatDiscount(userPer, discountPercent.getMinDiscountPercent(),
                discountPercent.getMinDiscountPercent(), discountPercent.getMaxDiscountPercent());
        priceResult.setHeaderDiscount(headerDiscount);
        priceResult.setMaxHeaderDiscount(discountPercent.getMaxDiscountPercent());
        priceResult.setMinHeaderDiscount(discountPercent.getMinDiscountPercent());

        i = 0;
        for (POSSalesPriceReqDetail detail : itemPriceReq.getDetails()) {
            POSItemSalesPriceResDetail resDetail = priceResult.getDetails().get(i);

            // Null prices are returned as zero.
            resDetail.setPrice(toZeroIfNull(resDetail.getPrice()));
            resDetail.setCustomPrice(toZeroIfNull(resDetail.getCustomPrice()));
            resDetail.setDefaultPrice(toZeroIfNull(resDetail.getDefaultPrice()));

            // Free items are attached only to lines with a non-negative price that are not free
            // themselves, and never for related-item or price-only requests.
            if (resDetail.getPrice().compareTo(BigDecimal.ZERO) >= 0 && !detail.getFree()
                    && areNotEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.RelatedItemPrice)
                    && !itemPriceReq.isPriceOnly())
                resDetail.setFreeItems(calculateFreeItems(itemPriceReq, i));
            i++;
        }

        return priceResult;
    }

    /**
     * Returns the smallest and largest header discount as percentages of total, plus whether any
     * matching offer sets ignoreOtherOffers or stopOtherDiscounts.
     */
    public static POSSalesHeaderDiscountResp calculateHeaderDicount(POSItemSalesPriceReq itemPriceReq, BigDecimal total,
                                                                    BigDecimal valueToCalcFrom) {
        // When offer-based invoice discounts are off, both percentages are zero and both flags are
        // false.
        if (ObjectChecker.isFalse(POSResourcesUtil.fetchSupplyChainConfig().getActivateInvDiscountCalculationFromOffers()))
            return new POSSalesHeaderDiscountResp(BigDecimal.ZERO, BigDecimal.ZERO, false, false);
        List<POSInvoiceDiscountLine> lines = createHeaderDiscountsListCriteria(itemPriceReq, valueToCalcFrom);
        removeUnUsedLines(lines);
        Collections.sort(lines, new Comparator<POSInvoiceDiscountLine>() {
            @Override
            public int compare(POSInvoiceDiscountLine o1, POSInvoiceDiscountLine o2) {
                return weightOfLine(o1).compareTo(weightOfLine(o2));
            }

            protected String weightOfLine(POSInvoiceDiscountLine o1) {
                String ret = "";
                // Priority fills the first 10 characters and the line number the next 5. Priority
                // orders first, and the line number breaks ties.
                ret += ServerStringUtils.leftPad(o1.getPriority(), 10);
                ret += ServerStringUtils.leftPad(o1.getLineNumber(), 5);
                return ret;
            }
        });

        // Every matching line's discount is subtracted in turn, and percentage discounts are
        // always taken of the original total. For example, total 1000 with a 10% line and a fixed
        // 50 line gives 1000 - 100 - 50 = 850, which is 15%.
        BigDecimal currentMinValue = total;
        BigDecimal currentMaxValue = total;
        for (POSInvoiceDiscountLine sysLine : lines) {
            BigDecimal invoiceValue = ObjectChecker.toZeroIfNull(sysLine.getMinInvoiceValue());
            BigDecimal minDiscountValue = ObjectChecker.toZeroIfNull(sysLine.getDiscountMinValue());
            BigDecimal maxDiscountValue = ObjectChecker.toZeroIfNull(sysLine.getDiscountMaxValue());
            if (areEqual(sysLine.getDiscountType(), InvoiceOfferDiscountType.Percentage)) {
                minDiscountValue = NaMaMath.calcPercentageValue(total, minDiscountValue, POSMoneyUtils.fractionalDecimalPlaces);
                maxDiscountValue = NaMaMath.calcPercentageValue(total, maxDiscountValue, POSMoneyUtils.fractionalDecimalPlaces);
            }
            if (areEqual(sysLine.getDiscountType(), InvoiceOfferDiscountType.ValueMultiple)) {
                // This counts how many whole multiples of the minimum invoice value fit the
                // amount. For example, 2500 / 1000 gives 2.5, truncated to 2, so a 30 discount
                // becomes 60.
                int times = valueToCalcFrom.divide(invoiceValue, 1).intValue();
                minDiscountValue = minDiscountValue.multiply(BigDecimal.valueOf(times));
                maxDiscountValue = maxDiscountValue.multiply(BigDecimal.valueOf(times));
            }
            currentMinValue = currentMinValue.subtract(minDiscountValue);
            currentMaxValue = currentMaxValue.subtract(maxDiscountValue);
        }

        // The percentage is the removed amount over total, at the configured percentage scale.
        BigDecimal minDiscountPercent = NaMaMath.calcPercentage(total, total.subtract(currentMinValue), POSMoneyUtils.getPercentageScale());
        BigDecimal maxDiscountPercent = NaMaMath.calcPercentage(total, total.subtract(currentMaxValue), POSMoneyUtils.getPercentageScale());

        Boolean ignoreOtherOffers = lines.stream().anyMatch(l -> isTrue(l.getIgnoreOtherOffers()));
        Boolean stopOtherDiscounts = lines.stream().anyMatch(l -> isTrue(l.getStopOtherDiscounts()));
        return new POSSalesHeaderDiscountResp(minDiscountPercent, maxDiscountPercent, ignoreOtherOffers, stopOtherDiscounts);
    }

    private static List<POSInvoiceDiscountLine> createHeaderDiscountsListCriteria(POSItemSalesPriceReq itemPriceReq,
                                                                                  BigDecimal total) {
        // An offer matches when the value date is inside its date range and the amount reaches its
        // minimum invoice value. Its target must be empty or equal to the customer, customer class
        // or customer category. Its invoice classification must be empty or equal to the
        // request's.
        String criteria = " where fromDate <= :date and toDate >= :date and minInvoiceValue <= :total and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId)"
                + "and (invoiceClassification is null or invoiceClassification = :invClassification)";
        criteria = addPriceClassifiersToCriteria(criteria);
        HashMap<String, Object> params = POSPersister.params("date", itemPriceReq.getValueDate(), "total", total, "customerId",
                isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null, "customerClassId",
                isNotEmptyOrNull(itemPriceReq.getCustomer()) && isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
                        ? itemPriceReq.getCustomer().getCustomerClass().getId()
                        : null,
                "customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
                itemPriceReq.getInvoiceClassification());
        addPriceClassifiersToParams(itemPriceReq, params);
        criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
        List<POSInvoiceDiscountLine> lines = (List<POSInvoiceDiscountLine>) POSPersister.listAll(POSInvoiceDiscountLine.class,
                criteria, params, "priority");
        // Dimension filtering runs in memory after the query.
        filterByDimensions(lines);
        return lines;
    }

    /**
     * Returns the request's amount after the discount position the header discount follows. It is
     * zero for request type All or when that position is none of Discount1 to Discount7.
     */
    private static BigDecimal calcualteTotalBeforeHeader(POSItemSalesPriceReq itemPriceReq) {
        if (areEqual(itemPriceReq.getRequestType(), SalesPriceReqType.All))
            return BigDecimal.ZERO;
        DiscountLocation headerLocation = DiscountCalculator.getHeaderDiscountLocation();
        if (areEqual(headerLocation, DiscountLocation.Discount1)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount1());
        } else if (areEqual(headerLocation, DiscountLocation.Discount2)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount2());
        } else if (areEqual(headerLocation, DiscountLocation.Discount3)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount3());
        } else if (areEqual(headerLocation, DiscountLocation.Discount4)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount4());
        } else if (areEqual(headerLocation, DiscountLocation.Discount5)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount5());
        } else if (areEqual(headerLocation, DiscountLocation.Discount6)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount6());
        } else if (areEqual(headerLocation, DiscountLocation.Discount7)) {
            return toZeroIfNull(itemPriceReq.getAfterDiscount7());
        }
        return BigDecimal.ZERO;
    }

    
    /**
     * Holds one request line's price and discount state. The index points into the request's
     * details list.
     */
    private static class DiscountCalculator {
        private POSItemSalesPriceReq itemPriceFromDTOReq;
        private int index;
        private List<BigDecimal> minDiscounts;
        private List<BigDecimal> defaultDiscounts;
        private List<BigDecimal> maxDiscounts;
        private List<BigDecimal> maxNormalDiscounts;
        private List<POSSalesDiscountResultUnit> discounts;
        private List<BigDecimal> prices;
        private HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap = new HashMap<>();
        private BigDecimal startPrice;
        private BigDecimal currentPrice;
        private BigDecimal currentMinPrice;
        private BigDecimal currentMaxPrice;
        private BigDecimal currentDefaultPrice;
        private BigDecimal priceAfterHeader;
        private BigDecimal tax1;
        private BigDecimal tax2;
        private BigDecimal tax3;
        private BigDecimal tax4;
        private boolean useDiscounts;
    }
}

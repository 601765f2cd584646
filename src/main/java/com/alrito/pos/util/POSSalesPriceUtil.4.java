package com.alrito.pos.util;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.entities.IHasPOSItemClasses;
import com.alrito.pos.domain.entities.IPOSOfferSysLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceResult;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class POSSalesPriceUtil {

	private static class DiscountCalculator {
		private POSItemSalesPriceReq itemPriceFromDTOReq;
		private int index;

		// discountNumber is zero based: 0 is discount 1, anything above 6 is discount 8
		private BigDecimal getUserDiscountPercent(int discountNumber) {
			// A negative discountNumber also falls through to discount 8.
			if(discountNumber==0)return itemPriceFromDTOReq.getDetails().get(index).getDiscount1Percent();
			if(discountNumber==1)return itemPriceFromDTOReq.getDetails().get(index).getDiscount2Percent();
			if(discountNumber==2)return itemPriceFromDTOReq.getDetails().get(index).getDiscount3Percent();
			if(discountNumber==3)return itemPriceFromDTOReq.getDetails().get(index).getDiscount4Percent();
			if(discountNumber==4)return itemPriceFromDTOReq.getDetails().get(index).getDiscount5Percent();
			if(discountNumber==5)return itemPriceFromDTOReq.getDetails().get(index).getDiscount6Percent();
			if(discountNumber==6)return itemPriceFromDTOReq.getDetails().get(index).getDiscount7Percent();
			return itemPriceFromDTOReq.getDetails().get(index).getDiscount8Percent();
		}
		
		private boolean beforeHeaderDiscount(DiscountLocation location) {
			// Compares enum names as text, so Discount1..Discount8 sort by their digit; a name
			// like Discount10 would sort before Discount2 and break this check.
			return location.toString().compareTo(getHeaderDiscountLocation().toString())<=0;
		}
		
		/**
		 * An empty config falls back to Discount8; any other text must match a DiscountLocation
		 * name exactly, or valueOf throws.
		 */
		public static DiscountLocation getHeaderDiscountLocation() {
			String discountLocation = POSResourcesUtil.fetchGlobalConfig().getDiscountLocation();
			
			if(ObjectChecker.isEmptyOrNull(discountLocation)) {
				return DiscountLocation.Discount8;
			}
			return DiscountLocation.valueOf(discountLocation);
		}
	}

	/**
	 * A zero or empty default falls back to minValue. A zero or empty current value yields the
	 * default, or zero if that is null. A current value outside [min, max] also yields the
	 * default, e.g. current 15, min 0, max 10, default 5 gives 5. minValue and maxValue must be
	 * non-null whenever currentValue is non-zero.
	 */
	public static BigDecimal determineAppropiatDiscount(BigDecimal currentValue, BigDecimal defaultValue, BigDecimal minValue,
			BigDecimal maxValue) {
		if (ObjectChecker.isEmptyOrZero(defaultValue))
			defaultValue = minValue;
		if (ObjectChecker.isEmptyOrZero(currentValue)) {
			return ObjectChecker.toZeroIfNull(defaultValue);
		}

		if (currentValue.compareTo(minValue) < 0 || currentValue.compareTo(maxValue) > 0)
			return defaultValue;
		return currentValue;
	}

	public static <PriceSearcher extends POSSalesPriceSearcher> POSSalesPriceResult searchForPrice(POSItemSalesPriceReq itemPriceReq, int index, POSSalesPriceReqDetail requestLine,
			SimpleEntry<BigDecimal, BigDecimal> pricePair, 
			BigDecimal defaultPrice, 
			Boolean useDiscounts,
			BigDecimal customPrice,
			BigDecimal n1,BigDecimal n2,BigDecimal n3,BigDecimal n4,BigDecimal n5) {
		List<PriceSearcher> searchers = new ArrayList<PriceSearcher>() {{
			add((PriceSearcher) new POSSalesPriceFromListSearcher());
			add((PriceSearcher) new POSSalesPriceFromUnitsSearcher());
		}};
		// order() decides which searcher runs first, not the order they are added.
		Collections.sort(searchers,Comparator.comparingInt(PriceSearcher::order));
		
		POSSalesPriceResult salesPriceResult = new POSSalesPriceResult();
		salesPriceResult.setPricePair(pricePair);
		salesPriceResult.setDefaultPrice(defaultPrice);
		salesPriceResult.setCustomPrice(customPrice);
		salesPriceResult.setN1(n1);
		salesPriceResult.setN2(n2);
		salesPriceResult.setN3(n3);
		salesPriceResult.setN4(n4);
		salesPriceResult.setN5(n5);
		salesPriceResult.setUseDiscounts(useDiscounts);

		// Each searcher receives the result of the one before it, so later searchers see what
		// earlier ones set.
		for (PriceSearcher searcher : searchers) {
			salesPriceResult = searcher.search(itemPriceReq, index, requestLine,  salesPriceResult);
		}
		return salesPriceResult;
	}

	public static POSSalesPriceResult searchInItemUnitsGrid(POSItemSalesPriceReq itemPriceReq, int index, POSSalesPriceReqDetail requestLine, POSSalesPriceResult priceResult) {
		// A price pair already present is kept as is.
		if (priceResult.getPricePair() != null)
			return priceResult;

		POSItemUnit firstUnitWithPrice = null;
		POSItem item = requestLine.getItem();
		item = POSPersister.findByID(POSItem.class,item.getId().toString());
		List<POSItemUnit> units = item.getUnits();
		// Null units are dropped from the loaded item's own list before iterating.
		units.removeIf(Objects::isNull);
		for (POSItemUnit itemUOMLine : units) {
			// Remembers the first unit with a non-zero price as a fallback when the requested UOM
			// has none.
			if (firstUnitWithPrice == null && ObjectChecker.isNotEmptyOrZero(itemUOMLine.getDefaultPrice())) {
				firstUnitWithPrice = itemUOMLine;
			}
			if (ObjectChecker.areEqual(itemUOMLine.getUnit(), requestLine.getUom()) && ObjectChecker.isNotEmptyOrZero(itemUOMLine.getDefaultPrice()) ) {
				// The upper bound is the larger of default and max, so the default never exceeds
				// it; default 12 with max 10 gives an upper bound of 12.
				priceResult.setPricePair(new SimpleEntry(
						itemUOMLine.getMinPrice(),
						NaMaMath.getMax(itemUOMLine.getDefaultPrice(),itemUOMLine.getMaxPrice())));
				priceResult.setDefaultPrice( NaMaMath.round(itemUOMLine.getDefaultPrice(),itemPriceReq.getFractionalDecimalPlaces()) );
				break;
			}
		}
		// The fallback unit's price is scaled to the requested UOM, e.g. 1.50 with a factor of 12
		// gives 18.00, and it serves as min, max and default alike.
		if (priceResult.getPricePair() == null && firstUnitWithPrice != null) {
			BigDecimal price = firstUnitWithPrice.getDefaultPrice();
			BigDecimal priceFactor = findUOMPriceFactor(item, requestLine.getUom(), firstUnitWithPrice.getUnit());
			price = NaMaMath.round(price.multiply(priceFactor), itemPriceReq.getFractionalDecimalPlaces());
			priceResult.setPricePair(new SimpleEntry<BigDecimal, BigDecimal>(price, price));
			priceResult.setDefaultPrice(price);
		}

		return priceResult;
	}
	public static POSSalesPriceResult searchInPriceLists(POSItemSalesPriceReq itemPriceReq,  int index, POSSalesPriceReqDetail requestLine,  POSSalesPriceResult priceResult) {
		if(priceResult.getPricePair()!=null)return priceResult ;
		POSSalesPriceListLine line = calculateUnitPrice(itemPriceReq, index);
		if(line!=null) {
			// Min, max and every price part of the list line are multiplied by this factor and
			// rounded to the request's decimal places.
			BigDecimal lineQtyFactor = findUOMPriceFactor(requestLine.getItem(), requestLine.getUom(), line.getQty().getUom());
			priceResult.setPricePair(
					new SimpleEntry<BigDecimal,BigDecimal>(
						NaMaMath.round(line.getMinPrice().multiply(lineQtyFactor), itemPriceReq.getFractionalDecimalPlaces()),  
						NaMaMath.round(line.getMaxPrice().multiply(lineQtyFactor), itemPriceReq.getFractionalDecimalPlaces())));
			
			
			// Unlike min and max, null price parts become zero before scaling.
			Function<BigDecimal, BigDecimal> fixer = (v)->factorAndRoundPricePart(v,lineQtyFactor, itemPriceReq.getFractionalDecimalPlaces());
			
			priceResult.setDefaultPrice(fixer.apply(line.getDefaultPrice()));
			priceResult.setCustomPrice(fixer.apply(line.getCustomPrice()));
			priceResult.setN1(fixer.apply(line.getN1()));
			priceResult.setN2(fixer.apply(line.getN2()));
			priceResult.setN3(fixer.apply(line.getN3()));
			priceResult.setN4(fixer.apply(line.getN4()));
			priceResult.setN5(fixer.apply(line.getN5()));
			priceResult.setUseDiscounts(!line.getStopDiscounts());
			priceResult.setPriceListLineID(line.getId());
		}
			
			
		return priceResult;
	}

	private static BigDecimal factorAndRoundPricePart(BigDecimal value, BigDecimal linePriceFactor, Integer fractionalDecimalPlaces) {
		value = ObjectChecker.toZeroIfNull(value).multiply(linePriceFactor);
		return NaMaMath.round(value, fractionalDecimalPlaces);
	}

	private static HashMap<DiscountLocation, List<POSItemDiscountLine>> readDiscountLines(boolean useDiscounts,
			POSSalesPriceReqDetail requestLine, POSItemSalesPriceReq itemPriceReq, BigDecimal currentPrice) {
		
		HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap=new HashMap<>();
		// With discounts off the map has no keys at all; otherwise all eight locations are
		// present, possibly empty.
		if(!useDiscounts) {
			return discountsMap;
		}
		
		List<POSItemDiscountLine> lines = createItemsDiscountsCriteria(requestLine, itemPriceReq);
		filterDiscountLinesInMemory(requestLine, itemPriceReq, lines);
		lines = filterLinesByValueRanges(lines, requestLine, currentPrice, itemPriceReq.getInvoiceTotal());

		// Sorting happens before bucketing, so each location's list keeps ascending weight order.
		lines.sort(Comparator.comparing(POSSalesPriceUtil::weightOfLine));
		
		discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
		discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());
		for (POSItemDiscountLine sysLine : lines) {
			// An unknown location name makes valueOf throw.
			discountsMap.get(DiscountLocation.valueOf(sysLine.getDiscountLocation())).add(sysLine);
		}

		return discountsMap;
	}


	public static boolean isAnyDiscountApplicableOnLine(List<POSItemDiscountLine> discountlines,
			AbsPOSSalesLine l) {
		// Lines with no item or the same item are copied into a fresh list, so the removals below
		// leave the caller's list untouched.
		discountlines = 
				discountlines
				.stream()
				.filter(d->d.getItem()==null||ObjectChecker.areEqual(d.getItem(),l.getItem()))
				.collect(Collectors.toList());
		
		filterMatchesByQty(l.getItem(), l.getQty().getValue(), discountlines, l.getQty().getUom());
		removeMismatchedItemDimenions(discountlines, l.getItemDimensions());
		
		// No request is passed here, so apply-on items are resolved through toReal().
		discountlines.removeIf(d->shouldNotApplyDiscountOnApplyOnItems(d,l.getItem(),null,null));
		removeUnUsedLines(discountlines);
		removeMismatchedItemClasses(discountlines, l.getItem());
		return !discountlines.isEmpty();
	}

	private static void filterDiscountLinesInMemory(POSSalesPriceReqDetail requestLine, POSItemSalesPriceReq itemPriceReq,
			List<POSItemDiscountLine> lines) {
		filterMatchesByQty(requestLine.getItem(), requestLine.getQty(), lines, requestLine.getUom());
		removeMismatchedItemDimenions(lines, requestLine.getSpecificDimensions());
		filterByDimensions(lines);
		
		filterByApplyOnAndApplyOnlyIfItemInInvoice(lines,itemPriceReq,requestLine);
		// Stop rules run after the matching filters, so only lines that already apply to this
		// request can stop others.
		removeUnUsedLines(lines);
		removeMismatchedItemClasses(lines, requestLine.getItem());
	}

	private static void filterByApplyOnAndApplyOnlyIfItemInInvoice(List<? extends AbsSCPriceListSysLine> lines,POSItemSalesPriceReq req,POSSalesPriceReqDetail requestLine) {
		// With no invoice items, neither apply-on nor apply-only-if-in-invoice filtering happens.
		if(ObjectChecker.isEmptyOrNull(req.getItems()))return;
		
		// Walks backwards so that removing by index does not shift lines not yet visited.
		for (int i = lines.size() - 1; i >= 0; i--) {
			AbsSCPriceListSysLine discountLine = lines.get(i);
			if(shouldNotApplyDiscountOnApplyOnItems(discountLine, requestLine.getItem(),req,requestLine)) {
				lines.remove(i);
			}else if(shouldNotApplyDiscountOnApplyOnlyIfItemInInvoice(discountLine,req)) {
				lines.remove(i);
			}
		}
	}

	private static boolean shouldNotApplyDiscountOnApplyOnlyIfItemInInvoice(AbsSCPriceListSysLine discountLine,POSItemSalesPriceReq req) {
		if(discountLine.getApplyOnlyIfItemInInvoice()==null)return false;
		// Every item of the group must be in the invoice; an empty group keeps the line.
		List<UUID> groupItemIds = discountLine.getApplyOnlyIfItemInInvoice().getDetails().stream().map(l->l.getItem().getId()).toList();
		return !req.getItems().containsAll(groupItemIds);
	}

	private static boolean shouldNotApplyDiscountOnApplyOnItems(AbsSCPriceListSysLine discountLine, POSItem item,POSItemSalesPriceReq req,POSSalesPriceReqDetail requestLine) {
		POSEntityRefData applyOnItems = discountLine.getApplyOnItems();
		if(ObjectChecker.isEmptyOrNull(applyOnItems)) {
			return false;
		}
		POSMasterFile<?> realApplyOnItems = req==null?applyOnItems.toReal():req.fetchApplyOnItems(applyOnItems);
		if(realApplyOnItems instanceof POSFreeItemGroup) {
			POSFreeItemGroup itemGroup = (POSFreeItemGroup) realApplyOnItems;
			return itemGroup.getDetails().stream().noneMatch(l-> ObjectChecker.areEqual(l.getItem(), item));
		}else if(realApplyOnItems instanceof POSPricingRange) {
			POSPricingRange pricingRange = (POSPricingRange) realApplyOnItems;
			return shouldNotApplyDiscountOnPricingRange(pricingRange,requestLine,req);
		}
		// Apply-on targets that are neither a free item group nor a pricing range never exclude a
		// line.
		return false;
	}

	private static boolean shouldNotApplyDiscountOnPricingRange(POSPricingRange pricingRange, POSSalesPriceReqDetail requestLine,POSItemSalesPriceReq req) {
		if(ObjectChecker.isEmptyOrNull(pricingRange))return false;
		// An empty included list means no restriction. Excluded lists are always checked, so they
		// must not be null.
		if(ObjectChecker.isNotEmptyOrNull(pricingRange.getIncludedItems())) {
			if(pricingRange.getIncludedItems().stream().noneMatch(l->l.applicableLine(requestLine))) {
				return true;
			}
		}
		if(pricingRange.getExcludedItems().stream().anyMatch(l->l.applicableLine(requestLine))) {
			return true;
		}
		if(ObjectChecker.isNotEmptyOrNull(pricingRange.getIncludedInvoices())) {
			if(pricingRange.getIncludedInvoices().stream().noneMatch(l->l.applicableLine(req))) {
				return true;
			}
		}
		if(pricingRange.getExcludedInvoices().stream().anyMatch(l->l.applicableLine(req))) {
			return true;
		}
		return false;
	}

	private static List<POSItemDiscountLine> filterLinesByValueRanges(List<POSItemDiscountLine> lines, POSSalesPriceReqDetail reqLine,
			BigDecimal currentPrice, BigDecimal invoiceTotal) {
		// Example: price 10 and qty 3 give a line total of 30; with an invoice total of 100,
		// invTotal is 130.
		BigDecimal lineTotal = ObjectChecker.toZeroIfNull(currentPrice).multiply(ObjectChecker.toZeroIfNull(reqLine.getQty()));

			BigDecimal invTotal = NaMaMath.add(invoiceTotal, lineTotal);
			return 
					lines
					.stream()
					.filter(l->NaMaMath.betweenExcludingUpper(lineTotal,
								ObjectChecker.getFirstNotEmptyOrZero(l.getMinItemValueToApplyDiscount(), BigDecimal.valueOf(Long.MIN_VALUE)),
								ObjectChecker.getFirstNotEmptyOrZero(l.getMaxItemValueToApplyDiscount(), BigDecimal.valueOf(Long.MAX_VALUE))))
					.filter(l->NaMaMath.betweenExcludingUpper(invTotal,
									ObjectChecker.getFirstNotEmptyOrZero(l.getMinInvValueToApplyDiscount(), BigDecimal.valueOf(Long.MIN_VALUE)),
									ObjectChecker.getFirstNotEmptyOrZero(l.getMaxInvValueToApplyDiscount(), BigDecimal.valueOf(Long.MAX_VALUE))))
					.collect(Collectors.toList());
	}

	private static void removeMismatchedItemClasses(List<? extends IHasPOSItemClasses> lines,POSItem item) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			IHasPOSItemClasses line = lines.get(i);
			if (ObjectChecker.isAnyTrue(
					differentItemClass(line.getItemClass1(),item.fetchClass1Id()),
					differentItemClass(line.getItemClass2(),item.fetchClass2Id()),
					differentItemClass(line.getItemClass3(),item.fetchClass3Id()),
					differentItemClass(line.getItemClass4(),item.fetchClass4Id()),
					differentItemClass(line.getItemClass5(),item.fetchClass5Id()),
					differentItemClass(line.getItemClass6(),item.fetchClass6Id()),
					differentItemClass(line.getItemClass7(),item.fetchClass7Id()),
					differentItemClass(line.getItemClass8(),item.fetchClass8Id()),
					differentItemClass(line.getItemClass9(),item.fetchClass9Id()),
					differentItemClass(line.getItemClass10(),item.fetchClass10Id())
			)) {
				lines.remove(i);	
			}
		}
		
	}

	/**
	 * A class only restricts when set on the line; an item lacking that class then fails to match.
	 */
	private static boolean differentItemClass(POSMasterFile lineClass, UUID itemClassId) {
		return ObjectChecker.isNotEmptyOrNull(lineClass) && ObjectChecker.areNotEqual(lineClass.getId(), itemClassId);
	}

	/**
	 * Lines before the index from calcFirstUnUsedDiscountIndex are kept. From that index on, all
	 * lines are dropped when the line at that index stops other discounts; otherwise only lines at
	 * the same discount location as it are dropped. The result depends on list order.
	 */
	private static void removeUnUsedLines(List<? extends IPOSOfferSysLine> lines) {
		if (ObjectChecker.isEmptyOrNull(lines))return;
		int firstUnusedIndex = calcFirstUnUsedDiscountIndex(lines);
		if(firstUnusedIndex<0)lines=new ArrayList<>();
		for (int i = lines.size() - 1; i >= firstUnusedIndex; i--) {
			if(ObjectChecker.isTrue(lines.get(firstUnusedIndex).getStopOtherDiscounts())) {
				lines.remove(i);
			}
			else if (ObjectChecker.areEqual(lines.get(i).fetchDiscountLocation(), lines.get(firstUnusedIndex).fetchDiscountLocation())) {
				lines.remove(i);
			}
		}
				
	}

	/**
	 * Scans in order: a stop line marks the stop and records its refId. The first later line with
	 * a different refId is returned, or the list size if none.
	 */
	private static int calcFirstUnUsedDiscountIndex(List<? extends IPOSOfferSysLine> lines) {
		boolean stopFound = false;
		UUID refId = null;
		for (int i = 0; i < lines.size(); i++) {
			if (!stopFound && ObjectChecker.isTrue(lines.get(i).getStopOtherDiscounts()) 
					|| ObjectChecker.isTrue(lines.get(i).fetchStopSameTypeOtherDiscounts())
					) {
				stopFound = true;
				refId = lines.get(i).getRefId();
			} else if (stopFound && ObjectChecker.areNotEqual(lines.get(i).getRefId(), refId)) {
				return i;
			}
		}
		return lines.size();
	}

}

package com.alrito.pos.util;

import com.alrito.common.Pair;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.supplychain.enums.OfferItemsCountMechanism;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.specialserialization.ObjectCreatorUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class POSSalesPriceUtil {

	public static POSSalesPriceReqDetail createItemSalesPriceLine(AbsPOSSalesLine o) {
		POSSalesPriceReqDetail detailLine = new POSSalesPriceReqDetail();
		if (o == null) {
			o = new POSSalesInvoiceLine();
		}
		// Current price starts at zero. A null line is priced as a blank invoice line.
		detailLine.setCurrentPrice(BigDecimal.ZERO);
		DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();
		// Each discount percentage is carried over unless its config flag is true. A null flag
		// counts as false.
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount1ValuesWhenRecalculating()))
			detailLine.setDiscount1Percent(o.getDiscount1().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount2ValuesWhenRecalculating()))
			detailLine.setDiscount2Percent(o.getDiscount2().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount3ValuesWhenRecalculating()))
			detailLine.setDiscount3Percent(o.getDiscount3().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount4ValuesWhenRecalculating()))
			detailLine.setDiscount4Percent(o.getDiscount4().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount5ValuesWhenRecalculating()))
			detailLine.setDiscount5Percent(o.getDiscount5().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount6ValuesWhenRecalculating()))
			detailLine.setDiscount6Percent(o.getDiscount6().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount7ValuesWhenRecalculating()))
			detailLine.setDiscount7Percent(o.getDiscount7().getPercentage());
		if (ObjectChecker.isFalseOrNull(posConfig.getDoNotConsiderCurrentDiscount8ValuesWhenRecalculating()))
			detailLine.setDiscount8Percent(o.getDiscount8().getPercentage());
		detailLine.setTax1Percent(o.getTax1().getPercentage());
		detailLine.setTax2Percent(o.getTax2().getPercentage());

		detailLine.setFree(o.getFreeLine());
		detailLine.setFreeItemId(o.getFreeItemId());
		detailLine.setFreeItemGroupId(o.getFreeGroupId());
		detailLine.setFreeQty(NaMaMath.absValue(o.getQty().getValue()));

		detailLine.setItem(o.fetchItem());
		detailLine.setItemCode(o.getItemCode());
		// Uses the absolute quantity, so a line of -3 is priced as 3. The free quantity gets the
		// same value.
		detailLine.setQty(NaMaMath.absValue(o.getQty().getValue()));
		detailLine.setUom(o.getQty().getUom());
		detailLine.setSpecificDimensions(o.getItemDimensions());

		detailLine.setId(o.getId());
		return detailLine;
	}

	public static List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> findLinesOfItemToGetFree(AbsPOSSales salesDocument) {
		List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> toGetFreeLines = new ArrayList<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>>();
		HashMap<UUID, List<AbsPOSSalesLine>> offerLineWithSalesLines = fetchOffersForInvoice(salesDocument);
		List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeOfferedLines = new ArrayList<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>>();
		// One entry per offer line id. Each offer adds its own free lines.
		for (Map.Entry<UUID, List<AbsPOSSalesLine>> entry : offerLineWithSalesLines.entrySet()) {
			calcMustBeOfferedLines(mustBeOfferedLines, entry, salesDocument);
		}
		toGetFreeLines.addAll(mustBeOfferedLines);

		return toGetFreeLines;
	}

	public static <T extends AbsPOSSalesLine> void cancelOtherOffers(List<T> srcLines, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		// Goes backwards because lines can be removed from the document during the loop. The items
		// list is read again each pass for the same reason.
		for (int i = srcLines.size() - 1; i >= 0; i--) {
			AbsPOSSalesLine posSalesInvoiceLine = srcLines.get(i);
			List<AbsPOSSalesLine> items = view != null ? view.getSalesTable().getItems()
					: (List<AbsPOSSalesLine>) salesDoc.fetchDetails();
			// Every source line must be in the table or the document. A line that is not found
			// gives index -1, and get then throws.
			AbsPOSSalesLine line = items.get(items.indexOf(posSalesInvoiceLine));
			// Removes only free lines that point to another master row. All other lines keep their
			// place and get empty discounts 1 to 8.
			if (ObjectChecker.isTrue(line.getFreeLine()) && ObjectChecker.isNotEmptyOrNull(line.getMasterRowId())
					&& ObjectChecker.areNotEqual(line.getMasterRowId(), salesDoc.getId()))
				salesDoc.fetchDetails().remove(line);
			else {
				line.setDiscount1(new POSDiscountTax());
				line.setDiscount2(new POSDiscountTax());
				line.setDiscount3(new POSDiscountTax());
				line.setDiscount4(new POSDiscountTax());
				line.setDiscount5(new POSDiscountTax());
				line.setDiscount6(new POSDiscountTax());
				line.setDiscount7(new POSDiscountTax());
				line.setDiscount8(new POSDiscountTax());
			}
		}
		// Totals are worked out once, after all lines are handled. view may be null.
		salesDoc.updateTotals(view);
	}

	private static void calcMustBeOfferedLines(List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, Map.Entry<UUID, List<AbsPOSSalesLine>> entry, AbsPOSSales salesDocument) {
		POSOfferOnItemsCountLine offerLine = POSPersister.findByID(POSOfferOnItemsCountLine.class, entry.getKey().toString());
		boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());

		if (ignoreFreeItemQty) {
			// Merging works on clones, so the invoice's own lines are never changed. setValue also
			// replaces the list held in the map.
			List<AbsPOSSalesLine> copy = new ArrayList<>();
			entry.getValue().forEach(l -> copy.add(POSXMLSerializer.instance().clone(l)));
			entry.setValue(PosSalesUtil.mergeLines(copy, l -> itemUOMKeyGenerator(l)));
		}

		offerLine.setSrcLinesNumbers(
				entry.getValue().stream().map(l -> "" + entry.getValue().indexOf(l)).collect(Collectors.joining("_#_")));

		// Without the "Multiple" free policy the offer is granted once, whatever the count.
		int multiplies = 1;
		if (ObjectChecker.areEqual(offerLine.getFreePolicy(), "Multiple"))
			multiplies = calcMultiplies(entry, offerLine);
		offerLine.setMultiplies(multiplies);
		addFreeItemsOnCountByClassification(offerLine, entry.getValue(), mustBeAddedLines, multiplies, salesDocument);

	}

	private static int calcMultiplies(Map.Entry<UUID, List<AbsPOSSalesLine>> entry, POSOfferOnItemsCountLine offerLine) {
		Integer numOfInvoiceItems = offerLine.getNumOfInvoiceItems();
		if (ObjectChecker.areEqual(offerLine.getItemsCountMechanism(), OfferItemsCountMechanism.ItemsDistinctCount)) {
			return calcCompleteBundlesCount(entry.getValue(), numOfInvoiceItems);
		}
		// numOfInvoiceItems must be set and non-zero. Integer division rounds down, so 7 counted
		// with a bundle of 3 gives 2.
		return calcLinesOrItemsCount(entry, offerLine) / numOfInvoiceItems;
	}

	// Finds the largest number of bundles that can be filled when each bundle may hold at most one unit of each item
	private static int calcCompleteBundlesCount(List<AbsPOSSalesLine> lines, int numberOfProductInBundle) {
		Map<UUID, BigDecimal> qtyPerItem = new HashMap<>();
		for (AbsPOSSalesLine line : lines) {
			if (line.getItem() == null)
				continue;
			qtyPerItem.compute(line.getItem().getId(),
					(itemId, oldQty) -> NaMaMath.add(oldQty, line.unitQuantity()));
		}

		long totalQty = qtyPerItem.values().stream().mapToLong(BigDecimal::longValue).sum();
		// This is only an upper bound. The loop below lowers it until the distinct items can fill
		// every bundle.
		int bundlesCount = (int) (totalQty / numberOfProductInBundle);
		while (bundlesCount > 0) {
			if (itemsCanFillBundles(qtyPerItem.values(), bundlesCount, numberOfProductInBundle)) {
				return bundlesCount;
			}
			bundlesCount--;
		}
		return 0;
	}

	private static boolean itemsCanFillBundles(Collection<BigDecimal> qtiesPerItem, int bundlesCount,
			int numberOfProductInBundle) {
		// An item can give at most one unit to each bundle, so it adds no more than bundlesCount
		// units, however much of it was sold.
		long usableQty = qtiesPerItem.stream().mapToLong(qty -> Math.min(qty.longValue(), bundlesCount)).sum();
		return usableQty >= (long) bundlesCount * numberOfProductInBundle;
	}

	private static String itemUOMKeyGenerator(AbsPOSSalesLine line) {
		String itemId = ServerStringUtils.toUUIDStr(line.getItem().getId().toString());
		String uomId = ServerStringUtils.toUUIDStr(line.getQty().getUom().getId().toString());
		// Same item and unit at a different unit price stays a separate line. Item and unit must
		// not be null.
		return itemId + "#" + uomId + "#" + line.getUnitPrice();
	}

	private static void addFreeItemsOnCountByClassification(POSOfferOnItemsCountLine offerLine, List<AbsPOSSalesLine> lines,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, int multiplies,
			AbsPOSSales salesDocument) {
		if (ObjectChecker.areEqual(offerLine.getFreeItemClassification(), "ItemFromFreeItemGroup")) {
			// The free item group gets one placeholder line of multiplies times the free quantity,
			// e.g. 2 x 3 = 6, with 1 used when no quantity is set.
			addLineWithFreeGroupByQty(offerLine, mustBeAddedLines, salesDocument,
					new BigDecimal(multiplies).multiply(ObjectChecker.toOneIfNull(offerLine.getFreeItemQty())));
			return;
		}

		// Works on a copy so that sorting and reordering do not change the order of the list in
		// the map.
		List<AbsPOSSalesLine> linesToPickFreeFrom = new ArrayList<>(lines);

		if (ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
				new String[] { "ItemWithMinPrice", "ItemWithMaxPrice" }))
			sortLinesByPrice(linesToPickFreeFrom);

		// Running the offer again then hands the free quantity to the same lines it chose before,
		// not to other lines.
		moveAlreadyOfferedLinesToPickedSide(offerLine, linesToPickFreeFrom);

		addLinesByMultiplyCount(offerLine, linesToPickFreeFrom, mustBeAddedLines, multiplies, salesDocument);
	}

	// Puts lines already made free by this offer on the side the free items are picked from
	private static void moveAlreadyOfferedLinesToPickedSide(POSOfferOnItemsCountLine offerLine,
			List<AbsPOSSalesLine> lines) {
		List<AbsPOSSalesLine> alreadyOfferedLines = new ArrayList<>();
		List<AbsPOSSalesLine> remainingLines = new ArrayList<>();
		
		for (AbsPOSSalesLine line : lines) {
			(isLineAlreadyOfferedBy(line, offerLine) ? alreadyOfferedLines : remainingLines).add(line);
		}
		
		if (ObjectChecker.isEmptyOrNull(alreadyOfferedLines))
			return;
		
		lines.clear();
		// Keeps the order within each group. Nothing changes when no line was offered yet.
		if (picksLinesFromTop(offerLine)) {
			lines.addAll(alreadyOfferedLines);
			lines.addAll(remainingLines);
		} else {
			lines.addAll(remainingLines);
			lines.addAll(alreadyOfferedLines);
		}

	}

	private static boolean isLineAlreadyOfferedBy(AbsPOSSalesLine line, POSOfferOnItemsCountLine offerLine) {
		return ObjectChecker.isTrue(line.getFreeFromItemsCountOffer())
				&& ObjectChecker.areEqual(line.getInvoiceOfferId(), offerLine.getId());
	}

	private static boolean picksLinesFromTop(POSOfferOnItemsCountLine offerLine) {
		return ObjectChecker.isAnyEqualToFirst(offerLine.getFreeItemClassification(),
				new String[] { "FirstItem", "ItemWithMaxPrice" });
	}

	private static BigDecimal copyLineAndMultiplyQty(POSOfferOnItemsCountLine offerLine,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, BigDecimal freeItemQty,
			AbsPOSSalesLine sourceLine) {
		BigDecimal srcQty = sourceLine.getQty().getValue();
		// Never gives more free units than the source line holds. The return value is what was
		// actually taken, so the caller can subtract it.
		if (freeItemQty.compareTo(srcQty) > 0)
			freeItemQty = srcQty;
		AbsPOSSalesLine newSalesLine = copySalesLine(srcQty, sourceLine);
		// copySalesLine keeps the source id, so a new id is needed. The source id goes into the
		// master row id.
		newSalesLine.setId(UUID.randomUUID());
		newSalesLine.setFreeFromItemsCountOffer(true);
		newSalesLine.getQty().setValue(freeItemQty);
		newSalesLine.setMasterRowId(sourceLine.getId());
		newSalesLine.updateItemsCountOfferSrcIds(sourceLine.fetchItemsCountOfferSrcIds());
		mustBeAddedLines.add(new Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>(offerLine, newSalesLine));
		return freeItemQty;
	}

	private static void addLineWithFreeGroupByQty(POSOfferOnItemsCountLine offerLine,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, AbsPOSSales salesDocument,
			BigDecimal qty) {
		AbsPOSSalesLine line = salesDocument.createBasicLine();
		line.setFreeItemGroup(offerLine.getFreeItemGroup());
		line.setQty(new POSQuantity());
		line.getQty().setValue(qty);
		mustBeAddedLines.add(new Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>(offerLine, line));
	}

	private static void sortLinesByPrice(List<AbsPOSSalesLine> nonFreeLines) {
		// Sorts by unit price, highest first. ItemWithMaxPrice then reads from the top and
		// ItemWithMinPrice from the bottom.
		Collections.sort(nonFreeLines, (o1, o2) -> o2.getUnitPrice().compareTo(o1.getUnitPrice()));
	}

	private static void addLinesByMultiplyCount(POSOfferOnItemsCountLine offerLine, List<AbsPOSSalesLine> lines,
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> mustBeAddedLines, int multiplies,
			AbsPOSSales salesDocument) {
		// Example: 2 multiplies and a free quantity of 3 need 6 units. With lines of 2 and 5
		// units, the copies take 2 and then 4.
		BigDecimal totalQtyToGet = new BigDecimal(multiplies)
				.multiply(ObjectChecker.toOneIfNull(offerLine.getFreeItemQty()));
		if (ObjectChecker.isEmptyOrZero(totalQtyToGet))
			return;

		boolean ignoreFreeItemQty = ObjectChecker.isTrue(offerLine.getIgnoreMatchedItemToBeFreeQty());
		if (picksLinesFromTop(offerLine)) {
			for (int i = 0; i < lines.size(); i++) {
				totalQtyToGet = totalQtyToGet
						.subtract(copyLineAndMultiplyQty(offerLine, mustBeAddedLines, totalQtyToGet, lines.get(i)));
				// When matched quantities are ignored, only the first line picked is copied,
				// whatever is still needed.
				if (totalQtyToGet.compareTo(BigDecimal.ZERO) <= 0 || ignoreFreeItemQty)
					return;
			}
		} else {
			for (int i = lines.size() - 1; i >= 0; i--) {
				totalQtyToGet = totalQtyToGet
						.subtract(copyLineAndMultiplyQty(offerLine, mustBeAddedLines, totalQtyToGet, lines.get(i)));
				if (totalQtyToGet.compareTo(BigDecimal.ZERO) <= 0 || ignoreFreeItemQty)
					return;
			}
		}
	}

	public static <T extends AbsPOSSalesLine> T copySalesLine(BigDecimal multiplies,
			AbsPOSSalesLine lineSortedByPrice) {
		T newSalesLine = (T) ObjectCreatorUtil.creator(lineSortedByPrice.getClass()).create();
		newSalesLine.setId(lineSortedByPrice.getId());
		newSalesLine.setProductionDate(lineSortedByPrice.getProductionDate());
		newSalesLine.setExpiryDate(lineSortedByPrice.getExpiryDate());
		newSalesLine.setItemCode(lineSortedByPrice.getItemCode());
		newSalesLine.setItem(lineSortedByPrice.getItem());
		newSalesLine.setWarehouseIssueMethod(lineSortedByPrice.getWarehouseIssueMethod());
		newSalesLine.setInvoiceOfferId(lineSortedByPrice.getInvoiceOfferId());
		newSalesLine.setFreeLine(lineSortedByPrice.getFreeLine());
		newSalesLine.setUnitPrice(lineSortedByPrice.getUnitPrice());
		newSalesLine.setAfterDisc1(lineSortedByPrice.getAfterDisc1());
		newSalesLine.setAfterDisc2(lineSortedByPrice.getAfterDisc2());
		newSalesLine.setAfterDisc3(lineSortedByPrice.getAfterDisc3());
		newSalesLine.setAfterDisc4(lineSortedByPrice.getAfterDisc4());
		newSalesLine.setAfterDisc5(lineSortedByPrice.getAfterDisc5());
		newSalesLine.setAfterDisc6(lineSortedByPrice.getAfterDisc6());
		newSalesLine.setAfterDisc7(lineSortedByPrice.getAfterDisc7());
		newSalesLine.setAfterDisc8(lineSortedByPrice.getAfterDisc8());
		newSalesLine.setAfterTax1(lineSortedByPrice.getAfterTax1());
		newSalesLine.setAfterTax2(lineSortedByPrice.getAfterTax2());
		newSalesLine.setBox(lineSortedByPrice.getBox());
		newSalesLine.setDiscount1(lineSortedByPrice.getDiscount1());
		newSalesLine.setDiscount2(lineSortedByPrice.getDiscount2());
		newSalesLine.setDiscount3(lineSortedByPrice.getDiscount3());
		newSalesLine.setDiscount4(lineSortedByPrice.getDiscount4());
		newSalesLine.setDiscount5(lineSortedByPrice.getDiscount5());
		newSalesLine.setDiscount6(lineSortedByPrice.getDiscount6());
		newSalesLine.setDiscount7(lineSortedByPrice.getDiscount7());
		newSalesLine.setDiscount8(lineSortedByPrice.getDiscount8());
		newSalesLine.setCurrency(lineSortedByPrice.getCurrency());

		newSalesLine.setHeaderDicount(lineSortedByPrice.getHeaderDicount());

		newSalesLine.setQty(new POSQuantity());
		newSalesLine.setWarehouse(lineSortedByPrice.getWarehouse());
		newSalesLine.setRemarks(lineSortedByPrice.getRemarks());
		newSalesLine.setTotalPrice(lineSortedByPrice.getTotalPrice());
		newSalesLine.setTax1(lineSortedByPrice.getTax1());
		newSalesLine.setTax2(lineSortedByPrice.getTax2());
		newSalesLine.setNetPrice(lineSortedByPrice.getNetPrice());
		newSalesLine.setItemDimensions(lineSortedByPrice.getItemDimensions());
		newSalesLine.setLocation(lineSortedByPrice.getLocation());
		// The multiplies argument becomes the copy's quantity value.
		newSalesLine.getQty().setValue(multiplies);
		newSalesLine.getQty().setUom(lineSortedByPrice.getQty().getUom());
		newSalesLine.setSalesman(lineSortedByPrice.getSalesman());
		// The copy is created from the source's own class, so the casts on lineSortedByPrice hold
		// whenever the copy passes this check.
		if (newSalesLine instanceof IPOSDocFromInvoiceLine) {
			((IPOSDocFromInvoiceLine) newSalesLine)
					.setInvoiceLineId(((IPOSDocFromInvoiceLine) lineSortedByPrice).getInvoiceLineId());
			((IPOSDocFromInvoiceLine) newSalesLine)
					.setReturnReason(((IPOSDocFromInvoiceLine) lineSortedByPrice).getReturnReason());
		}
		if (newSalesLine instanceof POSSalesInvoiceLine) {
			((POSSalesInvoiceLine) newSalesLine).setReturnedQty(((POSSalesInvoiceLine) lineSortedByPrice).getReturnedQty());
			newSalesLine.setDepreciationReason(lineSortedByPrice.getDepreciationReason());
		}
		return newSalesLine;
	}

}

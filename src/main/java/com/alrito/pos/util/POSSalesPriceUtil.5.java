package com.alrito.pos.util;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.supplychain.enums.SalesPriceReqType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.details.IPOSFreeItemOfferLine;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.valueobjects.POSFreeItemData;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Computes sales prices, discount lines and free-item offers for POS request lines by querying
 * stored offer lines and filtering them.
 */
public class POSSalesPriceUtil {

	// Builds a sortable key: discount location, special flag, padded priority and line number
	protected static String weightOfLine(POSItemDiscountLine line) {
		String ret = "";
		// Discount1 keys start with "E" and Discount2 keys with "M". Other locations get no
		// letter, so their keys start with a digit and sort before both in string order.
		if (ObjectChecker.areEqual(DiscountLocation.Discount1, line.getDiscountLocation())) {
			ret = ret + "E";
		} else if (ObjectChecker.areEqual(DiscountLocation.Discount2, line.getDiscountLocation())) {
			ret = ret + "M";
		}
		if (line.getSpecialDiscount()) {
			ret = ret + "5";
		} else {
			ret = ret + "3";
		}
		// Priority and line number are padded to fixed widths so that comparing keys as strings
		// follows the numbers, as long as each fits its width.
		ret = ret + ServerStringUtils.leftPad(line.getPriority(), Integer.valueOf(10));
		ret = ret + ServerStringUtils.leftPad(line.getLineNumber(), Integer.valueOf(5));
		return ret;
	}

	private static List<POSItemDiscountLine> createItemsDiscountsCriteria(POSSalesPriceReqDetail requestLine,
			POSItemSalesPriceReq itemPriceReq) {
		POSItem item = requestLine.getItem();
		// Every "is null or" clause treats an empty field on the stored line as a wildcard, so a
		// line without an item, target or category matches every request.
		String criteria = " where ( itemID is null or itemID = :item ) "
				+ "and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId) "
				+ "and (invoiceClassification is null or invoiceClassification = :invClassification) "
				+ " and fromDate <= :date and toDate >= :date"
				+ " and (category1 is null or category1 = :category1) and (fromTime is null or fromTime <= :time) and (toTime is null or toTime >= :time) and (category2 is null or category2 = :category2) "
				+ "and (category3 is null or category3 = :category3) and (category4 is null or category4 = :category4) "
				+ "and (category5 is null or category5 = :category5) and (brand is null or brand = :brand) "
				+ "and (discountLocation = :disc1 or discountLocation = :disc2 or discountLocation = :disc3 or discountLocation = :disc4 or "
				+ "discountLocation = :disc5 or discountLocation = :disc6 or discountLocation = :disc7 or discountLocation = :disc8)  ";
		// Sections use the same wildcard rule: a line with no section applies to every item.
		criteria = criteria + " and (section is null or section = :section)";

		criteria = addPriceClassifiersToCriteria(criteria);
		// Without a value date-time, the current clock decides which time windows apply.
		Date time = itemPriceReq.getValueDateTime();
		if (time == null) {
			time = new Date();
		}
		Calendar c = Calendar.getInstance();
		// The date is fixed at 1970-01-01 so only hour and minute are compared against fromTime
		// and toTime.
		c.set(1970, 0, 1, time.getHours(), time.getMinutes());
		time = c.getTime();
		HashMap<String, Object> params = POSPersister.params("item", item.getId(), "customerId",
				ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null,
				"customerClassId", ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
						&& ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
								? itemPriceReq.getCustomer().getCustomerClass().getId()
								: null,
				"customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
				itemPriceReq.getInvoiceClassification(), "date", itemPriceReq.getValueDate(), "time", time, "category1",
				item.fetchCategory1Proxy(), "category2", item.fetchCategory2Proxy(), "category3",
				item.fetchCategory3Proxy(), "category4", item.fetchCategory4Proxy(), "category5",
				item.fetchCategory5Proxy(), "brand", item.fetchBrandProxy(), "disc1", DiscountLocation.Discount1.toString(), "disc2",
				DiscountLocation.Discount2.toString(), "disc3", DiscountLocation.Discount3.toString(), "disc4", DiscountLocation.Discount4.toString(), "disc5",
				DiscountLocation.Discount5.toString(), "disc6", DiscountLocation.Discount6.toString(), "disc7", DiscountLocation.Discount7.toString(), "disc8",
				DiscountLocation.Discount8.toString(), "section", item.fetchItemSectionProxy());
		addPriceClassifiersToParams(itemPriceReq, params);
		criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
		// With this setting on, only offers whose quantity unit equals the request line's unit are
		// returned.
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getMustMatchLineUomWithOfferUom())) {
			criteria += " and qty.uom = :lineUom";
			params.put("lineUom", requestLine.getUom());
		}

		// Results come back ordered by priority.
		List<POSItemDiscountLine> lines = (List<POSItemDiscountLine>) POSPersister.listAll(POSItemDiscountLine.class,
				criteria, params, "priority");
		return lines;
	}

	/**
	 * Returns the multiplier that converts a price stated per fromUOMPrice into a price per
	 * requestUOMPrice. For example, a box with rate 12 and a piece with rate 1 give 12 / 1 = 12.
	 */
	public static BigDecimal findUOMPriceFactor(POSItem item, POSUnit requestUOMPrice, POSUnit fromUOMPrice) {
		BigDecimal factor = BigDecimal.ONE;
		// The item is materialized first because its unit list is read below.
		item = (POSItem) POSPersister.materialize(POSItem.class, item);
		if (ObjectChecker.areNotEqual(fromUOMPrice, requestUOMPrice)) {
			// If either unit is empty, or both units are equal, the factor stays 1.
			if (ObjectChecker.areAllNotEmptyOrNull(fromUOMPrice, requestUOMPrice)) {
				BigDecimal lineUniRateToBaseUOM = calcRateToBase(item.getUnits(), requestUOMPrice);
				BigDecimal priceUnitRateToUOM = calcRateToBase(item.getUnits(), fromUOMPrice);
				factor = NaMaMath.divide(lineUniRateToBaseUOM, priceUnitRateToUOM, 10);
			}
		}

		return factor;
	}

	/**
	 * A unit missing from the item's list counts as rate 1, the same as the base unit.
	 */
	public static BigDecimal calcRateToBase(List<POSItemUnit> units, POSUnit unit) {

		for (POSItemUnit posItemUnit : units) {
			if (ObjectChecker.areEqual(posItemUnit.getUnit(), unit)) {
				return posItemUnit.getReteToBase();
			}
		}
		return BigDecimal.ONE;
	}

	/**
	 * An empty or zero current price becomes the maximum, or the minimum if there is no maximum.
	 * Any other price is clamped into the min to max range. minValue and maxValue must be non-null
	 * whenever currentValue is non-zero.
	 */
	private static BigDecimal determineAppropriatePrice(BigDecimal currentValue, BigDecimal minValue,
			BigDecimal maxValue) {
		if (ObjectChecker.isEmptyOrZero(currentValue))
			return ObjectChecker.getFirstNotEmptyOrZero(maxValue, minValue);
		if (currentValue.compareTo(minValue) < 0)
			return minValue;
		if (currentValue.compareTo(maxValue) > 0)
			return maxValue;
		return currentValue;
	}

	private static POSItemSalesPriceRes calculateFreeItemsOnly(POSItemSalesPriceReq itemPriceReq,
			POSItemSalesPriceRes priceResult) {
		if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), POSSalesPriceReqType.GetFreeItems)) {
			List<POSItemSalesFreeItem> freeItems = calculateFreeItems(itemPriceReq, 0);
			POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
			result.setFreeItems(freeItems);
			priceResult.getDetails().add(result);
		} else if (ObjectChecker.areEqual(itemPriceReq.getRequestType(), SalesPriceReqType.ReplaceFreeItems)) {
			// A non-null quantity means the group swaps quantities and the line is priced at zero.
			// Otherwise the customer pays any price difference.
			SimpleEntry<BigDecimal, BigDecimal> qtyAndPrice = calculateGroupQtyAndPrice(itemPriceReq);
			if (qtyAndPrice != null && qtyAndPrice.getKey() != null) {
				priceResult.setQty(qtyAndPrice.getKey());
				POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
				result.setPrice(BigDecimal.ZERO);
				priceResult.getDetails().add(result);
			} else {
				BigDecimal freePrice = null;
				if (qtyAndPrice != null && qtyAndPrice.getValue() != null) {
					freePrice = qtyAndPrice.getValue();
				}
				BigDecimal replacingPrice = BigDecimal.ZERO;
				POSSalesPriceReqDetail itemPriceReqDetail = itemPriceReq.getDetails().get(0);
				POSSalesPriceListLine line = calculateUnitPrice(itemPriceReq, 0);
				if (line != null) {
					replacingPrice = ObjectChecker.toZeroIfNull(line.getDefaultPrice());
				}
				// If the replacing item has no price, the result is returned with no detail added.
				if (ObjectChecker.isEmptyOrNull(replacingPrice)) {
					return priceResult;
				}
				BigDecimal diffPrice = calculateReplacedItemPrice(itemPriceReq, 0, itemPriceReqDetail, replacingPrice,
						freePrice);
				POSItemSalesPriceResDetail result = new POSItemSalesPriceResDetail();
				result.setPrice(diffPrice);
				priceResult.getDetails().add(result);
			}
		}
		return priceResult;
	}

	/**
	 * Only groups with policy "One" are handled. A null return, or a null key, sends the caller to
	 * price-difference charging.
	 */
	private static SimpleEntry<BigDecimal, BigDecimal> calculateGroupQtyAndPrice(POSItemSalesPriceReq itemPriceReq) {
		POSSalesPriceReqDetail itemPriceReqDetail = itemPriceReq.getDetails().get(0);
		UUID freeId = itemPriceReqDetail.getFreeItemId();
		if (ObjectChecker.areNotEqual(freeId, itemPriceReqDetail.getFreeItemGroupId())) {
			POSFreeItemGroup group = POSPersister.findByID(POSFreeItemGroup.class,
					itemPriceReqDetail.getFreeItemGroupId().toString());
			BigDecimal price = null;
			BigDecimal qty = null;
			if (ObjectChecker.areNotEqual(group.getGroupPolicy(), "One")) {
				return null;
			}
			// The group's standard price is spread over the free item's quantity in the group,
			// giving a unit price.
			price = group.getStandardPrice();
			UUID newItemId = itemPriceReqDetail.getItem().getId();
			BigDecimal freeQty = BigDecimal.ONE;
			BigDecimal newQty = BigDecimal.ONE;
			boolean found = false;
			for (POSFreeGroupLine line : group.getDetails()) {
				if (ObjectChecker.areEqual(line.getItem().getId(), freeId)) {
					freeQty = line.getQty().getValue();
				}
				if (ObjectChecker.areEqual(line.getItem().getId(), newItemId)) {
					found = true;
					newQty = line.getQty().getValue();
				}
			}
			if (ObjectChecker.isNotEmptyOrZero(freeQty)) {
				price = NaMaMath.divide(price, freeQty, 10);
			}
			// If the new item is not in the group, qty stays null and only the unit price is
			// returned.
			if (!found) {
				return new SimpleEntry<>(qty, price);
			}
			// The requested free quantity is scaled by the group quantities. For example, free
			// line qty 2, new item qty 3 and requested 4 give 4 / 2 * 3 = 6. A zero free line
			// quantity here throws.
			BigDecimal originQty = itemPriceReqDetail.getFreeQty().divide(freeQty, 5);
			qty = originQty.multiply(newQty);
			return new SimpleEntry<BigDecimal, BigDecimal>(qty, price);
		}
		return null;
	}

	/**
	 * Returns the extra unit price for the replacing item. For example, 15 * 2 minus 10 * 2 gives
	 * 10, and 10 / 2 = 5 per unit. The value is never negative and is rounded to the unit's
	 * decimal places. If the free item cannot be found, the result is zero.
	 */
	private static BigDecimal calculateReplacedItemPrice(POSItemSalesPriceReq itemPriceReq, int index,
			POSSalesPriceReqDetail requestLine, BigDecimal replacingItemPrice, BigDecimal freeItemPrice) {
		BigDecimal price = BigDecimal.ZERO;
		if (freeItemPrice == null) {
			POSItem freeItem = POSPersister.findByID(POSItem.class, requestLine.getFreeItemId());
			if (freeItem == null) {
				return price;
			}
			POSSalesPriceListLine freeLine = calculateUnitPrice(itemPriceReq, index, freeItem, requestLine.getFreeQty());
			if (freeLine != null) {
				freeItemPrice = ObjectChecker.toZeroIfNull(freeLine.getDefaultPrice());
			}
		}
		freeItemPrice = ObjectChecker.toZeroIfNull(freeItemPrice);
		freeItemPrice = freeItemPrice.multiply(requestLine.getFreeQty());
		BigDecimal otherItemPrice = ObjectChecker.toZeroIfNull(replacingItemPrice).multiply(requestLine.getQty());
		BigDecimal diff = otherItemPrice.subtract(freeItemPrice);
		diff = ObjectChecker.toZeroIfNigative(diff);
		if (ObjectChecker.isNotEmptyOrZero(diff)) {
			price = NaMaMath.divide(diff, requestLine.getQty(), requestLine.getUom().getFractionDecimalPlaces());
		}
		return price;
	}

	/**
	 * Returns matching free-item offers for one request line, or an empty list when no offer
	 * matches. The result is never null.
	 */
	public static
			List<POSItemSalesFreeItem>
			calculateFreeItems(POSItemSalesPriceReq itemPriceReq, int index) {
		String criteria = " where ( itemID is null or itemID = :item )"
				+ " and (targetId is null or targetId = :customerId or targetId = :customerClassId or targetId = :customerCategId)"
				+ " and (invoiceClassification is null or invoiceClassification = :invClassification) "
				+ " and fromDate <= :date and toDate >= :date"
				+ " and (category1 is null or category1 = :category1) and (category2 is null or category2 = :category2)"
				+ " and (category3 is null or category3 = :category3) and (category4 is null or category4 = :category4)"
				+ " and (category5 is null or category5 = :category5) and (brand is null or brand = :brand)";
		criteria = addPriceClassifiersToCriteria(criteria);

		POSItem item = itemPriceReq.getDetails().get(index).getItem();
		BigDecimal qty = itemPriceReq.getDetails().get(index).getQty();
		HashMap<String, Object> params = POSPersister.params("item", item.getId(), "customerId",
				ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer()) ? itemPriceReq.getCustomer().getId() : null,
				"customerClassId", ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer())
						&& ObjectChecker.isNotEmptyOrNull(itemPriceReq.getCustomer().getCustomerClass())
								? itemPriceReq.getCustomer().getCustomerClass().getId()
								: null,
				"customerCategId", itemPriceReq.customerCategoryId(), "invClassification",
				itemPriceReq.getInvoiceClassification(), "date", itemPriceReq.getValueDate(), "category1",
				item.fetchCategory1Proxy(), "category2", item.fetchCategory2Proxy(), "category3",
				item.fetchCategory3Proxy(), "category4", item.fetchCategory4Proxy(), "category5",
				item.fetchCategory5Proxy(), "brand", item.fetchBrandProxy());
		addPriceClassifiersToParams(itemPriceReq, params);
		criteria = addSubsidiaryToCriteriaAndParams(criteria, itemPriceReq, params);
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getMustMatchLineUomWithOfferUom())) {
			criteria += " and qty.uom = :lineUom";
			params.put("lineUom", itemPriceReq.getDetails().get(index).getUom());
		}
		// Offers are ordered by the manual flag of their free item data.
		List<POSFreeItemLine> lines = (List<POSFreeItemLine>) POSPersister.listAll(POSFreeItemLine.class, criteria,
				params, "freeItemData.manual");
		if (ObjectChecker.isNotEmptyOrNull(lines)) {
			// The filters run in order and shrink the list in place before the offers are
			// converted.
			filterByDimensions(lines);
			POSSalesPriceReqDetail reqLine = itemPriceReq.getDetails().get(index);
			filterMatchesByQty(item, qty, lines, reqLine.getUom());
			removeMismatchedItemDimenions(lines, reqLine.getSpecificDimensions());
			removeMismatchedItemClasses(lines, reqLine.getItem());
			List<POSItemSalesFreeItem> result = convertFreeOfferToResultFreeItems(reqLine.getQty(), lines,
					itemPriceReq.getItems(), itemPriceReq.getNetValues(), itemPriceReq, reqLine.getUom(),
					reqLine.getItem());
			for (POSItemSalesFreeItem freeItem : result) {
				// Free lines for the same item take the request line's item code unless the offer
				// asks not to copy master data. Lines that ask not to copy it become editable.
				if (ObjectChecker.isFalse(freeItem.getDoNotCopyMasterItemData())
						&& ObjectChecker.areEqual(item, freeItem.getItem())) {
					freeItem.setItemCode(reqLine.getItemCode());
				}
				if (ObjectChecker.isTrue(freeItem.getDoNotCopyMasterItemData())) {
					freeItem.setEditableFreeLine(true);
				}
			}
			fillSpecificDimensionsIfNeeded(reqLine, result);
			return result;
		}
		return new ArrayList<POSItemSalesFreeItem>();
	}

	private static POSFreeItemData freeItemDataResolvingSameAsMainItem(IPOSFreeItemOfferLine line,
			POSItem mainItem) {
		POSFreeItemData freeItemData = line.getFreeItemData();
		// The main item is set on the cloneData result, not on the data object the offer line
		// holds.
		if (mainItem != null && freeItemData.getFreeItem() == null
				&& !ObjectChecker.isFalseOrNull(line.getFreeItemIsSameAsInvItem())) {
			POSFreeItemData resolved = freeItemData.cloneData();
			resolved.setFreeItem(mainItem);
			return resolved;
		}
		return freeItemData;
	}

	/**
	 * Each enabled classifier adds a wildcard clause, and its named parameter must then be present
	 * in the query parameters.
	 */
	private static String addPriceClassifiersToCriteria(String criteria) {
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier1())) {
			criteria += " and (priceClassifier1 is null or priceClassifier1 = :priceClassifier1) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier2())) {
			criteria += " and (priceClassifier2 is null or priceClassifier2 = :priceClassifier2) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier3())) {
			criteria += " and (priceClassifier3 is null or priceClassifier3 = :priceClassifier3) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier4())) {
			criteria += " and (priceClassifier4 is null or priceClassifier4 = :priceClassifier4) ";
		}
		if (ObjectChecker
				.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getUsePriceClassifier5())) {
			criteria += " and (priceClassifier5 is null or priceClassifier5 = :priceClassifier5) ";
		}
		return criteria;
	}

	private static void removeMismatchedItemDimenions(List<? extends AbsSCPriceListSysLine> lines,
			POSItemSpecificDimensions specificDimensions) {
		// The loop walks backwards so that removing by index never shifts entries that have not
		// been checked yet.
		for (int index = lines.size() - 1; index >= 0; index--) {
			AbsSCPriceListSysLine line = lines.get(index);
			if (!areSpecificDimensionsMatched(line.getItemDimensions(), specificDimensions)) {
				lines.remove(index);
			}
		}
	}

}

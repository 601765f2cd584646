package com.alrito.pos.util;
import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.modules.basic.enums.PriceListDefaultPrice;
import com.alrito.modules.supplychain.enums.SalesPriceReqType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.IPOSFreeItemOfferLine;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSFreeItemData;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class POSSalesPriceUtil {

	/**
	 * Builds one priced free-item result for every item each offer line expands to. Every offer
	 * line is measured against the same total. Empty or null lines give an empty list.
	 */
	private static <T extends IPOSFreeItemOfferLine> List<POSItemSalesFreeItem> convertFreeOfferToResultFreeItems(
			BigDecimal total, List<T> lines, List<UUID> ids, List<BigDecimal> values,
			POSItemSalesPriceReq itemPriceReq1, POSUnit uom, POSItem mainItem) {

		List<POSItemSalesFreeItem> freeItems = new ArrayList<>();

		BigDecimal offerTotal = total;
		if (ObjectChecker.isEmptyOrNull(lines))
			return freeItems;
		for (T line : lines) {

			POSFreeItemData freeItemsData = freeItemDataResolvingSameAsMainItem(line, mainItem);
			List<SimpleEntry<POSItem, POSQuantity>> listOfLineFree = new ArrayList<SimpleEntry<POSItem, POSQuantity>>();
			HashMap<UUID, POSItemSpecificDimensions> specifcDimensions = new HashMap<>();
			Boolean execlusive = expandFreeItems(freeItemsData, listOfLineFree, specifcDimensions);
			for (SimpleEntry<POSItem, POSQuantity> entry : listOfLineFree) {
				POSItemSalesFreeItem freeItem = new POSItemSalesFreeItem();
				freeItem.setItem(entry.getKey());
				freeItem.setDoNotCopyMasterItemData(line.getDoNotCopyMasterItemData());
				freeItem.setNotFreeButDiscount(line.notFreeButDiscount());
				freeItem.setDiscLocation(line.discLocation());
				freeItem.setDiscountPercentage(line.discPercent());
				freeItem.setManual(freeItemsData.getManual());

//				qty
				freeItem.setQty(freeItemsData.getFreeQty().cloneData());

				// The offer's free quantity is scaled by the group line's quantity. A single free
				// item is listed with quantity 1, so it stays unchanged. For example, free qty 2
				// on a group line of 3 gives 6.
				BigDecimal calculatedQty = freeItem.getQty().getValue().multiply(entry.getValue().getValue());

				BigDecimal perValue = line.fetchPerValue();
				freeItem.getQty().setValue(calculateFreeItemQty(freeItemsData, perValue, calculatedQty, offerTotal,
						itemPriceReq1.getFractionalDecimalPlaces()));
				// if free item is same as the invoice item, then the uom should be same as the
				// item uom
				if (ObjectChecker.isTrue(line.getFreeItemIsSameAsInvItem()))
					freeItem.getQty().setUom(uom);
				else
					freeItem.getQty().setUom(entry.getValue().getUom());

				freeItem.setRefId(line.getRefId());
				if (ObjectChecker.isNotEmptyOrNull(freeItemsData.getFreeGroup()))
					freeItem.setGroupId(freeItemsData.getFreeGroup().getId());

				freeItem.setGroupExeclusive(execlusive);
				freeItem.setFreeOfferLineId(line.getId());

				// Dimensions are keyed by item id. If a group lists one item twice, both entries
				// get the dimensions of the later line.
				POSItemSpecificDimensions specifcDimension = specifcDimensions.get(entry.getKey().getId());
				if (specifcDimension != null) {
					// The resolved colour and size names go into a new object, not into the one
					// taken from the offer data or group.
					POSItemSpecificDimensions newDimensions = new POSItemSpecificDimensions();
					updateSizeAndColor(newDimensions, specifcDimension, freeItem);
					newDimensions.setLotId(specifcDimension.getLotId());
					newDimensions.setRevisionId(specifcDimension.getRevisionId());
					newDimensions.setSerialNumber(specifcDimension.getSerialNumber());
					freeItem.setSpecificDimensions(newDimensions);
				}

				// Each free item is priced through its own request. That request copies the header
				// and carries exactly one detail. Its item, qty and net value lists all line up
				// with that detail, and the net value is zero.
				POSItemSalesPriceReq itemPriceReq = itemPriceReq1.cloneHeader();
				itemPriceReq.setDetails(
						CollectionsUtility.toList(createReqLineFromFreeItem(freeItem)));
				itemPriceReq.setItems(CollectionsUtility.toList(freeItem.getItem().getId()));
				itemPriceReq.setQtys(CollectionsUtility.toList(freeItem.getQty().getValue()));
				itemPriceReq.setNetValues(CollectionsUtility.toList(BigDecimal.ZERO));
				// A line marked as a discount rather than free is priced as a normal paid single
				// line.
				if (ObjectChecker.isTrue(freeItem.getNotFreeButDiscount())) {
					priceFreeItemAsPaidLine(itemPriceReq);
				}
				freeItem.setPriceRes(updateLinePriceAndDiscounts(itemPriceReq));

				freeItems.add(freeItem);
			}
		}
		return freeItems;
	}

	/**
	 * Copies the colour and size codes, then resolves their display names from the item's
	 * size/colour rows. An exact colour+size row also sets the item code, and its names take
	 * precedence over the ones found separately.
	 */
	private static void updateSizeAndColor(POSItemSpecificDimensions specifcDimension,
			POSItemSpecificDimensions specifcDimensionWitoutData, POSItemSalesFreeItem freeItem) {
		specifcDimension.setColor(specifcDimensionWitoutData.getColor());
		specifcDimension.setSize(specifcDimensionWitoutData.getSize());
		if (ObjectChecker.areAllEmptyOrNull(specifcDimensionWitoutData.getColor(),
				specifcDimensionWitoutData.getSize()))
			return;
		if (ObjectChecker.isNotEmptyOrNull(specifcDimensionWitoutData.getColor())) {
			freeItem.getItem().getSizesAndColors().stream()
					.filter(ObjectChecker.equalsPredicate(specifcDimensionWitoutData.getColor(),
							POSSizesAndColors::getColor))
					.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getColorName())).findFirst()
					.ifPresent(e -> specifcDimension.setColorName(e.getColorName()));
		}
		if (ObjectChecker.isNotEmptyOrNull(specifcDimensionWitoutData.getSize())) {
			freeItem.getItem().getSizesAndColors().stream()
					.filter(ObjectChecker.equalsPredicate(specifcDimensionWitoutData.getSize(),
							POSSizesAndColors::getSize))
					.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getSizeName())).findFirst()
					.ifPresent(e -> specifcDimension.setSizeName(e.getSizeName()));
		}
		freeItem.getItem().getSizesAndColors().stream().filter(s -> ObjectChecker.areEqual(s.getColor(),
				specifcDimensionWitoutData.getColor())
				&& ObjectChecker.areEqual(s.getSize(), specifcDimensionWitoutData.getSize())).findFirst()
				.ifPresent(sizesAndColors -> {
					freeItem.setItemCode(sizesAndColors.getCode());
					specifcDimension.setColorName(ObjectChecker.getFirstNotEmptyObj(sizesAndColors.getColorName(),
							specifcDimension.getColorName()));
					specifcDimension.setSizeName(ObjectChecker.getFirstNotEmptyObj(sizesAndColors.getSizeName(),
							specifcDimension.getSizeName()));
				});
	}

	/**
	 * Missing value date defaults to now, and a detail without a unit takes its item's base unit.
	 */
	private static void updateRequestNullValues(POSItemSalesPriceReq itemPriceReq) {
		if (itemPriceReq.getValueDate() == null)
			itemPriceReq.setValueDate(new Date());
		if (ObjectChecker.isEmptyOrNull(itemPriceReq.getDetails()))
			return;

		for (POSSalesPriceReqDetail detail : itemPriceReq.getDetails()) {
			if (detail.getUom() == null && detail.getItem() != null) {
				detail.setUom(detail.getItem().getBaseUnit());
			}
		}

	}

	private static void priceFreeItemAsPaidLine(POSItemSalesPriceReq itemPriceReq) {
		itemPriceReq.setRequestType(POSSalesPriceReqType.SingleLine);
		itemPriceReq.setPriceOnly(true);
		itemPriceReq.getDetails().getFirst().setFree(false);
	}

	private static POSSalesPriceReqDetail createReqLineFromFreeItem(POSItemSalesFreeItem freeItem) {
		POSSalesPriceReqDetail line = new POSSalesPriceReqDetail();
		line.setFree(true);
		line.setFreeItemGroupId(freeItem.getGroupId());
		line.setFreeItemId(freeItem.getItem().getId());
		line.setFreeQty(freeItem.getQty().getValue());
		line.setUom(freeItem.getQty().getUom());
		line.setQty(freeItem.getQty().getValue());
		line.setItem(freeItem.getItem());
		line.setSpecificDimensions(freeItem.getSpecificDimensions());
		return line;
	}

	/**
	 * Quantity of free goods for one offer line. The "Once" policy grants freeQty a single time;
	 * any other policy grants it once per full perQty of the total. For example, perQty 100, total
	 * 250 and freeQty 2 give 2 whole steps and a result of 4. A null total counts as zero and
	 * yields 0.
	 */
	private static BigDecimal calculateFreeItemQty(POSFreeItemData freeItemData, BigDecimal perQty, BigDecimal freeQty,
			BigDecimal totalValue, Integer fractionalDecimalPlaces) {
		if (ObjectChecker.areEqual(freeItemData.getFreePolicy(), "Once")) {
			return freeQty;
		}
		// An empty or zero perQty falls back to 1, which keeps the division below from dividing by
		// zero.
		BigDecimal thrshold = ObjectChecker.isEmptyOrZero(perQty) ? BigDecimal.ONE : perQty;
		BigDecimal total = ObjectChecker.toZeroIfNull(totalValue);
		// DOWN keeps only whole steps, so 199 against 100 counts once. intValue then drops any
		// fraction left by the dividend's scale.
		int times = total.divide(thrshold, RoundingMode.DOWN).intValue();
		return NaMaMath.round(freeQty.multiply(BigDecimal.valueOf(times)), fractionalDecimalPlaces);
	}

	/**
	 * Fills the list with (item, quantity) pairs and the map with their dimensions. Returns
	 * whether the group is exclusive. Either a free item or a free group must be set; with
	 * neither, line 205 fails on null.
	 */
	private static Boolean expandFreeItems(POSFreeItemData freeItemsData,
			List<SimpleEntry<POSItem, POSQuantity>> listOfLineFree,
			HashMap<UUID, POSItemSpecificDimensions> specifcDimensions) {
		POSItem freeItemRef = freeItemsData.getFreeItem();
		if (ObjectChecker.isNotEmptyOrNull(freeItemRef)) {
			listOfLineFree.add(new SimpleEntry<POSItem, POSQuantity>(freeItemRef,
					new POSQuantity(BigDecimal.ONE, freeItemsData.getFreeQty().getUom())));

			POSItemSpecificDimensions itemDimensions = new POSItemSpecificDimensions();
			// This may store null. The copy at line 87 is then skipped for that item.
			itemDimensions = freeItemsData.getFreeItemDimensions();

			specifcDimensions.put(freeItemRef.getId(), itemDimensions);
			return false;
		}
		POSFreeItemGroup group = freeItemsData.getFreeGroup();
		// The group is reloaded by id so that its detail lines are present.
		group = POSPersister.findByID(POSFreeItemGroup.class, group.getId().toString());

		for (POSFreeGroupLine itemLine : group.getDetails()) {
			POSItem item = itemLine.getItem();
			POSQuantity rawQuantity = itemLine.getQty();
			listOfLineFree.add(new SimpleEntry<POSItem, POSQuantity>(item, rawQuantity));

			POSItemSpecificDimensions itemDimensions = new POSItemSpecificDimensions();
			if (ObjectChecker.isNotEmptyOrNull(itemLine.getDimensions())) {
				itemDimensions.setColor(itemLine.getDimensions().getColor());
				itemDimensions.setColorName(itemLine.getDimensions().getColorName());
				itemDimensions.setSize(itemLine.getDimensions().getSize());
				itemDimensions.setSizeName(itemLine.getDimensions().getSizeName());
				itemDimensions.setRevisionId(itemLine.getDimensions().getRevisionId());
				itemDimensions.setLotId(itemLine.getDimensions().getLotId());
				itemDimensions.setSerialNumber(itemLine.getDimensions().getSerialNumber());
			}

			specifcDimensions.put(item.getId(), itemDimensions);
		}

		// Only a group with policy "One" is exclusive. A single free item is never exclusive.
		return ObjectChecker.areEqual(group.getGroupPolicy(), "One");
	}

	/**
	 * Copies missing dimensions from the invoice line into each free item, except those flagged
	 * not to copy master data. A line with no dimensions is treated as empty, so nothing is copied
	 * from it.
	 */
	private static void fillSpecificDimensionsIfNeeded(POSSalesPriceReqDetail reqLine,
			List<POSItemSalesFreeItem> result) {
		for (POSItemSalesFreeItem freeItem : result) {
			if (freeItem.getItem() != null && !ObjectChecker.isTrue(freeItem.getDoNotCopyMasterItemData())) {
				POSItemSpecificDimensions specificDimensions = freeItem.getSpecificDimensions();
				if (specificDimensions == null) {
					specificDimensions = new POSItemSpecificDimensions();
					freeItem.setSpecificDimensions(specificDimensions);
				}
				POSItemSpecificDimensions masterDimensions = reqLine.getSpecificDimensions();
				if (masterDimensions == null) {
					masterDimensions = new POSItemSpecificDimensions();
				}

				POSItem item = freeItem.getItem();
				fillSpecificDimensionsIfNeeded(specificDimensions, masterDimensions, item);
			}
		}

	}

	/**
	 * A dimension is copied only when the free item lacks it, the master has it, and the reloaded
	 * item supports that value. Names travel with their codes.
	 */
	public static void fillSpecificDimensionsIfNeeded(POSItemSpecificDimensions specificDimensions,
			POSItemSpecificDimensions masterDimensions, POSItem item) {
		item = POSPersister.findByID(POSItem.class, item.getId().toString());
		if (ObjectChecker.isEmptyOrNull(specificDimensions.getRevisionId())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getRevisionId())
				&& item.containsRevsision(masterDimensions.getRevisionId())) {
			specificDimensions.setRevisionId(masterDimensions.getRevisionId());
		}

		if (ObjectChecker.isEmptyOrNull(specificDimensions.getColor())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getColor())
				&& item.containsColor(masterDimensions.getColor())) {
			specificDimensions.setColor(masterDimensions.getColor());
			specificDimensions.setColorName(masterDimensions.getColorName());
		}

		if (ObjectChecker.isEmptyOrNull(specificDimensions.getSize())
				&& ObjectChecker.isNotEmptyOrNull(masterDimensions.getSize())
				&& item.containsSize(masterDimensions.getSize())) {
			specificDimensions.setSize(masterDimensions.getSize());
			specificDimensions.setSizeName(masterDimensions.getSizeName());
		}
	}

	/**
	 * Returns null when the detail or its item is empty. The index must be within the details
	 * list.
	 */
	private static POSSalesPriceListLine calculateUnitPrice(POSItemSalesPriceReq req, int index) {
		POSSalesPriceReqDetail line = req.getDetails().get(index);
		if (ObjectChecker.isEmptyOrNull(line) || ObjectChecker.isEmptyOrNull(line.getItem()))
			return null;
		BigDecimal qty = req.getDetails().get(index).getQty();
		POSItem item = req.getDetails().get(index).getItem();
		return calculateUnitPrice(req, index, item, qty);
	}

	public static POSItemSalesPriceReq createSalesPriceRequestHeader(List<BigDecimal> qtys, Date valueDate,
			POSInvoiceClassification invClassifition, POSSalesPriceReqType reqType, POSUser targetEmp,
			List<? extends AbsPOSSalesLine> lines, String disc, BigDecimal total, String net, AbsPOSSales salesDoc) {
		POSItemSalesPriceReq request = new POSItemSalesPriceReq();

		request.setInvoiceClassification(invClassifition);

		request.setDetails(new ArrayList<>());
		request.setSubsidiaryType(salesDoc.getSubsidiaryNamaType());
		request.setSubsidiaryId(salesDoc.getSubsidiaryID());
		request.setCustomer(salesDoc.getCustomer());
		// valueOf requires the resolved text to match a PriceListDefaultPrice constant name.
		request.setPriceListDefaultPrice(PriceListDefaultPrice.valueOf(fetchPriceListDefaultPrice(salesDoc)));
		request.setFractionalDecimalPlaces(POSMoneyUtils.fractionalDecimalPlaces);
		request.setEmployee(targetEmp);
		request.setPriceClassifier1(salesDoc.getPriceClassifier1());
		request.setPriceClassifier2(salesDoc.getPriceClassifier2());
		request.setPriceClassifier3(salesDoc.getPriceClassifier3());
		request.setPriceClassifier4(salesDoc.getPriceClassifier4());
		request.setPriceClassifier5(salesDoc.getPriceClassifier5());

		// disc and net must be numeric text, otherwise new BigDecimal throws
		// NumberFormatException.
		if (ObjectChecker.isNotEmptyOrNull(disc))
			request.setHeaderPercent(new BigDecimal(disc));

		if (ObjectChecker.isNotEmptyOrNull(net))
			request.setNetValue(new BigDecimal(net));

		// A null total becomes zero.
		total = ObjectChecker.toZeroIfNull(total);
		request.setTotalValue(total);

		request.setValueDate(valueDate);
		request.setValueDateTime(valueDate);
		// Items come from every line of the document, while the details come only from the lines
		// passed in. The list is wrapped so it can be modified later, and every document line
		// needs an item.
		List<UUID> items = new ArrayList<>(
				salesDoc.fetchDetails().stream().map(l -> l.getItem().getId()).toList());
		request.setItems(items);

		request.setQtys(qtys);

		request.setRequestType(reqType);
		request.setEntityType(salesDoc.calcNamaEntityType());
		if (ObjectChecker.areEqual(reqType, SalesPriceReqType.SingleLine)) {
			request.setFindRelatedItems(true);
		}
		for (AbsPOSSalesLine salesLine : lines) {
			request.getDetails().add(createItemSalesPriceLine(salesLine));
		}
		request.setInvoiceTotal(CollectionsUtility.totalize(lines, AbsPOSSalesLine::fetchLineTotalPrice));
		request.setGenericDims(salesDoc.getGenericDims());
		request.shareApplyOnItemsWith(salesDoc.fetchApplyOnItemsSharedByAllLinesWhileRepricing());
		return request;
	}

	/**
	 * The first non-empty default price wins, in this order: customer, its category, its class,
	 * invoice classification, main register, POS config, then supply chain config. With none set,
	 * it falls back to DefaultPrice.
	 */
	private static String fetchPriceListDefaultPrice(AbsPOSSales salesDoc) {
		List<IHasPriceListDefaultPrice> list = new ArrayList<>();
		list.add(salesDoc.getCustomer());
		if (salesDoc.getCustomer() != null) {
			list.add(salesDoc.getCustomer().getCustomerCategory());
			list.add(salesDoc.getCustomer().getCustomerClass());
		}
		if (salesDoc.getPosInvoiceClassification() != null) {
			list.add(salesDoc.getPosInvoiceClassification());
		}
		list.add(POSResourcesUtil.fetchMainRegister());
		((List) list).add((Object) POSResourcesUtil.fetchPOSConfig());
		((List) list).add((Object) POSResourcesUtil.fetchSupplyChainConfig());

		// The raw-typed additions still have to implement IHasPriceListDefaultPrice for this map
		// to work.
		return list.stream().filter(ObjectChecker::isNotEmptyOrNull)
				.map(IHasPriceListDefaultPrice::getPriceListDefaultPrice).filter(ObjectChecker::isNotEmptyOrNull)
				.findFirst().orElse(PriceListDefaultPrice.DefaultPrice.name());
	}

}

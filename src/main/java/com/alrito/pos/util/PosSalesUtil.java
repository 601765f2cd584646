/*
 * Static helpers for point-of-sale sales documents. They copy an invoice into a return or
 * replacement, merging equal lines and subtracting qty already returned, and record returned qty
 * back on the invoice. They find invoices and registers by full or partial code, build invoice
 * queries for qty updates, validate and save customers against configurable field formats, and add
 * or remove service, delivery and minimum charge items. Settings and format lists sit in static
 * fields that load on first use and stay until reloaded or cleared. The free item methods share
 * the document's entitlement cache, keyed by paid line id, and its suppress flag, which stays set
 * while they change lines so their own updates do not start a nested reconciliation.
 */
package com.alrito.pos.util;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.constants.POSDocsCodePrefix;
import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.criteria.DTOCriteriaEvaluator;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.basic.enums.YesNo;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSCustomerFieldLine;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.domain.details.POSFieldFormatLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.details.POSServiceChargeLine;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.details.PosMinChargeLine;
import com.alrito.pos.domain.details.PosTableLine;
import com.alrito.pos.domain.entities.IHasReservationAmount;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.IPOSDocFromInvoiceLine;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemQtyUpdateConfig;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSServiceChargeSettings;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.entities.PosDeliveryCost;
import com.alrito.pos.domain.entities.PosMinCharge;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.specialserialization.ReflectionUtils;
import com.alrito.utils.ServerSideExceptionDescriber;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.alrito.pos.application.POSResourcesUtil.id;

/**
 * All members are static, so the cached settings and format lists are shared by every caller; a
 * settings change is seen only after evictChargeItemsAndDeliveryCostCache or
 * updateGenericReferenceOverriderData runs.
 */
public class PosSalesUtil {
	/** Safety bound for the binary search that finds the qty the parent itself can free */
	private static final int MAX_SELF_FULFILLMENT_SEARCH_STEPS = 32;

	/**
	 * Extra code lines gathered from every stored POSGenericReferenceOverrider. The field is null
	 * until first loaded, then a list that is empty when no overriders exist, so the lazy getter
	 * loads at most once until a reload.
	 */
	private static List<POSExtraCodeLine> extraCodes;

	/**
	 * Field format lines from every overrider, loaded together with extraCodes and read by
	 * getFormatLines.
	 */
	private static List<POSFieldFormatLine> formatLines;

	/**
	 * Names of properties that could not be read from POSCustomer by reflection. calcFieldValue
	 * adds a name on its first failure and afterwards returns the passed value without trying
	 * again; entries are only ever added.
	 */
	private static final Set<String> propertiesNotInPOSCustomer = new HashSet<>();

	/**
	 * Maps dotted field ids used by format lines to POSCustomer property names; built once by
	 * constructNamaWithPOSFieldsMap.
	 */
	private static Map<String, String> namaFieldsWithPOSFields;

	/**
	 * Cached charge settings for delivery, minimum charge and service charge. Each one comes from
	 * the register, or else from the POS config, on first fetch and is cleared by
	 * evictChargeItemsAndDeliveryCostCache. A null result is not cached, so a missing setting is
	 * looked up again on every fetch.
	 */
	private static PosDeliveryCost deliveryCostSettings = null;
	private static PosMinCharge minChargeSettings = null;
	private static POSServiceChargeSettings serviceChargeSettings = null;

	/**
	 * Fills a return, replacement or other document from a selected invoice. It copies header
	 * fields, tables and the reservation amount, merges equal invoice lines and drops lines
	 * already fully returned. It then either shows copies of the rest in the sales table or keeps
	 * the source lines hidden in fetchInvLines. The document's details, inv lines and table rows
	 * are replaced, not appended to.
	 */
	public static void fromInvoiceAction(AbsPOSSales salesDoc, AbsPOSSales invoice, AbsPosSalesScreen posSalesScreen) {

		salesDoc.setCurrency(invoice.getCurrency());
		salesDoc.setCurrencyRate(invoice.getCurrencyRate());
		salesDoc.setCustomer(invoice.getCustomer());
		salesDoc.setSalesMan(invoice.getSalesMan());
		salesDoc.setDriver(invoice.getDriver());
		salesDoc.setAddressRegion(invoice.getAddressRegion());
		salesDoc.setPosInvoiceClassification(invoice.getPosInvoiceClassification());
		salesDoc.setWarehouse(invoice.getWarehouse());
		salesDoc.setLocation(invoice.getLocation());
		salesDoc.setDiscountPercent(invoice.getDiscountPercent());
		salesDoc.setDiscountValue(invoice.getDiscountValue());
		salesDoc.setNetPrice(invoice.getNetPrice());
		salesDoc.setTotalPrice(invoice.getTotalPrice());
		salesDoc.setPriceClassifier1(invoice.getPriceClassifier1());
		salesDoc.setPriceClassifier2(invoice.getPriceClassifier2());
		salesDoc.setPriceClassifier3(invoice.getPriceClassifier3());
		salesDoc.setPriceClassifier4(invoice.getPriceClassifier4());
		salesDoc.setPriceClassifier5(invoice.getPriceClassifier5());
		salesDoc.setDescription1(invoice.getDescription1());
		salesDoc.setDescription2(invoice.getDescription2());
		salesDoc.setDescription3(invoice.getDescription3());
		salesDoc.setDescription4(invoice.getDescription4());
		salesDoc.setDescription5(invoice.getDescription5());
		salesDoc.setDate1(invoice.getDate1());
		salesDoc.setDate2(invoice.getDate2());
		salesDoc.setDate3(invoice.getDate3());
		salesDoc.setDate4(invoice.getDate4());
		salesDoc.setDate5(invoice.getDate5());
		salesDoc.setN1(invoice.getN1());
		salesDoc.setN2(invoice.getN2());
		salesDoc.setN3(invoice.getN3());
		salesDoc.setN4(invoice.getN4());
		salesDoc.setN5(invoice.getN5());
		salesDoc.setTable(invoice.getTable());

		salesDoc.setRemarks(invoice.getRemarks());
		salesDoc.setStrDeliveryTime(invoice.getStrDeliveryTime());
		salesDoc.setDeliveryDate(invoice.getDeliveryDate());

		// Sync Reservation amount
		if (salesDoc instanceof IHasReservationAmount target && invoice instanceof IHasReservationAmount source) {
			target.setReservationAmount(source.getReservationAmount());
		}

		// New PosTableLine objects are built from the table ids, so the document holds its own
		// table lines rather than the invoice's.
		salesDoc.updateTables(invoice.fetchTables().stream().map(t -> new PosTableLine(t.getPosTable().getId()))
				.collect(Collectors.toList()));

		// Merging sums the qty of lines that share a generateKey key. The first line of each group
		// is reused and its qty is overwritten with the sum.
		List<? extends AbsPOSSalesLine> fromInvoiceLines = mergeLines(invoice.fetchDetails());

		// keep only the invoice lines that still have a qty not returned yet
		if (ObjectChecker.isNotEmptyOrNull(fromInvoiceLines) && fromInvoiceLines.get(0) instanceof POSSalesInvoiceLine) {
			// Example: a merged line of 5 with returnedQty 5 is dropped, while one with
			// returnedQty 3 stays and is copied with qty 2 by copySalesLine. The check runs only
			// when the first line is a POSSalesInvoiceLine, and that one line decides for the
			// whole list.
			fromInvoiceLines = CollectionsUtility.filter(fromInvoiceLines, line -> {
				POSSalesInvoiceLine invoiceLine = ((POSSalesInvoiceLine) line);
				if (invoiceLine.getQty().getValue().compareTo(invoiceLine.getReturnedQty()) > 0)
					return true;
				return false;
			});
		}

		// Each copy is a fresh line of the target document's own type, created by createBasicLine
		// and filled by copySalesLine.
		List<AbsPOSSalesLine> returnLines = CollectionsUtility.convert(fromInvoiceLines, line -> {
			AbsPOSSalesLine absPOSSalesLine = (AbsPOSSalesLine) line;
			AbsPOSSalesLine returnOrReplcementLine = salesDoc.createBasicLine();

			copySalesLine(absPOSSalesLine, returnOrReplcementLine, salesDoc);
			return returnOrReplcementLine;
		});

		// Clearing before adding makes a repeated invoice selection replace the previous lines
		// instead of stacking them.
		salesDoc.fetchDetails().clear();
		salesDoc.fetchInvLines().clear();
		posSalesScreen.getSalesTable().getItems().clear();
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		Boolean doNotDisplayReturnedLines = shouldNotDisplayReturnedLines(register);

		// For returns and replacements whose returned lines must stay hidden, the remaining
		// invoice lines go to fetchInvLines and nothing is shown. In every other case the flag is
		// forced to false, so the loop below shows the copies.
		if (ObjectChecker.isAnyEqualToFirst(salesDoc.docType(),
				new POSDocumentType[] { POSDocumentType.Return, POSDocumentType.Replacement })
				&& doNotDisplayReturnedLines) {
			((List) salesDoc.fetchInvLines()).addAll(fromInvoiceLines);
		} else {
			doNotDisplayReturnedLines = false;
			((List) salesDoc.fetchDetails()).addAll(returnLines);
			// A partial return starts with every copied line at zero qty, while the invoice lines
			// are kept as the reference to return against.
			if (salesDoc instanceof POSSalesReturn salesReturn && salesReturn.returnsPartially())
				startPartialReturnFromZero(salesReturn, fromInvoiceLines, returnLines);
		}
		for (int i = 0; i < returnLines.size() && !doNotDisplayReturnedLines; i++) {
			AbsPOSSalesLine absPOSSalesLine = returnLines.get(i);
			// A replacement line's qty is negated and the line is marked as returned, so goods
			// coming back count as negative qty; for example, 3 left on the invoice becomes -3.
			if (salesDoc instanceof POSSalesReplacement) {
				absPOSSalesLine.getQty().setValue(absPOSSalesLine.getQty().getValue().negate());
				((POSSalesRepalcementLine) absPOSSalesLine).setReturnedLine(true);
			}
			// updateLineValues is called after the sign change so it sees the final qty.
			salesDoc.updateLineValues(absPOSSalesLine);
			posSalesScreen.getSalesTable().getItems().add(absPOSSalesLine);
		}
		posSalesScreen.setCurrentLine(-2);
		// Refreshes the listed screen fields from the document after the bulk change.
		posSalesScreen.updateFieldsEvent(Arrays.asList("details", "totalPrice", "discountP", "discountV", "customer",
				"currency", "currencyRate", "warehouse", "location", "salesMan", "driver", "addressRegion",
				"posInvoiceClassification", "table", "docCategory", "priceClassifier1", "priceClassifier2",
				"priceClassifier3", "priceClassifier4", "priceClassifier5", "fromInvCode"), salesDoc);
	}

	/**
	 * Keeps the invoice lines as the source for a partial return and zeroes the qty and totals of
	 * the copies; the given lines are treated as invoice lines.
	 */
	private static void startPartialReturnFromZero(POSSalesReturn salesReturn,
			List<? extends AbsPOSSalesLine> fromInvoiceLines, List<AbsPOSSalesLine> returnLines) {
		salesReturn.fetchInvLines().addAll((List<POSSalesInvoiceLine>) fromInvoiceLines);
		returnLines.forEach(AbsPOSSalesLine::clearQtyAndTotals);
	}

	/**
	 * Lines are hidden when the user lacks the capability to display returned lines; otherwise
	 * they are hidden when either the register or the POS config asks for it.
	 */
	private static boolean shouldNotDisplayReturnedLines(POSRegistery register) {
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanDisplayReturnedLinesWhenSelectingInv).isFailed())
			return true;

		return ObjectChecker.isAnyTrue(
				register.getDoNotDisplayReturnedLinesWhenSelectingInv(),
				POSResourcesUtil.fetchPOSConfig().getDoNotDisplayReturnedLinesWhenSelectingInv());
	}

	/**
	 * Copies a source line into a new line of salesDoc, giving the copy its own ids and linking it
	 * to salesDoc. The qty is a new POSQuantity set to the source qty minus its returned qty, so
	 * the copy holds what can still be returned: 5 sold with 2 returned gives 3, while a return
	 * line keeps 5 as fromDocQty. Dimensions are copied into a new object field by field.
	 */
	public static void copySalesLine(AbsPOSSalesLine line, AbsPOSSalesLine copy, AbsPOSSales salesDoc) {
		copy.assignIds();
		copy.updateInvoice(salesDoc);

		POSItem item = line.getItem();
		// When the line carries only a code, the item is loaded by that code. If none is found,
		// the copy has no item and its name and code are not set.
		if (item == null)
			item = POSPersister.findByCode(POSItem.class, line.getItemCode());

		copy.setItem(item);
		if (ObjectChecker.isNotEmptyOrNull(item)) {
			// The line's own name and code win; the item's language name and code fill in only
			// when they are empty.
			copy.setItemName((String) ObjectChecker
					.getFirstNotEmptyObj(new String[] { line.getItemName(), item.nameByLanguage() }));
			copy.setItemCode((String) ObjectChecker
					.getFirstNotEmptyObj(new String[] { line.getItemCode(), item.getCode() }));
		}

		copy.setQty(new POSQuantity(line.getQty().getValue(), line.getQty().getUom()));

		copy.setUnitPrice(line.getUnitPrice());
		copy.setTotalPrice(line.getTotalPrice());
		copy.setDiscount1(line.getDiscount1());
		copy.setDiscount2(line.getDiscount2());
		copy.setDiscount3(line.getDiscount3());
		copy.setDiscount4(line.getDiscount4());
		copy.setDiscount5(line.getDiscount5());
		copy.setDiscount6(line.getDiscount6());
		copy.setDiscount7(line.getDiscount7());
		copy.setDiscount8(line.getDiscount8());
		copy.setTax1(line.getTax1());
		copy.setTax2(line.getTax2());
		copy.setNetPrice(line.getNetPrice());

		BigDecimal returnedQty = BigDecimal.ZERO;
		if (line instanceof POSSalesInvoiceLine) {
			returnedQty = ((POSSalesInvoiceLine) line).getReturnedQty();
		}
		copy.getQty().setValue(line.getQty().getValue().subtract(returnedQty));

		// Links the copy back to the invoice line by id so updateFromInvoice can find the source
		// line later.
		if (copy instanceof IPOSDocFromInvoiceLine) {
			((IPOSDocFromInvoiceLine) copy).setInvoiceLineId(line.getId());
		}

		if (copy instanceof POSSalesReturnLine) {
			((POSSalesReturnLine) copy).setFromDocQty(line.getQty().getValue());
		}

		// line dimensions
		if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions())) {
			POSItemSpecificDimensions dimensions = new POSItemSpecificDimensions();
			dimensions.setColor(line.getItemDimensions().getColor());
			dimensions.setBox(line.getItemDimensions().getBox());
			dimensions.setColorName(line.getItemDimensions().getColorName());
			dimensions.setLotId(line.getItemDimensions().getLotId());
			dimensions.setRevisionId(line.getItemDimensions().getRevisionId());
			dimensions.setSerialNumber(line.getItemDimensions().getSerialNumber());
			dimensions.setSecondSerial(line.getItemDimensions().getSecondSerial());
			dimensions.setSize(line.getItemDimensions().getSize());
			dimensions.setSizeName(line.getItemDimensions().getSizeName());

			copy.setItemDimensions(dimensions);
		}

		copy.setCurrency(line.getCurrency());
		copy.setFreeLine(line.getFreeLine());
		// The location is loaded again by its id instead of taking the source line's object.
		if (ObjectChecker.isNotEmptyOrNull(line.getLocation()))
			copy.setLocation(POSPersister.findByID(POSLocation.class, line.getLocation().getId()));

		copy.setProductionDate(line.getProductionDate());
		copy.setExpiryDate(line.getExpiryDate());
		copy.setRemarks(line.getRemarks());
		copy.setFromFreeItemsOnInvoiceOffer(line.getFromFreeItemsOnInvoiceOffer());
	}

	/**
	 * Merges with the default key from generateKey.
	 */
	private static <T extends AbsPOSSalesLine> List<T> mergeLines(List<T> returnLines) {
		return mergeLines(returnLines, PosSalesUtil::generateKey);
	}

	/**
	 * Groups lines by key and returns one line per group with the summed qty; free lines are kept
	 * unmerged and placed first. Non-free lines without an item code are dropped. The first line
	 * of each group is returned itself, so its qty and source ids change in place. Lines whose
	 * merged qty is zero or less are removed at the end. Group order follows HashMap iteration.
	 */
	public static <T extends AbsPOSSalesLine> List<T> mergeLines(List<T> returnLines,
			Function<AbsPOSSalesLine, String> keyGenerator) {
		List<T> lines = new ArrayList<>();

		HashMap<String, List<Integer>> map = new HashMap<>();

		int i = 0;
		// i is the index of the line in returnLines and advances for every line, free or not, so
		// the stored indices point back to the right line.
		for (AbsPOSSalesLine line : returnLines) {
			if (line.getFreeLine()) {
				lines.add((T) line);
				i++;
			} else {

				if (ObjectChecker.isNotEmptyOrNull(line.getItemCode())) {

					String key = keyGenerator.apply(line);

					if (map.containsKey(key)) {
						List<Integer> list = map.get(key);
						list.add(i);
					} else {
						List<Integer> indeces = new ArrayList<>();
						indeces.add(i);
						map.put(key, indeces);
					}
				}

				i++;
			}
		}

		// j starts after the free lines, so lines.get(j) is the group line just added.
		int j = lines.size();
		for (Map.Entry<String, List<Integer>> entry : map.entrySet()) {
			AbsPOSSalesLine invoiceLine = returnLines.get(entry.getValue().get(0));
			lines.add((T) invoiceLine);

			BigDecimal value = BigDecimal.ZERO;
			// Collects the id of every merged line, each followed by the separator, for
			// updateItemsCountOfferSrcIds; for example, ids a and b give a_#_b_#_. Lines without
			// an id add nothing.
			String srcLineIds = "";
			for (Integer lineIndex : entry.getValue()) {
				value = value.add(returnLines.get(lineIndex).getQty().getValue());
				srcLineIds = srcLineIds + (ObjectChecker.isEmptyOrNull(returnLines.get(lineIndex).getId()) ? ""
						: returnLines.get(lineIndex).getId().toString() + "_#_");
			}

			lines.get(j).getQty().setValue(value);
			lines.get(j).updateItemsCountOfferSrcIds(srcLineIds);
			j++;
		}

		// Walks backwards so removing an element does not shift the ones still to be checked.
		// Example: qty 2 and -2 under one key merge to 0 and the line disappears.
		for (i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).getQty().getValue().compareTo(BigDecimal.ZERO) <= 0) {
				lines.remove(i);
			}
		}

		return lines;
	}

	/**
	 * Builds the merge key. Lines share a key only when item, unit of measure, color, size,
	 * revision, lot, serial and box, both tax percentages, all eight discount percentages and the
	 * unit price match. Missing dimensions give empty parts, and missing percentages or price give
	 * 0, so null and zero produce the same key. BigDecimal text keeps its scale, so 10 and 10.00
	 * give different keys.
	 */
	public static String generateKey(AbsPOSSalesLine line) {
		String itemId = ServerStringUtils.toUUIDStr(line.getItem().getId());
		String uomId = ServerStringUtils.toUUIDStr(line.getQty().getUom().getId());

		String colorCode = "";
		String sizeCode = "";
		String revCode = "";
		String lotIdCode = "";
		String serialCode = "";
		String boxCode = "";

		if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions())) {
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getColor())) {
				colorCode = line.getItemDimensions().getColor().toString();
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getSize())) {
				sizeCode = line.getItemDimensions().getSize().toString();
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getRevisionId())) {
				revCode = line.getItemDimensions().getRevisionId().toString();
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getLotId())) {
				lotIdCode = line.getItemDimensions().getLotId().toString();
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getSerialNumber())) {
				serialCode = line.getItemDimensions().getSerialNumber().toString();
			}
			if (ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getBox())) {
				boxCode = line.getItemDimensions().getBox().toString();
			}
		}

		String key = itemId + "#" + uomId + "#" + colorCode + "#" + sizeCode + "#" + revCode + "#" + lotIdCode + "#"
				+ serialCode + "#" + boxCode;

		key = key + "#" + ObjectChecker.toZeroIfNull(line.getTax1().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getTax2().getPercentage());

		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount1().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount2().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount3().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount4().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount5().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount6().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount7().getPercentage());
		key = key + "#" + ObjectChecker.toZeroIfNull(line.getDiscount8().getPercentage());

		key = key + "#" + ObjectChecker.toZeroIfNull(line.getPrice().getUnitPrice());
		return key;
	}

	/**
	 * Records a saved return or replacement against its invoice. It stores the invoice code and
	 * id, sets the value date once, and adds each line's qty to the returnedQty of the invoice
	 * line it came from. It flags the invoice as returned when totalyReturned reports it. Every
	 * detail is cast to IPOSDocFromInvoiceLine. Example: an invoice line of 5 with returnedQty 1
	 * and a return line of 3 ends with returnedQty 4.
	 */
	public static void updateFromInvoice(IPOSDocFromInvoice returnOrReplacement, POSSalesInvoice posSalesInvoice) {
		returnOrReplacement.setFromInvCode(posSalesInvoice.getCode());
		returnOrReplacement.setFromInvoiceId(posSalesInvoice.getId());
		// An existing value date is kept, so only the first call sets it.
		if (returnOrReplacement.getFromInvoiceValueDate() == null)
			returnOrReplacement.updateFromInvoiceValueDate(posSalesInvoice);

		for (AbsPOSSalesLine returnOrReplacementLine : returnOrReplacement.fetchDetails()) {
			POSSalesInvoiceLine sourceLine = fetchInvoiceSourceLine(posSalesInvoice,
					(IPOSDocFromInvoiceLine) returnOrReplacementLine);
			// A return line whose source invoice line is not found leaves the invoice unchanged.
			if (ObjectChecker.isNotEmptyOrNull(sourceLine)) {
				sourceLine.setReturnedQty(sourceLine.getReturnedQty().add(returnOrReplacementLine.getQty().getValue()));
			}
		}

		if(posSalesInvoice.totalyReturned())
			posSalesInvoice.setReturnBefore(true);
	}

	/**
	 * Linear search by the invoice line id stored on the return line; null when no invoice line
	 * has that id.
	 */
	private static POSSalesInvoiceLine fetchInvoiceSourceLine(POSSalesInvoice posSalesInvoice,
			IPOSDocFromInvoiceLine returnOrReplacementLine) {
		for (POSSalesInvoiceLine invoiceLine : posSalesInvoice.getDetails()) {
			if (ObjectChecker.areEqual(invoiceLine.getId(), returnOrReplacementLine.getInvoiceLineId())) {
				return invoiceLine;
			}
		}
		return null;
	}

	/**
	 * Looks up an invoice by id, then by exact code, then, if the user has CanSearchByInvCodePart,
	 * by code fragment, taking the first code found. The invoice is returned even when result is
	 * marked failed because it is held or was returned before. When nothing is found, the method
	 * returns null and result carries a failure.
	 */
	public static POSSalesInvoice searchForInvoiceLocally(String invCode, String invoiceId, POSResult result) {
		POSSalesInvoice invoice = null;

		// A null id falls through to the code lookup, as does an id with no match.
		if (invoiceId != null)
			invoice = POSPersister.findByID(POSSalesInvoice.class, invoiceId);

		if (invoice == null)
			invoice = POSPersister.findByCode(POSSalesInvoice.class, invCode);

		if (ObjectChecker.isEmptyOrNull(invoice) && ObjectChecker.isNotEmptyOrNull(invCode)) {
			POSResult capResult = POSSecurityUtil.userCan(POSSecurityCapability.CanSearchByInvCodePart);

			if (!capResult.isFailed()) {
				List<String> codes = searchForCodePart(invCode, POSSalesInvoice.class);

				if (ObjectChecker.isNotEmptyOrNull(codes)) {
					invCode = codes.get(0);
					invoice = POSPersister.findByCode(POSSalesInvoice.class, invCode);
				}

			}

		}

		if (ObjectChecker.isNotEmptyOrNull(invoice)) {
			if (invoice.getHold() || invoice.getReturnBefore()) {
				result.failure("Invoice: {0} was held or returned before", invoice.getCode());
			}
		} else {
			result.failure(id("InvalidCodeOrPreventedOperation"));
		}
		return invoice;
	}

	/**
	 * Finds codes that start with the document-type prefix followed by the main register code, or
	 * the same with codePrefix() in front, and that end with invCode. Example with prefix P,
	 * register R1 and fragment 57: PR157 and PR10057 both match. A class with no known prefix uses
	 * only the register code. The query sets no order, so the caller's first code is whichever
	 * comes back first.
	 */
	private static List<String> searchForCodePart(String invCode, Class<?> klass) {
		String patternCode = "";
		if (ObjectChecker.areEqual(klass, POSSalesInvoice.class)) {
			patternCode = POSDocsCodePrefix.InvoicePrefix;
		}
		if (ObjectChecker.areEqual(klass, POSOrderReservation.class)) {
			patternCode = POSDocsCodePrefix.ReservationPrefix;
		}
		if (ObjectChecker.areEqual(klass, POSSalesReturn.class)) {
			patternCode = POSDocsCodePrefix.ReturnPrefix;
		}
		if (ObjectChecker.areEqual(klass, POSSalesReplacement.class)) {
			patternCode = POSDocsCodePrefix.ReplacementPrefix;
		}
		patternCode = patternCode.concat(POSResourcesUtil.fetchMainRegister().getCode());
		Map<String, Object> params = new HashMap<>();
		params.put("startPattern", patternCode + "%");
		params.put("endPattern", "%" + invCode);
		params.put("prefixedStartPattern", POSGeneralSettings.codePrefix() + patternCode + "%");
		return POSPersister.searchFor("SELECT code FROM " + klass.getSimpleName()
				+ " where (code like :startPattern and code like :endPattern)or (code like :prefixedStartPattern and code like :endPattern)",
				params);
	}

	/**
	 * Prefers a register with the exact code given. Otherwise it matches registers whose code is a
	 * prefix of invCode without its first character and returns the first one. Example: X1205
	 * becomes 1205, which a register with code 12 matches. It returns null when both inputs are
	 * empty or nothing matches.
	 */
	public static POSRegistery findRegisterByCode(String invCode, String registerCode) {
		if (ObjectChecker.areAllEmptyOrNull(invCode, registerCode)) {
			return null;
		}
		if (ObjectChecker.isNotEmptyOrNull(registerCode)) {
			POSRegistery register = POSPersister.findByCode(POSRegistery.class, registerCode);
			if (register != null) {
				return register;
			}
		}
		if (ObjectChecker.isEmptyOrNull(invCode)) {
			return null;
		}
		String queryString = "from " + POSRegistery.class.getSimpleName() + " where :code like code +'%'";
		List<POSRegistery> registers = POSPersister.searchFor(queryString, POSPersister.params("code", invCode.substring(1)));
		return CollectionsUtility.getFirst(registers);
	}

	/**
	 * Held invoices other than exceptId, limited by warehouse, location and items as
	 * createInvoiceCriteria decides. The join to details returns a header once per matching line,
	 * so distinct removes the repeats.
	 */
	public static List<POSSalesInvoice> collectHoldInvoices(POSItemQtyUpdateConfig config, POSWarehouse warehouse,
			POSLocation location, UUID exceptId, List<POSItem> items, POSResult result) {

		Map<String, Object> params = new HashMap<>();

		return (List<POSSalesInvoice>) POSPersister
				.searchFor(
						createInvoiceCriteria(config, warehouse, location, exceptId, true, null, params, items, result),
						params)
				.stream().distinct().collect(Collectors.toList());

	}

	/**
	 * Invoices that are not held, that come after afterDate and that are not exceptId; repeats
	 * from the details join are removed the same way.
	 */
	public static List<POSSalesInvoice> collectActualInvoiceAfterDate(POSItemQtyUpdateConfig config,
			POSWarehouse warehouse, POSLocation location, UUID exceptId, Date afterDate, List<POSItem> items,
			POSResult result) {

		Map<String, Object> params = new HashMap<>();
		return (List<POSSalesInvoice>) POSPersister.searchFor(createInvoiceCriteria(config, warehouse, location, exceptId, false, afterDate,
				params, items, result), params).stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Builds the query text and fills params with the values it names, so the two must be passed
	 * to the search together.
	 */
	private static String createInvoiceCriteria(POSItemQtyUpdateConfig config, POSWarehouse warehouse,
			POSLocation location, UUID exceptId, boolean hold, Date afterDate, Map<String, Object> params,
			List<POSItem> items, POSResult result) {

		String tableName = POSSalesInvoice.class.getSimpleName();
		StringBuilder query = new StringBuilder(
				"select h from ".concat(tableName).concat(" h join h.details details where h.hold = :hold and h.id <> :invoiceId"));

		params.put("hold", hold);
		params.put("invoiceId", exceptId);

		// An invoice on the same value date counts as later only when it was created after
		// afterDate, which is bound to both parameters.
		if (afterDate != null) {
			query.append(" and (h.valueDate > :afterDate or (h.valueDate = :afterDate and h.creationDate > :afterDateTime))");
			params.put("afterDate", afterDate);
			params.put("afterDateTime", afterDate);

		}
		// When the warehouse counts, the main register's warehouse is used if none is given. If
		// neither exists, a failure is accumulated into result and the query has no warehouse
		// condition.
		if (ObjectChecker.isFalseOrNull(config.isDoNotConsiderWarehouse())) {
			if (warehouse == null)
				warehouse = POSResourcesUtil.fetchMainRegister().getWarehouse();

			if (warehouse == null) {
				ResultDTO fail = ResultDTO.fail();
				fail.setArabicMessage("يرجى إدخال المخزن");
				fail.setEnglishMessage("Please enter the warehouse");
				result.accumulate(new POSResult().failure(fail));
			} else {
				query.append(" and h.warehouse = :warehouseId");
				params.put("warehouseId", warehouse);
			}
		}
		// Location is filtered only when it counts and was given; unlike the warehouse, there is
		// no fallback.
		if (ObjectChecker.isFalseOrNull(config.isDoNotConsiderLocator()) && location != null) {
			query.append(" and h.location = :locationId");
			params.put("locationId", location);
		}

		// The item filter keeps invoices that have at least one line with one of the items.
		if (ObjectChecker.isNotEmptyOrNull(items)) {
			query.append(" and details.item in :items");
			params.put("items", items);
		}

		return query.toString();
	}

	/**
	 * Discards the working copy of a document that has been printed: its autosaved temp document
	 * is deleted, so it is not offered again as an unfinished document.
	 */
	public static void removeDoc(AbsPOSSales salesDoc) {
		PosTempDocumentUtil.deleteTempDocIfNeeded(salesDoc);
	}

	/**
	 * Loads the overrider data on first use; afterwards the stored list, possibly empty, is
	 * returned.
	 */
	public static List<POSFieldFormatLine> getFormatLines() {
		if (formatLines == null)
			updateGenericReferenceOverriderData();

		return formatLines;
	}

	/**
	 * Same lazy load as getFormatLines, for extra codes.
	 */
	public static List<POSExtraCodeLine> getExtraCodes() {
		if (extraCodes == null)
			updateGenericReferenceOverriderData();

		return extraCodes;
	}

	/**
	 * Reloads extra codes and field formats from every stored overrider, each flattened into one
	 * list. Both are reset to empty lists first, so with no overriders the getters still see
	 * non-null lists and do not reload.
	 */
	public static void updateGenericReferenceOverriderData() {
		List<POSGenericReferenceOverrider> overriders = POSPersister.listAll(POSGenericReferenceOverrider.class);

		extraCodes = new ArrayList<>();
		formatLines = new ArrayList<>();

		if (ObjectChecker.isEmptyOrNull(overriders))
			return;

		extraCodes = overriders.stream().flatMap(o -> o.getExtraCodes().stream()).collect(Collectors.toList());
		formatLines = overriders.stream().flatMap(o -> o.getFieldFormats().stream()).collect(Collectors.toList());
	}

	/**
	 * Validates a customer and saves it. Errors for all-empty key fields, missing required fields
	 * and format failures are gathered, and any error stops before saving. Online, the customer
	 * goes to the server first. Offline, it is saved locally unless the config forbids adding
	 * customers offline, in which case nothing is saved and no error is returned. An empty list
	 * means success.
	 */
	public static List<String> validateAndCreateIfNeeded(POSRegistery register, POSCustomer customer) {
		List<String> errors = new ArrayList<>();
		if (ObjectChecker.areAllEmptyOrNull(customer.getCode(), customer.getName1(), customer.getAddress(),
				customer.getArea(), customer.getPhoneNumber(), customer.getResidency())) {
			errors.add("Empty Information");
		}

		checkRequiredFields(customer, errors);

		POSResult posResult = checkCustomerFieldFormats(customer);
		if (posResult.isFailed()) {
			errors.add(posResult.getMessageByLanguage());
		}
		if (ObjectChecker.isNotEmptyOrNull(errors)) {
			return errors;
		}
		if (PosScene.connectionIsUp()) {
			sendCustomerToServerThenSave(register, customer, errors);
		} else {
			if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotAddCustomerWhenOffline())) {
				POSPersister.saveOrUpdateWithActionHistory(customer, null);
			}
		}
		return errors;
	}

	/**
	 * For each required customer field in the UI settings, calls the getter named get plus the
	 * field with its first letter upper-cased, so phoneNumber becomes getPhoneNumber. The field is
	 * reported when the value is empty. A field with no such getter is only logged and adds no
	 * error.
	 */
	private static void checkRequiredFields(POSCustomer customer, List<String> errors) {
		for (POSCustomerFieldLine line : POSUISettingsUtil.getPosUISettings().getCustomerFields()) {
			if (ObjectChecker.isFalse(line.getRequired()))
				continue;

			try {
				String field = StringUtils.firstLetterUpper(line.getField());
				Method method = POSCustomer.class.getMethod("get" + field);
				Object val = method.invoke(customer);

				if (ObjectChecker.isEmptyOrNull(val)) {
					errors.add(field + " is required");
				}
			} catch (Exception e) {
				POSLogger.error(e);
			}
		}
	}

	/**
	 * Applies the field formats of every stored overrider to the customer, reading the overriders
	 * from the persister on each call. Passing a null field value makes each value come from the
	 * customer itself.
	 */
	private static POSResult checkCustomerFieldFormats(POSCustomer posCustomer) {
		POSResult posResult = new POSResult();
		List<POSGenericReferenceOverrider> overriders = POSPersister.listAll(POSGenericReferenceOverrider.class);
		if (ObjectChecker.isEmptyOrNull(overriders))
			return posResult;

		for (POSGenericReferenceOverrider overrider : overriders) {
			checkCustomerFieldFormats(posCustomer, null, overrider.getFieldFormats(), posResult);
		}
		return posResult;
	}

	/**
	 * Checks one field value against the formats for fieldId, treating them as alternatives: the
	 * first format the value passes wins and is returned. When all of them fail, their messages
	 * are accumulated. When no format exists for the field, the result is failed with no message.
	 * Example: formats starting with 05 and starting with 06 both accept 0612 through the second
	 * one.
	 */
	public static POSResult checkCustomerFieldFormats(String fieldId, String fieldValue,
			List<POSFieldFormatLine> formats) {
		POSResult posResult = new POSResult();

		formats = formats.stream().filter(l -> ObjectChecker.areEqual(l.getFieldID(), fieldId))
				.collect(Collectors.toList());

		if (ObjectChecker.isEmptyOrNull(formats)) {
			posResult.setFailed(true);
			return posResult;
		}

		for (POSFieldFormatLine formatLine : formats) {
			POSResult lineResult = checkFieldValueFormat(fieldValue, formatLine);

			if (lineResult.isSucceeded())
				return lineResult;

			posResult.accumulate(lineResult);
		}

		return posResult;
	}

	/**
	 * Any exception during the check becomes a general failure message plus a log entry instead of
	 * propagating.
	 */
	private static POSResult checkFieldValueFormat(String fieldValue, POSFieldFormatLine formatLine) {
		POSResult result = new POSResult();
		try {
			checkValueFormat(fieldValue, fetchPOSFieldId(formatLine), formatLine, result);
		} catch (Exception e) {
			reportFormatCheckProblem(result, e);
		}
		return result;
	}

	/**
	 * Applies every format that has a field id and whose criteria match the customer. Unlike the
	 * single-field overload, all of them must pass, and failures accumulate in result. A given
	 * fieldValue is what gets checked; when it is empty, the value is read from the customer
	 * property.
	 */
	public static POSResult checkCustomerFieldFormats(POSCustomer posCustomer, String fieldValue,
			List<POSFieldFormatLine> formats, POSResult result) {
		for (POSFieldFormatLine formatLine : formats) {
			if (formatLine.getFieldID() == null || !isApplicableFormat(formatLine, posCustomer)) {
				continue;
			}
			try {
				String posFieldId = fetchPOSFieldId(formatLine);
				checkValueFormat(calcFieldValue(posCustomer, fieldValue, posFieldId), posFieldId, formatLine, result);
			} catch (Exception e) {
				reportFormatCheckProblem(result, e);
			}
		}
		return result;
	}

	/**
	 * Translates a format's field id to a POSCustomer property name and keeps the id unchanged
	 * when it has no mapping; for example, contactInfo.mobile becomes phoneNumber.
	 */
	private static String fetchPOSFieldId(POSFieldFormatLine formatLine) {
		String fieldId;
		fieldId = constructNamaWithPOSFieldsMap().get(formatLine.getFieldID());
		if (fieldId == null)
			fieldId = formatLine.getFieldID();
		return fieldId;
	}

	private static void reportFormatCheckProblem(POSResult result, Exception e) {
		result.failure("There is problem, Please check the log file for more details");
		POSLogger.error(e);
	}

	/**
	 * Adds one failure per broken rule, so a value may report several. An empty value passes every
	 * rule, because requiredness is checked elsewhere. The value is trimmed first, so surrounding
	 * spaces do not count toward length, prefix or suffix. Zero or missing min and max lengths are
	 * not checked. Example: with prefix 05 and minimum length 10, the value ' 0512 ' fails only
	 * the length rule.
	 */
	private static void checkValueFormat(String value, String posFieldId, POSFieldFormatLine formatLine,
			POSResult result) {
		if (ObjectChecker.isEmptyOrNull(value))
			return;

		value = value.trim();
		if (ObjectChecker.isNotEmptyOrNull(formatLine.getPrefix()) && !value.startsWith(formatLine.getPrefix())) {
			result.failure(id(posFieldId) + " - " + id("must start with") + " " + formatLine.getPrefix());
		}
		if (ObjectChecker.isNotEmptyOrNull(formatLine.getSuffix()) && !value.endsWith(formatLine.getSuffix())) {
			result.failure(id(posFieldId) + " - " + id("must end with") + " " + formatLine.getSuffix());
		}
		if (ObjectChecker.isNotEmptyOrZero(formatLine.getMinLength())
				&& value.length() < formatLine.getMinLength().intValue()) {
			result.failure(id(posFieldId) + " - " + id("minimum length is") + " " + formatLine.getMinLength());
		}
		if (ObjectChecker.isNotEmptyOrZero(formatLine.getMaxLength())
				&& value.length() > formatLine.getMaxLength().intValue()) {
			result.failure(id(posFieldId) + " - " + id("maximum length is") + " " + formatLine.getMaxLength());
		}
		// containChars counts every non-digit, so with alpha disallowed only all-digit values
		// pass; 12-34 fails.
		if (!formatLine.getAllowNumbers() && containNumbers(value)) {
			result.failure(id(posFieldId) + " - " + id("cannot contain numbers"));
		}
		if (!formatLine.getAllowAlpha() && containChars(value)) {
			result.failure(id(posFieldId) + " - " + id("cannot contain characters"));
		}
		// The case checks look only at letters, so digits and symbols pass either rule.
		if (ObjectChecker.areEqual(formatLine.getLetterCaseType(), "LowerCase") && !isLowerCase(value)) {
			result.failure(id(posFieldId) + " " + id("contains upper case characters"));
		} else if (ObjectChecker.areEqual(formatLine.getLetterCaseType(), "UpperCase") && !isUpperCase(value)) {
			result.failure(id(posFieldId) + " " + id("contains lower case characters"));
		}
	}

	/**
	 * A format applies when there is no customer or no criteria; otherwise it applies when the
	 * criteria match the customer's DTO. Criteria that cannot be evaluated are logged and the
	 * format is skipped.
	 */
	private static boolean isApplicableFormat(POSFieldFormatLine formatLine, POSCustomer posCustomer) {
		if (posCustomer == null) {
			return true;
		}
		try {
			DTOCriteria criteria = formatLine.fetchCriteria();
			if (criteria == null) {
				return true;
			}
			return DTOCriteriaEvaluator.matches(criteria, posCustomer.toDTO());
		} catch (Exception e) {
			POSLogger.error("Could not evaluate the criteria of the field format of " + formatLine.getFieldID()
					+ ", the format will not be applied", e);
			return false;
		}
	}

	/**
	 * Prefers the given value; when it is empty, the property of that name is read from the
	 * customer by reflection. A property whose read fails once, including one whose value is not a
	 * String since that cast is inside the try, is remembered and not read again.
	 */
	private static String calcFieldValue(POSCustomer posCustomer, String fieldValue, String posFieldId) {
		String value = fieldValue;
		if (propertiesNotInPOSCustomer.contains(posFieldId)) {
			return value;
		}
		try {
			if (ObjectChecker.isEmptyOrNull(value) && posCustomer != null) {
				value = (String) ReflectionUtils.getFieldValue(posFieldId, posCustomer);
			}
		} catch (Exception e) {
			propertiesNotInPOSCustomer.add(posFieldId);
		}
		return value;
	}

	/**
	 * True when any character is not a digit; an empty string gives false.
	 */
	private static boolean containChars(String fieldValue) {
		for (int i = 0; i < fieldValue.length(); i++) {
			if (!Character.isDigit(fieldValue.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any character is a digit; an empty string gives false.
	 */
	private static boolean containNumbers(String fieldValue) {
		for (int i = 0; i < fieldValue.length(); i++) {
			if (Character.isDigit(fieldValue.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * False as soon as a lower-case letter is found; non-letters are ignored, so 'AB-1' passes.
	 */
	private static boolean isUpperCase(String value) {

		for (int i = 0; i < value.length(); i++) {
			if (Character.isAlphabetic(value.charAt(i)) && Character.isLowerCase(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * False as soon as an upper-case letter is found; non-letters are ignored.
	 */
	private static boolean isLowerCase(String value) {

		for (int i = 0; i < value.length(); i++) {
			if (Character.isAlphabetic(value.charAt(i)) && Character.isUpperCase(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the field-id map on the first call and returns the same instance afterwards. Keys are
	 * the dotted ids used by format lines and values are POSCustomer property names.
	 */
	public static Map<String, String> constructNamaWithPOSFieldsMap() {
		if (namaFieldsWithPOSFields != null) {
			return namaFieldsWithPOSFields;
		}
		namaFieldsWithPOSFields = new ConcurrentHashMap<>();
		namaFieldsWithPOSFields.put("contactInfo.mobile", "phoneNumber");
		namaFieldsWithPOSFields.put("contactInfo.address.address1", "address");
		namaFieldsWithPOSFields.put("contactInfo.address.area", "area");
		namaFieldsWithPOSFields.put("residency.number", "residency");
		namaFieldsWithPOSFields.put("taxInfo.taxRegNo", "taxRegNo");
		return namaFieldsWithPOSFields;
	}

	/**
	 * Returns the customer id followed by its class id when it has one; the list is empty for
	 * null.
	 */
	public static List<UUID> customerToIds(POSCustomer c) {
		List<UUID> list = new ArrayList<>();
		if (c == null) {
			return list;
		}
		list.add(c.getId());
		if (c.getCustomerClass() != null) {
			list.add(c.getCustomerClass().getId());
		}
		return list;
	}

	/**
	 * Writes the customer to the server while the progress indicator is shown. When the first
	 * response succeeded, the customer is saved locally. Otherwise, if adding offline is allowed,
	 * it is saved locally, a save failure goes into errors, and each response's error is stored
	 * and notified. If adding offline is not allowed, each response is described in the current
	 * language and added to errors, with a generic message when none results.
	 */
	private static void sendCustomerToServerThenSave(POSRegistery register, POSCustomer customer, List<String> errors) {
		BorderPaneCreator.setProgressIndicatorVisibility(true);
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.notSynchronizedWriteSingleDoc(register,
				POSDataWriterUtil.customerPreparator(register), customer);
		if (ObjectChecker.isNotEmptyOrNull(serviceResponses) && serviceResponses.getFirst().succeded()) {
			POSPersister.saveOrUpdateWithActionHistory(customer, null);
		} else {
			if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotAddCustomerWhenOffline())) {
				POSResult result = POSPersister.saveOrUpdateWithActionHistory(customer, null);
				if (result.isFailed())
					errors.add(result.getMessageByLanguage());
				for (ServiceResponse response : serviceResponses) {
					POSDataWriterUtil.saveErrorAndShowNotification(register, customer, response.getResult(),
							customer.calcNamaEntityType(), false);

				}
			}else {
				errors.addAll(serviceResponses.stream().map(r -> ServerSideExceptionDescriber.describeResult(r.getResult(),
						POSResourcesUtil.getCurrentLang())).toList());
				if(ObjectChecker.isEmptyOrNull(errors)) {
					errors.add(id("\n Can not transfer customer to server, Please review send errors \n"));
				}
			}
		}
		BorderPaneCreator.setProgressIndicatorVisibility(false);
	}

	/**
	 * Re-evaluates the minimum charge item. When any line of the min charge settings matches the
	 * document, the item is recalculated through PaymentDialogHelper; when none matches, the item
	 * is removed. With no settings the document is left unchanged.
	 */
	public static POSResult addOrRemoveMinChargeItemIfNeeded(AbsPosSalesScreen screen, AbsPOSSales salesDoc) {
		POSResult result = new POSResult();
		PosMinCharge minCharge = fetchMinChargeSettings();
		if (minCharge == null) {
			return result;
		}
		for (PosMinChargeLine detail : minCharge.getDetails()) {
			if (salesDoc.posMinChargeLineMatched(detail)) {
				PaymentDialogHelper.minChargeItemMustBeReCalculated(salesDoc, screen, result);
				return result;
			}
		}

		salesDoc.removeMinChargeItem(screen);
		return result;
	}

	/**
	 * Same pattern for the service charge item: any matching line adds or updates it, no match
	 * removes it, and no settings leaves the document unchanged.
	 */
	public static POSResult addOrRemoveServiceItemIfNeeded(AbsPosSalesScreen screen, AbsPOSSales salesDoc) {
		POSResult result = new POSResult();
		POSServiceChargeSettings serviceCharge = fetchServiceChargeSettings();
		if (serviceCharge == null) {
			return result;
		}
		for (POSServiceChargeLine detail : serviceCharge.getDetails()) {
			if (salesDoc.posServiceChargeLineMatched(detail)) {
				addServiceItemToInvoice(screen, salesDoc, result);
				return result;
			}
		}
		salesDoc.removeServiceItem(screen);
		return result;
	}

	/**
	 * Same pattern for the delivery item, driven by the delivery cost lines.
	 */
	public static POSResult addOrRemoveDeliveryItemIfNeeded(AbsPosSalesScreen screen, AbsPOSSales salesDoc) {
		POSResult result = new POSResult();
		PosDeliveryCost deliveryCost = fetchDeliveryCostSettings();
		if (deliveryCost == null) {
			return result;
		}
		for (PosDeliveryCostLine detail : deliveryCost.getDetails()) {
			if (salesDoc.posDeliveryCostLineMatched(detail)) {
				addDeliveryItemToInvoice(screen, salesDoc, result);
				return result;
			}
		}
		salesDoc.removeDeliveryItem(screen);
		return result;
	}

	/**
	 * Reservations and reservation cancellations get a delivery item only when the POS config
	 * enables delivery cost in reservation docs with YesNo.Yes; any other value, null included,
	 * skips it.
	 */
	public static POSResult addDeliveryItemToInvoice(AbsPosSalesScreen screen, AbsPOSSales salesDoc, POSResult result) {
		boolean isReservation = ObjectChecker
				.isAnyTrue(salesDoc instanceof POSOrderReservation, salesDoc instanceof PosCancelReservation);
		if (isReservation && ObjectChecker.areNotEqual(
				POSResourcesUtil.fetchPOSConfig().getEnableDeliveryCostInPOSReservationDoc(), YesNo.Yes))
			return result;
		return addServiceItemToInvoice(false, screen, salesDoc, result);
	}

	/**
	 * Same gate for the service item, using the service charge setting for reservation docs.
	 */
	public static POSResult addServiceItemToInvoice(AbsPosSalesScreen screen, AbsPOSSales salesDoc, POSResult result) {
		boolean isReservation = ObjectChecker
				.isAnyTrue(salesDoc instanceof POSOrderReservation, salesDoc instanceof PosCancelReservation);
		if (isReservation && ObjectChecker.areNotEqual(
				POSResourcesUtil.fetchPOSConfig().getEnableServiceChargeInPOSReservationDoc(), YesNo.Yes))
			return result;
		return addServiceItemToInvoice(true, screen, salesDoc, result);
	}

	/**
	 * Adds the service or delivery item with qty 1 at the end of the details. When a line of that
	 * item already exists, its unit price and free lines are recalculated instead of adding a
	 * second line. It fails with a message when the item is not defined.
	 */
	public static POSResult addServiceItemToInvoice(boolean isServiceItem, AbsPosSalesScreen screen,
			AbsPOSSales salesDoc, POSResult posResult) {

		POSItem item = isServiceItem ? AbsPOSSales.fetchServiceItem() : AbsPOSSales.fetchDeliveryItem();

		String msg = isServiceItem ? "No service item defined" : "No delivery item defined";
		if (item == null)
			return posResult.failure(msg);

		AbsPOSSalesLine line = fetchItemLine(salesDoc, item);
		if (line != null) {
			salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), line, false, screen);
			return posResult;
		}

		salesDoc.addSalesLine(POSResourcesUtil.fetchMainRegister(), item.getCode(), salesDoc.fetchDetails().size(),
				BigDecimal.ONE, true, screen, posResult);
		return posResult;
	}

	/**
	 * Returns the first line whose item has the same id, or null.
	 */
	private static AbsPOSSalesLine fetchItemLine(AbsPOSSales salesDoc, POSItem item) {
		for (AbsPOSSalesLine salesLine : salesDoc.fetchDetails()) {
			if (ObjectChecker.areEqual(salesLine.getItem().getId(), item.getId())) {
				return salesLine;
			}
		}
		return null;
	}

	/**
	 * The register's settings take priority over the POS config reference, which is resolved
	 * through POSSavable.
	 */
	public static PosDeliveryCost fetchDeliveryCostSettings() {
		if (deliveryCostSettings != null) {
			return deliveryCostSettings;
		}
		return deliveryCostSettings = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getDeliveryCost(),
				(PosDeliveryCost) POSSavable.staticFromReference(
						POSResourcesUtil.fetchPOSConfig().getDeliveryCost()));
	}

	public static PosMinCharge fetchMinChargeSettings() {
		if (minChargeSettings != null) {
			return minChargeSettings;
		}
		return minChargeSettings = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getMinChargeSettings(),
				(PosMinCharge) POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getMinChargeSettings()));
	}

	public static POSServiceChargeSettings fetchServiceChargeSettings() {
		if (serviceChargeSettings != null) {
			return serviceChargeSettings;
		}
		return serviceChargeSettings = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getServiceChargeSettings(),
				(POSServiceChargeSettings) POSSavable.staticFromReference(
						POSResourcesUtil.fetchPOSConfig().getServiceChargeSettings()));
	}

	/**
	 * Clears the three cached settings so the next fetch reads them again; this is needed for a
	 * settings change to take effect.
	 */
	public static void evictChargeItemsAndDeliveryCostCache() {
		deliveryCostSettings = null;
		minChargeSettings = null;
		serviceChargeSettings = null;
	}

	/**
	 * Reconciles the free lines around a changed paid line: the changed line may be
	 * claimed as the free fulfillment of a short parent, its free children that no
	 * longer match an entitlement are removed, children above the entitlement are
	 * trimmed, and when the user is editing its qty the children are raised to the
	 * entitlement. Re-entry is suppressed while the lines are being changed.
	 */
	public static void reconcilePendingFreeItems(AbsPOSSales salesDoc, POSRegistery register, AbsPOSSalesLine changedLine,
			AbsPosSalesScreen view) {
		if (salesDoc.isSuppressFreeItemReconciliation()) {
			return;
		}
		// The feature runs only when this config flag is true; false or null turns reconciliation
		// off.
		if (ObjectChecker.isFalseOrNull(
				POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment())) {
			return;
		}
		// invoices created from a captain order are not reconciled
		if (salesDoc instanceof POSSalesInvoice invoice && ObjectChecker.isTrue(invoice.getFromCaptainOrder())) {
			return;
		}
		// Only a paid line with a non-zero qty triggers reconciliation; a null line, a free line
		// or a zero qty does nothing.
		if (changedLine != null && !ObjectChecker.isTrue(changedLine.getFreeLine())
				&& !ObjectChecker.isEmptyOrZero(changedLine.getQty().getValue())) {
			// The flag is cleared in finally, so an exception cannot leave reconciliation switched
			// off for the document.
			salesDoc.setSuppressFreeItemReconciliation(true);
			try {
				boolean qtyEditedByUser = salesDoc.lineQtyIsBeingEditedByUser();
				// Entitlements are refreshed first because claiming reads the cache, which would
				// otherwise reflect the line's previous qty.
				refreshEntitlementsForParent(salesDoc, register, changedLine);
				// While the user is typing the qty, the line is not split into paid and free parts
				// of itself; its free children are raised instead, below.
				boolean claimed = tryClaimAsFreeFulfillment(salesDoc, register, changedLine, view, !qtyEditedByUser);
				// the changed line itself became a free line of another parent
				if (ObjectChecker.isTrue(changedLine.getFreeLine())) {
					return;
				}
				if (claimed) {
					// claiming changed the qty of this line, so its entitlements are recalculated
					refreshEntitlementsForParent(salesDoc, register, changedLine);
				}
				// Order matters: children of offers no longer granted are removed, then
				// over-claimed children are trimmed, then, only during qty editing, short ones are
				// raised. Example: cutting the qty from 4 to 2, with the entitlement dropping from
				// 2 to 1, trims a free child of 2 down to 1.
				removeFreeChildrenWithNoEntitlement(salesDoc, changedLine, view);
				trimFreeChildrenExceedingEntitlement(salesDoc, changedLine, view);
				if (qtyEditedByUser) {
					raiseFreeChildrenToEntitlement(salesDoc, register, changedLine, view);
				}
			} finally {
				salesDoc.setSuppressFreeItemReconciliation(false);
			}
			return;
		}
	}

	/**
	 * Tries to use the candidate line as the free fulfillment of the cached
	 * entitlements of the short parents in the doc: the whole line becomes a free
	 * child of the parent, or the needed part of its qty is split into a new free
	 * line.
	 *
	 * @return true when any qty was claimed as free
	 */
	public static boolean tryClaimAsFreeFulfillment(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine candidate, AbsPosSalesScreen view) {
		return tryClaimAsFreeFulfillment(salesDoc, register, candidate, view, true);
	}

	/**
	 * Iterates over a copy of the details because splitting appends a free line. Every entitlement
	 * of every paid parent is tried in turn, so one candidate can feed several parents until it is
	 * fully taken.
	 */
	private static boolean tryClaimAsFreeFulfillment(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine candidate, AbsPosSalesScreen view, boolean mayClaimFromParentItself) {
		boolean claimed = false;
		for (AbsPOSSalesLine parent : new ArrayList<>(salesDoc.fetchDetails())) {
			List<FreeItemEntitlement> entitled = salesDoc.getCachedFreeItemEntitlements().get(parent.getId());
			if (ObjectChecker.isEmptyOrNull(entitled) || ObjectChecker.isTrue(parent.getFreeLine())) {
				continue;
			}
			for (FreeItemEntitlement wrapped : entitled) {
				POSItemSalesFreeItem ent = wrapped.source;
				POSFreeItemGroup group = wrapped.group;
				if (!POSFreeItemMatcher.matches(candidate.getItem(), ent, group)) {
					continue;
				}
				// A non-positive shortfall means the entitlement is already met or exceeded.
				BigDecimal shortfall = computeShortfallForEntitlement(salesDoc, parent, ent);
				if (ObjectChecker.isNegativeOrZero(shortfall)) {
					continue;
				}
				if (parent == candidate) {
					// the candidate is the parent itself, it may free part of its own qty
					if (mayClaimFromParentItself
							&& claimFromParentItself(salesDoc, register, parent, ent, group, shortfall,
									view) != null) {
						claimed = true;
					}
					continue;
				}
				// Example: candidate qty 5 and shortfall 2 split off a free line of 2 and leave 3
				// paid, and the loop goes on with 3; candidate 2 with shortfall 3 takes the whole
				// line.
				BigDecimal candidateQty = candidate.getQty().getValue();
				BigDecimal take = candidateQty.min(shortfall);
				if (take.compareTo(candidateQty) == 0) {
					// full take, the candidate line itself moves under the parent
					convertLineToFreeChild(salesDoc, candidate, parent, group);
					// Returns at once because the candidate is now a free line and can no longer
					// serve another entitlement.
					return true;
				}
				splitLineFreePortion(salesDoc, register, candidate, parent, group, take, view);
				claimed = true;
			}
		}
		return claimed;
	}

	/**
	 * Rebuilds the cached entitlements of all paid lines of the doc, dropping the
	 * cache entries of lines that are no longer paid lines. Lines are not changed.
	 */
	public static void refreshAllEntitlementCaches(AbsPOSSales salesDoc, POSRegistery register) {
		// Same config gate as the other reconciliation entry points.
		if (ObjectChecker.isFalseOrNull(
				POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment())) {
			return;
		}
		List<AbsPOSSalesLine> parents = salesDoc.fetchDetails().stream()
				.filter(line -> ObjectChecker.isFalseOrNull(line.getFreeLine())).collect(Collectors.toList());
		Set<UUID> parentIds = parents.stream().map(AbsPOSSalesLine::getId).collect(Collectors.toSet());
		// Drops cache entries of lines that were removed or turned free, so later lookups by id
		// find nothing stale.
		salesDoc.getCachedFreeItemEntitlements().keySet().retainAll(parentIds);
		for (AbsPOSSalesLine parent : parents) {
			refreshEntitlementsForParent(salesDoc, register, parent);
		}
	}

	/**
	 * Refreshes the entitlements of every paid line, then for each of them trims
	 * over-claimed free lines and fills every entitlement still short, first from
	 * the parent's own qty and then from eligible paid lines of other items.
	 *
	 * @return the lines that became free
	 */
	public static List<AbsPOSSalesLine> reconcileAllPendingFreeItems(AbsPOSSales salesDoc, POSRegistery register,
			AbsPosSalesScreen view) {
		List<AbsPOSSalesLine> newlyFree = new ArrayList<>();
		if (salesDoc.isSuppressFreeItemReconciliation()) {
			return newlyFree;
		}
		if (ObjectChecker.isFalseOrNull(
				POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment())) {
			return newlyFree;
		}
		// The flag is set for the whole pass and cleared in finally, so lines changed here do not
		// start a nested reconciliation.
		salesDoc.setSuppressFreeItemReconciliation(true);
		try {
			List<AbsPOSSalesLine> parents = salesDoc.fetchDetails().stream()
					.filter(line -> ObjectChecker.isFalseOrNull(line.getFreeLine())).collect(Collectors.toList());
			Set<UUID> parentIds = parents.stream().map(AbsPOSSalesLine::getId).collect(Collectors.toSet());
			salesDoc.getCachedFreeItemEntitlements().keySet().retainAll(parentIds);
			for (AbsPOSSalesLine parent : parents) {
				refreshEntitlementsForParent(salesDoc, register, parent);
			}
			// No parent has any entitlement, so there is nothing to trim or fulfill.
			if (salesDoc.getCachedFreeItemEntitlements().isEmpty()) {
				return newlyFree;
			}
			// Each parent is trimmed and then filled before the next one, and parents earlier in
			// the details get the first pick of candidate lines.
			for (AbsPOSSalesLine parent : parents) {
				trimFreeChildrenExceedingEntitlement(salesDoc, parent, view);
				fulfillEntitlementsForParent(salesDoc, register, parent, view, newlyFree);
			}
		} finally {
			salesDoc.setSuppressFreeItemReconciliation(false);
		}
		return newlyFree;
	}

	/**
	 * Recalculates the parent's free items with calculateFreeItems and stores each one, wrapped
	 * with its group, under the parent id; an empty answer removes the entry. A line without an id
	 * is skipped because the cache is keyed by id.
	 */
	private static void refreshEntitlementsForParent(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent) {
		if (parent == null || parent.getId() == null) {
			return;
		}
		POSItemSalesPriceReq req = salesDoc.createItemSalesPriceReq(register, parent);
		List<POSItemSalesFreeItem> entitled = POSSalesPriceUtil.calculateFreeItems(req, 0);
		if (ObjectChecker.isEmptyOrNull(entitled)) {
			salesDoc.getCachedFreeItemEntitlements().remove(parent.getId());
		} else {
			salesDoc.getCachedFreeItemEntitlements().put(parent.getId(),
					entitled.stream().map(FreeItemEntitlement::new).collect(Collectors.toList()));
		}
	}

	/**
	 * Removes every free child of the parent that matches none of its cached entitlements; when
	 * the parent has no cache entry, every child is removed.
	 */
	private static void removeFreeChildrenWithNoEntitlement(AbsPOSSales salesDoc, AbsPOSSalesLine parent,
			AbsPosSalesScreen view) {
		List<FreeItemEntitlement> entitled = salesDoc.getCachedFreeItemEntitlements().get(parent.getId());
		for (AbsPOSSalesLine child : freeChildrenOf(salesDoc, parent)) {
			if (!matchesAnyEntitlement(child, entitled)) {
				salesDoc.removeLineAndShowMsg(child, view);
			}
		}
	}

	/**
	 * A free child is a free line whose master row id equals the parent's id.
	 */
	private static List<AbsPOSSalesLine> freeChildrenOf(AbsPOSSales salesDoc, AbsPOSSalesLine parent) {
		Predicate<AbsPOSSalesLine> isChildOfParent = l -> ObjectChecker.isTrue(l.getFreeLine())
				&& ObjectChecker.areEqual(l.getMasterRowId(), parent.getId());
		return salesDoc.fetchDetails().stream().filter(isChildOfParent).collect(Collectors.toList());
	}

	/**
	 * Excess is the negated shortfall, the qty on free children above the entitlement, and
	 * children are cut from the last one back. Example: entitlement 3 with children of 2 and 4
	 * gives excess 3, so the 4 is cut to 1 and the 2 stays. With children 2 and 2 and entitlement
	 * 1, the last is removed and the first is cut to 1.
	 */
	private static void trimFreeChildrenExceedingEntitlement(AbsPOSSales salesDoc, AbsPOSSalesLine parent,
			AbsPosSalesScreen view) {
		List<FreeItemEntitlement> entitled = salesDoc.getCachedFreeItemEntitlements().get(parent.getId());
		if (ObjectChecker.isEmptyOrNull(entitled)) {
			return;
		}
		for (FreeItemEntitlement wrapped : entitled) {
			BigDecimal excess = computeShortfallForEntitlement(salesDoc, parent, wrapped.source).negate();
			List<AbsPOSSalesLine> claimedLines = freeChildrenClaiming(salesDoc, parent, wrapped.source);
			// The loop stops once excess is no longer positive; it turns negative after a line is
			// only reduced.
			for (int i = claimedLines.size() - 1; i >= 0 && ObjectChecker.isPositive(excess); i--) {
				AbsPOSSalesLine claimedLine = claimedLines.get(i);
				BigDecimal claimedQty = claimedLine.getQty().getValue();
				if (claimedQty.compareTo(excess) <= 0) {
					salesDoc.removeLineAndShowMsg(claimedLine, view);
				} else {
					reduceFreeLineQty(salesDoc, claimedLine, claimedQty.subtract(excess), view);
				}
				excess = excess.subtract(claimedQty);
			}
		}
	}

	/**
	 * Free children of the parent that count toward this entitlement, in document order.
	 */
	private static List<AbsPOSSalesLine> freeChildrenClaiming(AbsPOSSales salesDoc, AbsPOSSalesLine parent,
			POSItemSalesFreeItem entitlement) {
		return freeChildrenOf(salesDoc, parent).stream()
				.filter(child -> POSFreeItemMatcher.matchesExistingFreeLine(child.getItem(), child.getFreeGroupId(),
						entitlement))
				.collect(Collectors.toList());
	}

	/**
	 * Raises the parent's free lines up to its entitlements: the last matching free
	 * line is raised, or a free line of the parent's item is added when there is
	 * none. Group entitlements and discount entitlements are skipped.
	 */
	private static void raiseFreeChildrenToEntitlement(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, AbsPosSalesScreen view) {
		List<FreeItemEntitlement> entitled = salesDoc.getCachedFreeItemEntitlements().get(parent.getId());
		if (ObjectChecker.isEmptyOrNull(entitled)) {
			return;
		}
		for (FreeItemEntitlement wrapped : entitled) {
			POSItemSalesFreeItem ent = wrapped.source;
			if (wrapped.group != null || ObjectChecker.isTrue(ent.getNotFreeButDiscount())) {
				continue;
			}
			BigDecimal shortfall = computeShortfallForEntitlement(salesDoc, parent, ent);
			if (ObjectChecker.isNegativeOrZero(shortfall)) {
				continue;
			}
			List<AbsPOSSalesLine> claimedLines = freeChildrenClaiming(salesDoc, parent, ent);
			if (ObjectChecker.isNotEmptyOrNull(claimedLines)) {
				// Only the last matching line grows; example: entitlement 3 with one free line of
				// 1 gets that line raised to 3.
				raiseFreeLineQty(salesDoc, claimedLines.getLast(), shortfall, view);
			} else {
				// A new free line of the parent's own item is added only when that item itself
				// satisfies the entitlement. Its qty uses the entitlement's unit and dimensions.
				if (!POSFreeItemMatcher.matches(parent.getItem(), ent, null)) {
					continue;
				}
				salesDoc.addSalesFreeLine(register, parent.getItem(), salesDoc.fetchDetails().size(), shortfall,
						ent.getQty().getUom(), ent.getSpecificDimensions(), parent.getId(), null, null, false, false,
						view);
			}
			parent.setHasFreeItems(true);
		}
	}

	/**
	 * Adds to the current qty, recalculates the line, and refreshes the details on screen when a
	 * view is given; view may be null.
	 */
	private static void raiseFreeLineQty(AbsPOSSales salesDoc, AbsPOSSalesLine freeLine, BigDecimal addedQty,
			AbsPosSalesScreen view) {
		freeLine.getQty().setValue(freeLine.getQty().getValue().add(addedQty));
		salesDoc.updateLineValues(freeLine);
		if (view != null) {
			view.updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
	}

	/**
	 * Sets the new qty and notifies the user with the item code, the name and the qty in plain
	 * form, so 2.000 shows as 2.
	 */
	private static void reduceFreeLineQty(AbsPOSSales salesDoc, AbsPOSSalesLine freeLine, BigDecimal newQty,
			AbsPosSalesScreen view) {
		freeLine.getQty().setValue(newQty);
		salesDoc.updateLineValues(freeLine);
		if (view != null) {
			view.updateFieldsEvent(Arrays.asList("details"), salesDoc);
		}
		POSDataWriterUtil.showNotificationWithFailure(null,
				id("freeItemQtyReducedAsOfferChanged", freeLine.getItem().getCode(),
						freeLine.getItem().nameByLanguage(), newQty.stripTrailingZeros().toPlainString()));
	}

	/**
	 * False when there are no entitlements, so the caller treats every child as unmatched.
	 */
	private static boolean matchesAnyEntitlement(AbsPOSSalesLine child, List<FreeItemEntitlement> entitled) {
		if (ObjectChecker.isEmptyOrNull(entitled)) {
			return false;
		}
		return entitled.stream().anyMatch(w -> POSFreeItemMatcher.matchesExistingFreeLine(child.getItem(),
				child.getFreeGroupId(), w.source));
	}

	/**
	 * Fills each short entitlement of the parent, first from the parent's own qty and then from
	 * other paid lines of matching items in document order. The parent itself, free lines, lines
	 * that have free items of their own and lines with zero qty are skipped. Each line turned free
	 * or split off is added to newlyFree. An entitlement already met still marks the parent as
	 * having free items.
	 */
	private static void fulfillEntitlementsForParent(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, AbsPosSalesScreen view, List<AbsPOSSalesLine> newlyFree) {
		List<FreeItemEntitlement> entitled = salesDoc.getCachedFreeItemEntitlements().get(parent.getId());
		if (ObjectChecker.isEmptyOrNull(entitled)) {
			return;
		}
		for (FreeItemEntitlement wrapped : entitled) {
			POSItemSalesFreeItem ent = wrapped.source;
			POSFreeItemGroup group = wrapped.group;
			BigDecimal shortfall = computeShortfallForEntitlement(salesDoc, parent, ent);
			if (ObjectChecker.isNegativeOrZero(shortfall)) {
				parent.setHasFreeItems(true);
				continue;
			}
			// first give the parent itself the chance to free some of its own qty
			AbsPOSSalesLine selfClaimedLine = claimFromParentItself(salesDoc, register, parent, ent, group, shortfall, view);
			if (selfClaimedLine != null) {
				newlyFree.add(selfClaimedLine);
				shortfall = shortfall.subtract(selfClaimedLine.getQty().getValue());
				if (ObjectChecker.isNegativeOrZero(shortfall)) {
					continue;
				}
			}
			for (AbsPOSSalesLine candidate : new ArrayList<>(salesDoc.fetchDetails())) {
				if (ObjectChecker.isNegativeOrZero(shortfall)) {
					break;
				}
				if (candidate == parent || ObjectChecker.isTrue(candidate.getFreeLine())
						|| ObjectChecker.isTrue(candidate.getHasFreeItems())
						|| !POSFreeItemMatcher.matches(candidate.getItem(), ent, group)) {
					continue;
				}
				BigDecimal candidateQty = candidate.getQty().getValue();
				if (ObjectChecker.isEmptyOrZero(candidateQty)) {
					continue;
				}
				// Example: shortfall 3 with candidates of 1 and 5: the first is converted whole,
				// leaving a shortfall of 2, then 2 are split from the second, which keeps 3 paid.
				BigDecimal take = candidateQty.min(shortfall);
				if (take.compareTo(candidateQty) == 0) {
					convertLineToFreeChild(salesDoc, candidate, parent, group);
					newlyFree.add(candidate);
				} else {
					AbsPOSSalesLine added = splitLineFreePortion(salesDoc, register, candidate, parent, group, take,
							view);
					if (added != null) {
						newlyFree.add(added);
					}
				}
				shortfall = shortfall.subtract(take);
			}
		}
	}

	/**
	 * Splits the qty the parent line can free from itself, without losing the
	 * entitlement, into a new free line under the parent.
	 *
	 * @return the created free line, null when the parent itself cannot free any
	 *         of the given shortfall
	 */
	private static AbsPOSSalesLine claimFromParentItself(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, POSItemSalesFreeItem ent, POSFreeItemGroup group, BigDecimal shortfall,
			AbsPosSalesScreen view) {
		// The parent's own item must match the entitlement before its qty is considered.
		if (!POSFreeItemMatcher.matches(parent.getItem(), ent, group)) {
			return null;
		}
		BigDecimal freeQty = qtyParentCanFreeFromItself(salesDoc, register, parent, ent, shortfall);
		if (ObjectChecker.isNegativeOrZero(freeQty)) {
			return null;
		}
		// The parent serves both as the source of the qty and as the master of the new free line.
		return splitLineFreePortion(salesDoc, register, parent, parent, group, freeQty, view);
	}

	/**
	 * Biggest qty of the parent line, up to the shortfall, that can be freed while
	 * the remaining paid qty still entitles the parent to the already free qty plus
	 * the freed qty. When the whole shortfall cannot be freed, whole units are
	 * binary searched.
	 */
	private static BigDecimal qtyParentCanFreeFromItself(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, POSItemSalesFreeItem ent, BigDecimal shortfall) {
		BigDecimal parentQty = ObjectChecker.toZeroIfNull(parent.getQty().getValue());
		// alreadyFreeQty is what free children already cover: the entitled qty minus the
		// shortfall.
		BigDecimal alreadyFreeQty = ObjectChecker.toZeroIfNull(ent.getQty().getValue()).subtract(shortfall);
		// The freed qty can be neither more than the parent holds nor more than is missing.
		BigDecimal mostFreeQty = parentQty.min(shortfall);
		if (ObjectChecker.isNegativeOrZero(mostFreeQty)) {
			return BigDecimal.ZERO;
		}
		// Freeing the whole parent is not tried here and is left to the search; freeing less is
		// accepted at once when the check passes.
		if (mostFreeQty.compareTo(parentQty) < 0
				&& parentStaysEntitledAfterFreeing(salesDoc, register, parent, ent, mostFreeQty, alreadyFreeQty)) {
			return mostFreeQty;
		}
		// Binary search over whole units. freeableUnits is a count taken as passing, starting at
		// 0, and notFreeableUnits is one taken as failing, starting at the rounded-up bound; the
		// gap halves until they are adjacent, within MAX_SELF_FULFILLMENT_SEARCH_STEPS. Example:
		// parent 6 and shortfall 2, supposing 1 free unit per 3 paid. Freeing 2 leaves 4 paid for
		// 1 unit, short of 2. Freeing 1 leaves 5 paid for 1 unit, which passes, so the result is
		// 1.
		long freeableUnits = 0;
		long notFreeableUnits = mostFreeQty.setScale(0, RoundingMode.CEILING).longValue();
		for (int step = 0; step < MAX_SELF_FULFILLMENT_SEARCH_STEPS && notFreeableUnits - freeableUnits > 1; step++) {
			long units = (freeableUnits + notFreeableUnits) / 2;
			if (parentStaysEntitledAfterFreeing(salesDoc, register, parent, ent, BigDecimal.valueOf(units),
					alreadyFreeQty)) {
				freeableUnits = units;
			} else {
				notFreeableUnits = units;
			}
		}
		return BigDecimal.valueOf(freeableUnits);
	}

	/**
	 * The freed qty leaves the parent's paid qty; the entitlement at that paid qty must still
	 * cover what is already free plus the new free qty.
	 */
	private static boolean parentStaysEntitledAfterFreeing(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, POSItemSalesFreeItem ent, BigDecimal freeQty, BigDecimal alreadyFreeQty) {
		BigDecimal paidQty = ObjectChecker.toZeroIfNull(parent.getQty().getValue()).subtract(freeQty);
		return entitledQtyWhenParentKeeps(salesDoc, register, parent, ent, paidQty)
				.compareTo(alreadyFreeQty.add(freeQty)) >= 0;
	}

	/**
	 * Entitled qty of this entitlement for the parent when its qty is
	 * {@code keptQty}; the parent's qty is restored afterwards.
	 */
	private static BigDecimal entitledQtyWhenParentKeeps(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine parent, POSItemSalesFreeItem ent, BigDecimal keptQty) {
		// The parent's qty is changed only for the price request and is restored in finally, even
		// if the calculation throws, so the line ends as it was.
		BigDecimal actualQty = parent.getQty().getValue();
		try {
			parent.getQty().setValue(keptQty);
			POSItemSalesPriceReq req = salesDoc.createItemSalesPriceReq(register, parent);
			List<POSItemSalesFreeItem> entitled = POSSalesPriceUtil.calculateFreeItems(req, 0);
			if (ObjectChecker.isEmptyOrNull(entitled)) {
				return BigDecimal.ZERO;
			}
			// Several returned items may belong to the same offer line and item, so their
			// quantities are summed.
			return entitled.stream()
					.filter(other -> isSameEntitlementAs(other, ent))
					.map(other -> ObjectChecker.toZeroIfNull(other.getQty().getValue()))
					.reduce(BigDecimal.ZERO, BigDecimal::add);
		} finally {
			parent.getQty().setValue(actualQty);
		}
	}

	/**
	 * Two entitlements are the same when both the free offer line id and the item are equal.
	 */
	private static boolean isSameEntitlementAs(POSItemSalesFreeItem one, POSItemSalesFreeItem other) {
		return ObjectChecker.areEqual(one.getFreeOfferLineId(), other.getFreeOfferLineId())
				&& ObjectChecker.areEqual(one.getItem(), other.getItem());
	}

	/**
	 * Entitled qty minus the qty on free children of the parent that match the entitlement. A
	 * positive value means short, zero means met, and a negative value means over-claimed, which
	 * trimFreeChildrenExceedingEntitlement uses as excess. Example: entitled 3 with children of 1
	 * and 1 gives 1.
	 */
	private static BigDecimal computeShortfallForEntitlement(AbsPOSSales salesDoc, AbsPOSSalesLine parent,
			POSItemSalesFreeItem ent) {
		BigDecimal entitledQty = ent.getQty().getValue();
		BigDecimal fulfilled = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : salesDoc.fetchDetails()) {
			if (ObjectChecker.isFalse(line.getFreeLine())) {
				continue;
			}
			if (ObjectChecker.areNotEqual(line.getMasterRowId(), parent.getId())) {
				continue;
			}
			if (!POSFreeItemMatcher.matchesExistingFreeLine(line.getItem(), line.getFreeGroupId(), ent)) {
				continue;
			}
			fulfilled = fulfilled.add(line.getQty().getValue());
		}
		return entitledQty.subtract(fulfilled);
	}

	/**
	 * Turns a whole paid line into a free child of the parent at zero unit price. Its own cache
	 * entry is removed because a free line is no longer a parent.
	 */
	private static void convertLineToFreeChild(AbsPOSSales salesDoc, AbsPOSSalesLine line, AbsPOSSalesLine parent,
			POSFreeItemGroup group) {
		line.setFreeLine(true);
		line.setMasterRowId(parent.getId());
		line.setFreeItemGroup(group);
		line.setUnitPrice(BigDecimal.ZERO);
		salesDoc.updateLineValues(line);
		parent.setHasFreeItems(true);
		salesDoc.getCachedFreeItemEntitlements().remove(line.getId());
	}

	/**
	 * Moves {@code freeQty} of the candidate line into a new free line under the
	 * parent.
	 *
	 * @param candidate the paid line the free qty is taken from, may be the parent
	 *                  itself
	 * @param parent    the master line the new free line is placed under
	 */
	private static AbsPOSSalesLine splitLineFreePortion(AbsPOSSales salesDoc, POSRegistery register,
			AbsPOSSalesLine candidate, AbsPOSSalesLine parent, POSFreeItemGroup group, BigDecimal freeQty,
			AbsPosSalesScreen view) {
		// The source qty is reduced before the free line is added, so the two lines together keep
		// the original qty. The new line takes the source's unit and dimensions and goes at the
		// end of the details; it may come back null, which fulfillEntitlementsForParent checks.
		BigDecimal remainingPaidQty = candidate.getQty().getValue().subtract(freeQty);
		candidate.getQty().setValue(remainingPaidQty);
		salesDoc.updateLineValues(candidate);

		AbsPOSSalesLine added = salesDoc.addSalesFreeLine(register, candidate.getItem(), salesDoc.fetchDetails().size(),
				freeQty, candidate.getQty().getUom(), candidate.getItemDimensions(), parent.getId(), null, group, false,
				false, view);
		parent.setHasFreeItems(true);
		return added;
	}

	/**
	 * Wraps the entitlement with the free item group it came from (null when the
	 * entitlement has no group); the group is loaded when the wrapper is created.
	 */
	public static class FreeItemEntitlement {
		/**
		 * The free item result calculated for the parent line.
		 */
		public final POSItemSalesFreeItem source;
		public final POSFreeItemGroup group;

		FreeItemEntitlement(POSItemSalesFreeItem source) {
			this.source = source;
			// The group is loaded once here, so each match during reconciliation reuses the loaded
			// group.
			this.group = source.getGroupId() == null ? null
					: POSPersister.findByID(POSFreeItemGroup.class, source.getGroupId());
		}
	}
}

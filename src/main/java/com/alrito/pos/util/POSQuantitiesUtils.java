/*
 * Checks that stock covers the quantities a sales invoice sells, using quantity snapshot entries
 * queried through POSPersister rather than a server call. checkOverDraftQuantitiesOffline runs the
 * work as a JavaFX task behind a modal progress dialog. It groups the invoice's stock lines by a
 * key built from the item and each dimension the quantity-update config considers, and finds the
 * latest snapshot time for each key. It gathers matching lines of invoices after that time and of
 * held invoices, adds this invoice's own lines, and compares the base-unit total with the
 * snapshot's current quantity. All failures go into the caller's POSResult.
 */
package com.alrito.pos.util;

import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.supplychain.enums.ItemType;
import com.alrito.namacontrols.NamaProgressBarDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemQtyUpdateConfig;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.valueobjects.POSItemCurrentQuantitySysEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.concurrent.Task;

public class POSQuantitiesUtils {

	/**
	 * Blocks while the dialog is shown through showAndWait, so the caller can read result right
	 * after the call. Failures are only added and never cleared, so a result that had already
	 * failed on entry stays failed and also makes the task stop before validating.
	 */
	public static void checkOverDraftQuantitiesOffline(POSSalesInvoice salesDoc, POSResult result) {
		Task<Void> task = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				updateTitle(POSResourcesUtil.id("validateQty"));
				// Only lines that have an item which is not a Service take part in the stock
				// check.
				List<POSSalesInvoiceLine> details = salesDoc.getDetails().stream()
						.filter(line -> line.getItem() != null
								&& ObjectChecker.areNotEqual(line.getItem().getItemType(), ItemType.Service))
						.collect(Collectors.toList());
				// Progress runs from 0 to the line count: each line adds 0.8 in the first pass and
				// 0.2 in the second, so 5 lines reach 4.0 and then 5.0.
				double workDone = 0;
				updateProgress(workDone, details.size());
				POSItemQtyUpdateConfig config = qtyUpdateConfig();
				List<POSItem> items = details.stream().map(AbsPOSSalesLine::getItem).distinct()
						.collect(Collectors.toList());
				// Held invoices are loaded once for all items in this document and reused for
				// every key below.
				List<POSSalesInvoice> holdInvoices = PosSalesUtil.collectHoldInvoices(config, salesDoc.getWarehouse(),
						salesDoc.getLocation(), salesDoc.getId(), items, result);
				List<POSSalesInvoiceLine> lines = new ArrayList<>(details);
				List<POSSalesInvoiceLine> invoiceLines = new ArrayList<>();
				// Only the first line of each key does the lookups; later lines with the same item
				// and considered dimensions share its totals.
				Set<String> level1Keys = new HashSet<>();
				for (POSSalesInvoiceLine line : details) {
					workDone += 0.8d;
					updateProgress(workDone, details.size());
					boolean added = level1Keys.add(createKey(config, line));
					if (!added)
						continue;
					Map<String, Object> params = new HashMap<>();
					// HQL like the entry query below: the where clause names the entity's attributes
					Date maxStampUpdateDate = (Date) CollectionsUtility.getFirst(POSPersister.searchFor(
							"select max(lastUpdateTime) from " + POSItemCurrentQuantitySysEntry.class.getSimpleName()
									+ " where " + createItemQuantitySysEntryWhereClause(line, config, params),
							params));
					// When no snapshot matches the key, a failure is recorded and the loop
					// continues, so every such item is reported in one pass.
					if (maxStampUpdateDate == null) {
						ResultDTO resultDTO = ResultDTO.fail();
						resultDTO.setArabicMessage("لا يوجد كمية للصنف " + line.getItem().getCode() + " : "
								+ line.getItem().getName1());
						resultDTO.setEnglishMessage("Item " + line.getItem().getCode() + " : "
								+ line.getItem().getName2() + " does not have  any available quantities");
						result.accumulate(new POSResult().failure(resultDTO));
						continue;
					}
					// Lines of invoices dated after the latest snapshot, together with
					// held-invoice lines, count against the snapshot's quantity when their key
					// equals this line's key.
					List<POSSalesInvoice> actualInvoices = PosSalesUtil.collectActualInvoiceAfterDate(config,
							salesDoc.getWarehouse(), salesDoc.getLocation(), salesDoc.getId(), maxStampUpdateDate,
							Arrays.asList(line.getItem()), result);
					actualInvoices.addAll(holdInvoices);
					String key = createKey(config, line);
					for (POSSalesInvoice invoice : actualInvoices) {
						for (POSSalesInvoiceLine deatilsLine : invoice.getDetails()) {
							if (deatilsLine.getItem() != null && ObjectChecker.areEqual(key, createKey(config, deatilsLine))) {
								invoiceLines.add(deatilsLine);
							}
						}
					}
				}
				// Any failure so far stops the task before the comparison: missing snapshots,
				// failures from the invoice collectors (which receive result), or one present
				// before the call.
				if (result.isFailed()) {
					updateProgress(1l, 1l);
					return null;
				}
				// This document's own lines join the pool so the totals include its quantities.
				invoiceLines.addAll(lines);

				// Keyed by the first line of each key; the pair holds that key's snapshot entry,
				// possibly null, and the total base quantity of all matched lines.
				Map<POSSalesInvoiceLine, Pair<POSItemCurrentQuantitySysEntry, BigDecimal>> dataMap = new HashMap<>();
				Set<String> keys = new HashSet<>();
				for (POSSalesInvoiceLine line : lines) {
					workDone += 0.2d;
					updateProgress(workDone, details.size());
					boolean added = keys.add(createKey(config, line));
					if (!added)
						continue;
					Map<String, Object> params = new HashMap<>();
					// Only the first result is used; a dimension left empty on the line adds no
					// condition, so several entries of the item may match.
					POSItemCurrentQuantitySysEntry entry = (POSItemCurrentQuantitySysEntry) CollectionsUtility
							.getFirst(POSPersister.searchFor(createItemQuantitySysEntryQuery(line, config, params),
									params));
					dataMap.put(line, new Pair<POSItemCurrentQuantitySysEntry, BigDecimal>(entry,
							totalQtyOfMatchedLines(line, invoiceLines, config)));
				}

				for (Map.Entry<POSSalesInvoiceLine, Pair<POSItemCurrentQuantitySysEntry, BigDecimal>> entry : dataMap
						.entrySet()) {
					validateQuantities(entry.getKey(), entry.getValue().getX(), entry.getValue().getY(), result);
				}
				updateProgress(1l, 1l);
				return null;
			}
		};
		NamaProgressBarDialog progressBarDialog = new NamaProgressBarDialog();
		progressBarDialog.constructNamaProgressBarDialog(task);
		progressBarDialog.headerText("validateQty");
		progressBarDialog.closeAfterTask();
		progressBarDialog.showAndWait();
		// An exception thrown inside a Task is stored on it instead of propagating, so it is read
		// back here and turned into a failure message.
		if (task.getException() != null) {
			POSResult taskResult = new POSResult();
			taskResult.failure("Could not validate quantities: {0}", task.getException().getMessage());
			result.accumulate(taskResult);
		}
	}

	/**
	 * Builds the grouping key from the item id, then '#' and the value of each dimension the
	 * config does not exclude, in the order warehouse, location, box, color, lot, revision, size.
	 * With only warehouse considered, item A in warehouse W gives 'A#W', and a missing warehouse
	 * appends the text 'null'.
	 */
	private static String createKey(POSItemQtyUpdateConfig qtyUpdateConfig, POSSalesInvoiceLine line) {
		StringBuilder key = new StringBuilder(line.getItem().getId().toString());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderWarehouse()))
			key.append("#").append(line.getWarehouse() == null ? null : line.getWarehouse().getId().toString());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLocator()))
			key.append("#").append(line.getLocation() == null ? null : line.getLocation().getId().toString());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderBox()))
			key.append("#").append(line.getBox());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderColor()))
			key.append("#").append(line.getItemDimensions().getColor());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLotId()))
			key.append("#").append(line.getItemDimensions().getLotId());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderRevisionId()))
			key.append("#").append(line.getItemDimensions().getRevisionId());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderSize()))
			key.append("#").append(line.getItemDimensions().getSize());
		return key.toString();
	}

	/**
	 * Sums the base-unit quantity of every line that matches the given line; each getBaseQty call
	 * loads the item through POSPersister.
	 */
	private static BigDecimal totalQtyOfMatchedLines(POSSalesInvoiceLine line, List<POSSalesInvoiceLine> lines,
			POSItemQtyUpdateConfig qtyUpdateConfig) {
		return NaMaMath.totalizeDecimalStream(
				lines.stream().filter(l -> areLinesMatched(qtyUpdateConfig, line, l)).map(POSQuantitiesUtils::getBaseQty));
	}

	/**
	 * Two lines match when they have the same item and agree on every dimension the config does
	 * not exclude; a null or false exclude flag means the dimension counts. Size and color are
	 * compared together with their names, and box is read from the item dimensions.
	 */
	public static boolean areLinesMatched(POSItemQtyUpdateConfig qtyUpdateConfig, POSSalesInvoiceLine l1, POSSalesInvoiceLine l2) {
		if (ObjectChecker.areNotEqual(l1.getItem(), l2.getItem()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderWarehouse())
				&& ObjectChecker.areNotEqual(l1.getWarehouse(), l2.getWarehouse()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLocator())
				&& ObjectChecker.areNotEqual(l1.getLocation(), l2.getLocation()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderSize())
				&& ObjectChecker.arePairsNotEqual(l1.getItemDimensions().getSize(), l2.getItemDimensions().getSize(),
						l1.getItemDimensions().getSizeName(), l2.getItemDimensions().getSizeName()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderColor())
				&& ObjectChecker.arePairsNotEqual(l1.getItemDimensions().getColor(), l2.getItemDimensions().getColor(),
						l1.getItemDimensions().getColorName(), l2.getItemDimensions().getColorName()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderRevisionId())
				&& ObjectChecker.areNotEqual(l1.getItemDimensions().getRevisionId(), l2.getItemDimensions().getRevisionId()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLotId())
				&& ObjectChecker.areNotEqual(l1.getItemDimensions().getLotId(), l2.getItemDimensions().getLotId()))
			return false;
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderBox())
				&& ObjectChecker.areNotEqual(l1.getItemDimensions().getBox(), l2.getItemDimensions().getBox()))
			return false;
		return true;
	}

	/**
	 * A register that names its own config id wins over the POS configuration's config. The result
	 * is null when there is no POS configuration and the register names none.
	 */
	public static POSItemQtyUpdateConfig qtyUpdateConfig() {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();
		POSItemQtyUpdateConfig qtyUpdateConfig = posConfig == null ? null : (POSItemQtyUpdateConfig) new POSItemQtyUpdateConfig().fromReference(posConfig.getItemQtyUpdateConfig());
		if (register != null && ObjectChecker.isNotEmptyOrNull(register.getPosItemQtyUpdateConfigId()))
			qtyUpdateConfig = POSPersister.findByID(POSItemQtyUpdateConfig.class, register.getPosItemQtyUpdateConfigId());
		return qtyUpdateConfig;
	}

	/**
	 * Fetches the snapshot entries themselves with the same where clause as the
	 * max(lastUpdateTime) lookup, so both queries see the same rows.
	 */
	private static String createItemQuantitySysEntryQuery(POSSalesInvoiceLine line, POSItemQtyUpdateConfig qtyUpdateConfig,
			Map<String, Object> params) {
		String whereClause = createItemQuantitySysEntryWhereClause(line, qtyUpdateConfig, params);
		return "from ".concat(POSItemCurrentQuantitySysEntry.class.getSimpleName()).concat(" where ").concat(whereClause);
	}

	/**
	 * Always filters by item id. Each other dimension is added only when the config considers it
	 * and the line has a value, so an empty value widens the match instead of requiring empty. For
	 * example, a considered color that is blank on the line adds no color condition. The named
	 * parameters go into params for the caller's search.
	 */
	private static String createItemQuantitySysEntryWhereClause(POSSalesInvoiceLine line, POSItemQtyUpdateConfig qtyUpdateConfig,
			Map<String, Object> params) {
		StringBuilder query = new StringBuilder("item.id = :itemId");
		params.put("itemId", line.getItem().getId());
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderWarehouse()) && line.getWarehouse() != null) {
			query.append(" and warehouse.id = :warehouseId");
			params.put("warehouseId", line.getWarehouse() == null ? null : line.getWarehouse().getId());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLocator()) && line.getLocation() != null) {
			query.append(" and location.id = :locatorId");
			params.put("locatorId", line.getLocation() == null ? null : line.getLocation().getId());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderBox())
				&& ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getBox())) {
			query.append(" and specificDimensions.box = :box");
			params.put("box", line.getItemDimensions().getBox());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderColor())
				&& ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getColor())) {
			query.append(" and specificDimensions.color = :color");
			params.put("color", line.getItemDimensions().getColor());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderLotId())
				&& ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getLotId())) {
			query.append(" and specificDimensions.lotId = :lotId");
			params.put("lotId", line.getItemDimensions().getLotId());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderRevisionId())
				&& ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getRevisionId())) {
			query.append(" and specificDimensions.revisionId = :revisionId");
			params.put("revisionId", line.getItemDimensions().getRevisionId());
		}
		if (ObjectChecker.isFalseOrNull(qtyUpdateConfig.isDoNotConsiderSize())
				&& ObjectChecker.isNotEmptyOrNull(line.getItemDimensions().getSize())) {
			query.append(" and specificDimensions.size =:size");
			params.put("size", line.getItemDimensions().getSize());
		}
		return query.toString();
	}

	private static void validateQuantities(POSSalesInvoiceLine line, POSItemCurrentQuantitySysEntry itemCurrentQuantitySysEntry,
			BigDecimal quatity, POSResult result) {
		if ((itemCurrentQuantitySysEntry != null && itemCurrentQuantitySysEntry.getCurrentQty().compareTo(quatity) >= 0))
			return;
		BigDecimal requiredQty = getBaseQty(line);
		BigDecimal soldQty = quatity.subtract(requiredQty);
		POSResult entryResult = new POSResult();
		BigDecimal availableQty = itemCurrentQuantitySysEntry == null ? BigDecimal.ZERO
				: itemCurrentQuantitySysEntry.getCurrentQty().subtract(soldQty);
		String msg = "Insufficient quantity for item {0}. required quantity {1}. available quantity {2}";
		entryResult.failure(msg, line.getItem().getCode(), requiredQty, availableQty);
		result.accumulate(entryResult);
	}

	/**
	 * Converts the line quantity to the item's base unit. It is returned unchanged when the line's
	 * unit is the base unit, otherwise multiplied by the rate from POSSalesPriceUtil, so 2 of a
	 * unit with rate 12 gives 24. The item is reloaded by id and must exist in the persister.
	 */
	private static BigDecimal getBaseQty(POSSalesInvoiceLine line) {
		POSItem item = POSPersister.findByID(POSItem.class, line.getItem().getId());
		if (ObjectChecker.areEqual(line.getQty().getUom().getId(), item.fetchBaseUnitId()))
			return line.getQty().getValue();
		return POSSalesPriceUtil.calcRateToBase(item.getUnits(), line.getQty().getUom()).multiply(line.getQty().getValue());
	}
}

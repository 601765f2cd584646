/*
 * Caches sales-price lookup results in one shared concurrent map, keyed by a string built from the
 * pricing context of a sales line and its document. addEntryToCache and searchForPrice both derive
 * the key through createKey, so a lookup hits only when every part of that context matches what
 * was stored. The line quantity is then handed to the stored object to pick a result. clearCache
 * empties this map together with the item unit-price cache.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class POSPricesCachingUtil {

	public static Map<String, PosPriceCachedObject> priceEntries = new ConcurrentHashMap<>();

	public static void clearCache() {
		priceEntries.clear();
		POSItem.clearUnitPriceCache();
	}

	public static void addEntryToCache(AbsPOSSalesLine line, AbsPOSSales posSales,
			POSItemSalesPriceResDetail posItemSalesPriceResDetail) {
		// A setting of "1", after trimming, turns off storing only; searchForPrice still reads
		// entries already in the map.
		String str = POSGeneralSettings.getStopPricesCaching();
		if (ObjectChecker.isNotEmptyOrNull(str) && ObjectChecker.areEqual(str.trim(), "1"))
			return;
		String key = createKey(line, posSales);
		// The quantity travels with the key, and searchForPrice later passes the line quantity to
		// findApprPriceResDetail on the same stored object.
		PosPriceCachedObject.appendOrCreate(line.getQty().getValue(), key, posItemSalesPriceResDetail);
		POSResourcesUtil.clearSomeCachedObjectsIfNeeded();
	}

	private static String createKey(AbsPOSSalesLine line, AbsPOSSales posSales) {
		// The item code starts the key only when no item entity is attached; otherwise the item's
		// ID is appended further on.
		String key = line.getItem() == null ? line.getItemCode() : "";
		POSMasterFile customerClass = posSales.getCustomer() == null ? null : posSales.getCustomer().getCustomerClass();
		// Null master files are skipped, so a document without a customer gets neither a customer
		// nor a customer-class segment after the yyyyMMdd pricing day.
		key = key + constructPriceCacheKey(toLocalDate(posSales.fetchPricingDate()), line.getItem(),
				posSales.getCustomer(), customerClass, posSales.getPosInvoiceClassification(),
				posSales.getPriceClassifier1(), posSales.getPriceClassifier2(), posSales.getPriceClassifier3(),
				posSales.getPriceClassifier4(), posSales.getPriceClassifier5(), line.getQty().getUom());
		key += constructPriceCacheKey(line.getItemDimensions().getRevisionId(),
				line.getItemDimensions().getColor(), line.getItemDimensions().getSize(),
				ServerStringUtils.toUUIDStr(posSales.getSubsidiaryID()), posSales.getSubsidiaryType());
		return key;
	}

	private final static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd");

	private static LocalDate toLocalDate(Date date) {
		// Uses the system default zone, so the key holds the local calendar day of the pricing
		// date.
		return LocalDate.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	private static String constructPriceCacheKey(LocalDate pricingDay, POSMasterFile... files) {
		String key = dateFormat.format(pricingDay);
		for (POSMasterFile f : files) {
			if (f == null)
				continue;
			// Each present file adds "_#_" plus its ID with hyphens removed.
			key += "_#_" + f.getId().toString().replace("-", "");
		}
		return key;
	}

	private static String constructPriceCacheKey(String... files) {
		String key = "";
		for (String f : files) {
			if (ObjectChecker.isNotEmptyOrNull(f)) {
				key += "_#_" + f;
			}
		}
		return key;
	}

	public static POSItemSalesPriceResDetail searchForPrice(AbsPOSSalesLine line, AbsPOSSales posSales) {
		// A miss returns null; a hit refreshes the cached object's date before the quantity-based
		// pick.
		PosPriceCachedObject posPriceCachedObject = priceEntries.get(createKey(line, posSales));
		if (posPriceCachedObject == null)
			return null;
		POSResourcesUtil.updatePosCachedObjDate(posPriceCachedObject);
		return posPriceCachedObject.findApprPriceResDetail(line.getQty().getValue());
	}
}

package com.alrito.pos.util;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.MoneyEffectType;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.SafeBigDecimal;
import com.alrito.common.utilities.SimpleEntry;
import com.alrito.contracts.common.dtos.ListOfGenericValues;
import com.alrito.contracts.common.dtos.config.DTOGlobalConfig;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.invoicing.IDTOInvoiceLine;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGlobalConfigInfo;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceLineMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxEffectOnDiscount;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.commonbasic.enums.TaxApplyType;
import com.alrito.modules.commonbasic.enums.TaxLocation;
import com.alrito.modules.commonbasic.enums.TaxLocation2;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/**
 * Handles the way the money is calculated: This handles some given equations like "The totalFor each
 * money effect" The money effect main called tax1 , tax2 , discount1 ....
 */
public class POSMoneyUtils {

	/**
	 * Scale used to round a line total (unit price times quantity) and to round percentage-based
	 * effect values; it is also the lower bound that getPercentageScale applies to the configured
	 * percentage scale.
	 */
	public static Integer fractionalDecimalPlaces = 2;
	public static Integer displayDecimalPlaces = 2;

	/**
	 * Passes no extra items and taxable = true, so taxes are cleared only when the register stops
	 * taxes or when a free line falls under the no-taxes-for-free-item setting.
	 */
	public static ListOfGenericValues applyLinePricesInMoney(ListOfGenericValues genericValues,
			List details, DTOInvoiceMoney money, Date valueDate, String entityType) {
		return applyLinePricesInMoney(genericValues, details, null, money, true, valueDate,
				entityType);
	}

	/**
	 * Sums, over the given lines, the base amount that effectType is computed on for each line; no
	 * effect is applied and the lines' money is not recalculated. The tax configuration of each
	 * line merges the POS config tax plan with the item's plan, and the effect chain is rebuilt
	 * from the line's current price, so the afterValues it reads are whatever the last calculation
	 * stored.
	 */
	public static BigDecimal calculateTotalFor(MoneyEffectType effectType,
			List<AbsPOSSalesLine> lines, AbsPOSSales doc) {
		BigDecimal total = BigDecimal.ZERO;
		EntityReferenceData legalEntity =
				POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();
		DTOTaxPlan headerTaxPlan = POSResourcesUtil.fetchPosConfigDtoTaxPlan();
		DTOGlobalConfigInfo info = POSResourcesUtil.fetchGlobalConfig().getInfo();
		String entityType = doc.calcNamaEntityType();
		for (AbsPOSSalesLine line : lines) {
			DTOTaxConfiguration taxConfiguration = DTOTaxPlan.fetchTaxConfiguration(headerTaxPlan,
					POSResourcesUtil
							.fetchItemDtoTaxPlanFrom(line == null ? null : line.getItem()),
					legalEntity, doc.getValueDate(), info, entityType);
			DTOInvoiceLineMoney price = line.fetchPrice();
			if (price == null) {
				price = line.getPrice();
			}
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects =
					sortEffects(price, taxConfiguration);
			// The line price is the fallback running total; it stays in use when effectType is the
			// first entry in the chain or is not in the chain at all.
			BigDecimal previous = price.getPrice();
			for (int i = 0; i < effects.size(); i++) {
				if (!ObjectChecker.areEqual(effects.get(i).getKey(), effectType)) {
					continue;
				}
				// The running total before an effect is the afterValue of the entry just before
				// it. For example, in a chain Discount1, Discount2, ... the running total for
				// Discount2 is Discount1's afterValue.
				if (i > 0) {
					previous = effects.get(i - 1).getValue().getAfterValue();
				}
				break;
			}
			IDTOInvoiceLine dto = line;
			// The private overload may replace this running total with a configured base location,
			// for example the line price or another effect's value.
			total = total.add(calculateTotalFor(effectType, previous, effects, price.getPrice(),
					price.getCustom(), dto.unitQuantity(), taxConfiguration, dto));
		}
		return total;
	}

	@SuppressWarnings("unchecked")
	private static ListOfGenericValues applyLinePricesInMoney(ListOfGenericValues genericValues,
			List details, List newItems, DTOInvoiceMoney money, Boolean taxable, Date valueDate,
			String entityType) {
		if (newItems != null) {
			details.addAll(newItems);
		}
		// Untaxed sales clear the invoice-level Tax3 and Tax4 percentages here, while Tax1 and
		// Tax2 are cleared on each line in the loop below.
		if (ObjectChecker.isFalse(taxable) || POSResourcesUtil.registerStopsTaxes()) {
			money.setTax3Per(BigDecimal.ZERO);
			money.setTax4Per(BigDecimal.ZERO);
		}
		DTOGlobalConfigInfo globalConfigInfo = POSResourcesUtil.fetchGlobalConfig().getInfo();
		DTOTaxPlan headerTaxPlan = POSResourcesUtil.fetchPosConfigDtoTaxPlan();
		EntityReferenceData legalEntity =
				POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();
		// updateLineMoney adds each line into money's totals, so the accumulators must be cleared
		// before the loop; otherwise a second run over the same lines would count them twice.
		money.resetAccumualtingValues();
		for (int i = 0; i < details.size(); i++) {

			IDTOInvoiceLine dto = (IDTOInvoiceLine) details.get(i);
			DTOInvoiceLineMoney price = dto.getPrice();
			// A line without a price gets a fresh DTOInvoiceLineMoney, so the steps below never
			// see a null price.
			if (price == null) {
				dto.setPrice(price = new DTOInvoiceLineMoney());
			}
			// Fill the money fields that are null
			price.updateNulls();
			// True only when the line is free and the global config says free items carry no
			// taxes.
			boolean freeLineWithNotAllowedTaxes =
					ObjectChecker.isTrue(dto.isFreeLine()) && ObjectChecker
							.isTrue(globalConfigInfo.getNoTaxesForFreeItem());
			if (ObjectChecker.isFalse(taxable) || freeLineWithNotAllowedTaxes
					|| POSResourcesUtil.registerStopsTaxes()) {
				// maxNormalPercent is cleared as well as percentage because applyEffects reads
				// maxNormalPercent, not percentage, for tax effects.
				price.getTax1().setPercentage(BigDecimal.ZERO);
				price.getTax1().setMaxNormalPercent(BigDecimal.ZERO);
				price.getTax2().setPercentage(BigDecimal.ZERO);
				price.getTax2().setMaxNormalPercent(BigDecimal.ZERO);
			}

			// Only AbsPOSSalesLine lines contribute an item tax plan; any other line type gets
			// only the header tax plan.
			DTOTaxPlan lineTaxPlan = POSResourcesUtil
					.fetchItemDtoTaxPlanFrom(dto instanceof AbsPOSSalesLine
							? ((AbsPOSSalesLine) dto).getItem() : null);
			DTOTaxConfiguration taxConfiguration = DTOTaxPlan.fetchTaxConfiguration(headerTaxPlan,
					lineTaxPlan, legalEntity, valueDate, globalConfigInfo, entityType);

			updateLineMoney(money, price, dto.unitQuantity(), dto.isFreeLine(), taxConfiguration,
					dto);
			// The unit price is cleared after updateLineMoney has run, so this pass used the
			// original unit price, and any later pass over the same line sees zero.
			if (freeLineWithNotAllowedTaxes) {
				price.setUnitPrice(BigDecimal.ZERO);
			}
			dto.setPrice(price);
		}
		// Finalises the invoice after all lines have been added; updateLineMoney also calls this
		// for each line.
		money.updateInvoiceMoney();
		return genericValues;
	}

	/**
	 * Walks the ordered effects, starting from the line total, and returns the final total (the
	 * line's net value). Each effect's amount is stored in its value field, and its afterValue
	 * becomes the new running total: it is reduced by discounts and by taxes flagged as discounts,
	 * increased by other taxes, and left unchanged by taxes excluded from the total. Each step is
	 * also reported to money. For example, 100 with a 10% Discount1 gives a value of 10 and an
	 * afterValue of 90.
	 */
	private static BigDecimal applyEffects(
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects,
			DTOInvoiceMoney money, BigDecimal total, BigDecimal custom, BigDecimal qty,
			Boolean freeLine, DTOTaxConfiguration taxConfiguration, IDTOInvoiceLine line) {
		BigDecimal mainPrice = total;
		for (SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails> entry : effects) {
			DTOMoneyEffectDetails effect = entry.getValue();
			BigDecimal percentage = effect.getPercentage();
			MoneyEffectType effectType = entry.getKey();
			// Any type whose name starts with Tax uses maxNormalPercent as its rate or amount;
			// every other effect uses percentage.
			if (isTaxPercentage(effectType)) {
				percentage = effect.getMaxNormalPercent();
			}
			BigDecimal discountValue = BigDecimal.ZERO;
			if (isTaxValueNotPercentage(effectType, taxConfiguration)) {
				discountValue = calcEffectByValueNotPercentage(qty, percentage, effectType,
						taxConfiguration);
			} else {
				discountValue = calcEffectByPercentage(effects, total, mainPrice, custom, percentage,
						effectType, qty, taxConfiguration, line);
			}

			// On a free line only taxes keep an amount; discounts, the header discount and
			// MainPrice markers become zero, so they leave the running total unchanged.
			if (ObjectChecker.isTrue(freeLine) && !isTaxPercentage(effectType)) {
				discountValue = BigDecimal.ZERO;
			}

			effect.setValue(discountValue);

			// Whether the total goes up or down depends on the effect type and the tax
			// configuration; see shouldIncludedEffectInTotal and shouldSubtract.
			if (shouldIncludedEffectInTotal(effectType, taxConfiguration)) {
				if (shouldSubtract(effectType, taxConfiguration)) {
					effect.setAfterValue(total.subtract(discountValue));
				} else {
					effect.setAfterValue(total.add(discountValue));
				}
			} else {
				effect.setAfterValue(total);
			}

			total = effect.getAfterValue();
			money.updateAccumulatingField(total, discountValue, effectType);
		}
		return total;
	}

	/**
	 * Works out a percentage effect on its base from calculateTotalFor. A tax that the price
	 * already includes is taken out of the base: base − base × 100 / (100 + p). For example, a
	 * base of 115 at 15% gives 115 − 100 = 15. Any other effect gets its amount from
	 * NaMaMath.calcPercentageValue at fractionalDecimalPlaces.
	 */
	private static BigDecimal calcEffectByPercentage(
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects, BigDecimal total,
			BigDecimal mainPrice, BigDecimal custom, BigDecimal percentage,
			MoneyEffectType effectType, BigDecimal qty, DTOTaxConfiguration taxConfiguration,
			IDTOInvoiceLine line) {
		BigDecimal totalForEffect =
				calculateTotalFor(effectType, total, effects, mainPrice, custom, qty,
						taxConfiguration, line);
		BigDecimal discountValue;
		if (isTaxIncludedInPrice(effectType, taxConfiguration)) {
			discountValue = SafeBigDecimal.n(totalForEffect)
					.subtract(SafeBigDecimal.n(totalForEffect).multiply(100).divide(
							SafeBigDecimal.n(100).add(percentage)).v()).v();
		} else {
			discountValue = NaMaMath.calcPercentageValue(totalForEffect, percentage,
					fractionalDecimalPlaces);
		}
		return discountValue;
	}

	/**
	 * A fixed-amount tax is the configured amount times the quantity, or the amount once per line
	 * when the tax is set as a value for the total. For example, an amount of 2.5 and a quantity
	 * of 4 give 10, or 2.5 for the total. A null amount counts as zero.
	 */
	private static BigDecimal calcEffectByValueNotPercentage(BigDecimal qty, BigDecimal percentage,
			MoneyEffectType effectType, DTOTaxConfiguration taxConfiguration) {
		BigDecimal qtyForTax = qty;
		if (isTaxIsValueForTotal(effectType, taxConfiguration)) {
			qtyForTax = BigDecimal.ONE;
		}
		return ObjectChecker.toZeroIfNull(percentage).multiply(qtyForTax);
	}

	/**
	 * Tells whether Tax1 to Tax4 are configured as fixed amounts rather than rates; a null type or
	 * a non-tax type gives false.
	 */
	private static boolean isTaxValueNotPercentage(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		if (effectType == null) {
			return false;
		}
		POSResourcesUtil.fetchGlobalConfig();
		switch (effectType) {
		case Tax1:
			return ObjectChecker.isTrue(taxConfiguration.getTax1IsValue());
		case Tax2:
			return ObjectChecker.isTrue(taxConfiguration.getTax2IsValue());
		case Tax3:
			return ObjectChecker.isTrue(taxConfiguration.getTax3IsValue());
		case Tax4:
			return ObjectChecker.isTrue(taxConfiguration.getTax4IsValue());
		default:
			return false;
		}
	}

	/**
	 * Tells whether a fixed-amount tax applies once per line rather than once per unit; a null
	 * type or a non-tax type gives false.
	 */
	private static boolean isTaxIsValueForTotal(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		if (effectType == null) {
			return false;
		}
		POSResourcesUtil.fetchGlobalConfig();
		switch (effectType) {
		case Tax1:
			return ObjectChecker.isTrue(taxConfiguration.getTax1ValueIsForTotal());
		case Tax2:
			return ObjectChecker.isTrue(taxConfiguration.getTax2ValueIsForTotal());
		case Tax3:
			return ObjectChecker.isTrue(taxConfiguration.getTax3ValueIsForTotal());
		case Tax4:
			return ObjectChecker.isTrue(taxConfiguration.getTax4ValueIsForTotal());
		default:
			return false;
		}
	}

	/**
	 * Tells whether the price already contains the tax. Tax1 reads the unsuffixed priceIncludesTax
	 * flag, and Tax2 to Tax4 read their numbered flags. Any non-tax type gives false.
	 */
	private static boolean isTaxIncludedInPrice(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		if (ObjectChecker.isAnyEqualToFirst(effectType, MoneyEffectType.Tax1, MoneyEffectType.Tax2,
				MoneyEffectType.Tax3, MoneyEffectType.Tax4)) {
			switch (effectType) {
			case Tax1:
				return ObjectChecker.isTrue(taxConfiguration.getPriceIncludesTax());
			case Tax2:
				return ObjectChecker.isTrue(taxConfiguration.getPriceIncludesTax2());
			case Tax3:
				return ObjectChecker.isTrue(taxConfiguration.getPriceIncludesTax3());
			case Tax4:
				return ObjectChecker.isTrue(taxConfiguration.getPriceIncludesTax4());
			default:
				return ObjectChecker.isTrue(taxConfiguration.getPriceIncludesTax());
			}
		}
		return false;
	}

	/**
	 * Chooses the base amount an effect is computed on. First, a line that overrides the total for
	 * this effect supplies it. Next, a discount with a configured apply type reads its base
	 * location, minus the taxes that discount is set to consider. A discount without an apply
	 * type, and any other non-tax effect, uses the running total. A tax reads the location given
	 * by its apply type; its position in the chain comes from a separate location setting.
	 */
	private static BigDecimal calculateTotalFor(MoneyEffectType effectType, BigDecimal currentTotal,
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects, BigDecimal mainPrice,
			BigDecimal custom, BigDecimal qty, DTOTaxConfiguration taxConfiguration,
			IDTOInvoiceLine line) {
		if (line != null && line.customTotalFor(effectType)) {
			return line.totalFor(effectType, currentTotal, effects, mainPrice, taxConfiguration);
		}
		if (isDiscount(effectType) && ObjectChecker.isNotEmptyOrNull(getDiscountApplyOn(effectType))) {
			BigDecimal totalFromLocation = getTotalFromLocation(currentTotal, effects, mainPrice,
					custom, getDiscountApplyOn(effectType));
			// subtract the taxes whose considerTax option is true for this discount
			totalFromLocation =
					addOrSubtractTaxesForDiscount(effects, effectType, totalFromLocation, qty,
							mainPrice, custom, taxConfiguration, line);
			return totalFromLocation;
		}
		if (!isTaxPercentage(effectType)) {
			return currentTotal;
		}
		TaxLocation location = calcTaxLocation(effectType, taxConfiguration);

		return getTotalFromLocation(currentTotal, effects, mainPrice, custom,
				ObjectChecker.toStringOrEmpty(location));
	}


	/**
	 * Lowers a discount's base by each of Tax1 to Tax4 that the global config flags for that
	 * discount; despite the name, it only subtracts. For example, a base of 115 with an included
	 * 15% Tax1 marked for consideration leaves 100. The header discount has no such settings, so
	 * its base is returned unchanged.
	 */
	private static BigDecimal addOrSubtractTaxesForDiscount(
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects,
			MoneyEffectType effectType, BigDecimal totalFromLocation, BigDecimal qty,
			BigDecimal mainParice, BigDecimal custom, DTOTaxConfiguration taxConfiguration,
			IDTOInvoiceLine line) {
		DTOTaxEffectOnDiscount effectOnDiscount = calcTaxEffectOnDiscount(effectType);
		if (effectOnDiscount == null) {
			return totalFromLocation;
		}
		totalFromLocation = considerTax(effects, totalFromLocation, MoneyEffectType.Tax1,
				effectOnDiscount.getConsiderTax1(), qty, mainParice, custom, taxConfiguration, line);
		totalFromLocation = considerTax(effects, totalFromLocation, MoneyEffectType.Tax2,
				effectOnDiscount.getConsiderTax2(), qty, mainParice, custom, taxConfiguration, line);
		totalFromLocation = considerTax(effects, totalFromLocation, MoneyEffectType.Tax3,
				effectOnDiscount.getConsiderTax3(), qty, mainParice, custom, taxConfiguration, line);
		totalFromLocation = considerTax(effects, totalFromLocation, MoneyEffectType.Tax4,
				effectOnDiscount.getConsiderTax4(), qty, mainParice, custom, taxConfiguration, line);
		return totalFromLocation;
	}

	/**
	 * The tax is computed here as it would be in the chain, using its maxNormalPercent. For a
	 * percentage tax, totalFromLocation is used only when the tax's own apply location does not
	 * resolve.
	 */
	private static BigDecimal considerTax(
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects,
			BigDecimal totalFromLocation, MoneyEffectType taxEffect, Boolean option, BigDecimal qty,
			BigDecimal mainPrice, BigDecimal custom, DTOTaxConfiguration taxConfiguration,
			IDTOInvoiceLine line) {
		if (ObjectChecker.isFalseOrNull(option)) {
			return totalFromLocation;
		}

		DTOMoneyEffectDetails tax = findEffect(effects, taxEffect);
		BigDecimal taxValue;
		if (isTaxValueNotPercentage(taxEffect, taxConfiguration)) {
			taxValue = calcEffectByValueNotPercentage(qty, tax.getMaxNormalPercent(), taxEffect,
					taxConfiguration);
		} else {
			taxValue = calcEffectByPercentage(effects, totalFromLocation, mainPrice, custom,
					tax.getMaxNormalPercent(), taxEffect, qty, taxConfiguration, line);
		}

		return totalFromLocation.subtract(taxValue);
	}

	/**
	 * Returns the first entry with the given key; if the type is not in the chain, Optional.get
	 * throws NoSuchElementException, so a tax a discount considers must have a place in that
	 * chain.
	 */
	private static DTOMoneyEffectDetails findEffect(
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects,
			MoneyEffectType effectType) {
		return effects.stream().filter(e -> e.getKey() == effectType).findFirst().get().getValue();

	}

	/**
	 * Reads a discount's settings for which taxes to consider from the global config. It is
	 * reached only for discount types; any other type, including HeaderDiscount, gives null.
	 */
	private static DTOTaxEffectOnDiscount calcTaxEffectOnDiscount(MoneyEffectType effectType) {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		switch (effectType) {
		case Discount1:
			return config.getInfo().getDiscount1();
		case Discount2:
			return config.getInfo().getDiscount2();
		case Discount3:
			return config.getInfo().getDiscount3();
		case Discount4:
			return config.getInfo().getDiscount4();
		case Discount5:
			return config.getInfo().getDiscount5();
		case Discount6:
			return config.getInfo().getDiscount6();
		case Discount7:
			return config.getInfo().getDiscount7();
		case Discount8:
			return config.getInfo().getDiscount8();
		default:
			return null;
		}
	}

	/**
	 * Resolves a discount's configured apply type to a location name that getTotalFromLocation
	 * understands. It returns null when the type is null, is not a discount, or has no apply type
	 * set, and calculateTotalFor then uses the running total.
	 */
	public static String getDiscountApplyOn(MoneyEffectType effectType) {
		if (ObjectChecker.isEmptyOrNull(effectType)) {
			return null;
		}
		switch (effectType) {
		case Discount1:
			return convertDiscountApplyTypeToLocation(getDiscount1ApplyType());
		case Discount2:
			return convertDiscountApplyTypeToLocation(getDiscount2ApplyType());
		case Discount3:
			return convertDiscountApplyTypeToLocation(getDiscount3ApplyType());
		case Discount4:
			return convertDiscountApplyTypeToLocation(getDiscount4ApplyType());
		case Discount5:
			return convertDiscountApplyTypeToLocation(getDiscount5ApplyType());
		case Discount6:
			return convertDiscountApplyTypeToLocation(getDiscount6ApplyType());
		case Discount7:
			return convertDiscountApplyTypeToLocation(getDiscount7ApplyType());
		case Discount8:
			return convertDiscountApplyTypeToLocation(getDiscount8ApplyType());
		case HeaderDiscount:
			return convertDiscountApplyTypeToLocation(getHeaderDiscountApplyType());
		default:
			return null;
		}
	}

	/**
	 * Each of these getters reads the global config again on every call, so changes to the config
	 * take effect on the next calculation.
	 */
	private static String getDiscount1ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount1ApplyType();
	}

	private static String getDiscount2ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount2ApplyType();
	}

	private static String getDiscount3ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount3ApplyType();
	}

	private static String getDiscount4ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount4ApplyType();
	}

	private static String getDiscount5ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount5ApplyType();
	}

	private static String getDiscount6ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount6ApplyType();
	}

	private static String getDiscount7ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount7ApplyType();
	}

	private static String getDiscount8ApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getDiscount8ApplyType();
	}

	private static String getHeaderDiscountApplyType() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		return config.getInfo().getHeaderDiscountApplyType();
	}

	/**
	 * Covers Discount1 to Discount8 and HeaderDiscount; MainPrice and the taxes are not discounts
	 * here.
	 */
	private static boolean isDiscount(MoneyEffectType effectType) {
		return ObjectChecker.isAnyEqualToFirst(effectType, MoneyEffectType.Discount1,
				MoneyEffectType.Discount2, MoneyEffectType.Discount3, MoneyEffectType.Discount4,
				MoneyEffectType.Discount5, MoneyEffectType.Discount6, MoneyEffectType.Discount7,
				MoneyEffectType.Discount8, MoneyEffectType.HeaderDiscount);
	}

	/**
	 * Turns a location name into an amount: MainPrice gives the line price and Custom gives the
	 * custom equation value. A name such as "Discount2" gives that entry's afterValue, and a name
	 * such as "Tax1Value" or "HeaderDiscountValue" gives that entry's value. The first matching
	 * entry in chain order wins, and entries not yet reached in the current pass still hold what
	 * they held before. An empty or unmatched name falls back to currentTotal.
	 */
	private static BigDecimal getTotalFromLocation(BigDecimal currentTotal,
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects, BigDecimal mainPrice,
			BigDecimal custom, String location) {
		location = ObjectChecker.toStringOrEmpty(location);
		if (ObjectChecker.areEqual(location, TaxLocation.MainPrice.toString())) {
			return mainPrice;
		}
		if (ObjectChecker.areEqual(location, TaxLocation2.Custom.toString())) {
			return custom;
		}
		for (SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails> entry : effects) {
			if (ObjectChecker.areEqual(entry.getKey().toString(), location)) {
				return entry.getValue().getAfterValue();
			} else if (ObjectChecker.areEqual((entry.getKey()) + "Value", location)) {
				return entry.getValue().getValue();
			}
		}
		return currentTotal;
	}

	/**
	 * Gives a tax's base location from its apply type; a non-tax type gives null.
	 */
	private static TaxLocation calcTaxLocation(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		switch (effectType) {
		case Tax1:
			return calcLocationFromTaxApplyType(taxConfiguration.getTax1ApplyType());
		case Tax2:
			return calcLocationFromTaxApplyType(taxConfiguration.getTax2ApplyType());
		case Tax3:
			return calcLocationFromTaxApplyType(taxConfiguration.getTax3ApplyType());
		case Tax4:
			return calcLocationFromTaxApplyType(taxConfiguration.getTax4ApplyType());
		default:
			return null;
		}
	}

	/**
	 * Builds one line's effect chain in the fixed order Discount1 to Discount8; addDiscount places
	 * the header discount and the taxes around them. For example, with the default header position
	 * Discount4 and Tax1 at HeaderDiscount, the order is D1, D2, D3, D4, HeaderDiscount, Tax1, D5,
	 * D6, D7, D8.
	 */
	private static List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> sortEffects(
			DTOInvoiceLineMoney lineMoney, DTOTaxConfiguration taxConfiguration) {
		List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects = new ArrayList<>();
		addDiscount(lineMoney, effects, DiscountLocation.Discount1, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount2, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount3, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount4, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount5, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount6, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount7, taxConfiguration);
		addDiscount(lineMoney, effects, DiscountLocation.Discount8, taxConfiguration);
		return effects;
	}

	/**
	 * Appends the discount, then, if the invoice discount sits at this position, appends the
	 * header discount, the taxes placed at HeaderDiscount and the taxes placed at MainPrice. It
	 * then appends the taxes whose location matches this discount under ObjectChecker.areEqual. An
	 * empty tax location counts as HeaderDiscount.
	 */
	private static void addDiscount(DTOInvoiceLineMoney lineMoney,
			List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects,
			DiscountLocation discount, DTOTaxConfiguration taxConfiguration) {
		effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(
				MoneyEffectType.valueOf(discount.toString()), lineMoney.fetchDiscountEffect(discount)));
		DiscountLocation headerDiscointLocation = getInvoiceDiscountLocation();
		TaxLocation tax1Location = getTaxLocation(taxConfiguration.getTax1Location()),
				tax2Location = getTaxLocation(taxConfiguration.getTax2Location()),
				tax3Location = getTaxLocation(taxConfiguration.getTax3Location()),
				tax4Location = getTaxLocation(taxConfiguration.getTax4Location());
		if (ObjectChecker.areEqual(headerDiscointLocation, discount)) {
			effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(
					MoneyEffectType.HeaderDiscount, lineMoney.getHeaderDicount()));
			if (ObjectChecker.areEqual(tax1Location, TaxLocation.HeaderDiscount))
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax1,
						lineMoney.getTax1()));
			if (ObjectChecker.areEqual(tax2Location, TaxLocation.HeaderDiscount))
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax2,
						lineMoney.getTax2()));
			if (ObjectChecker.areEqual(tax3Location, TaxLocation.HeaderDiscount))
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax3,
						lineMoney.getTax3()));
			if (ObjectChecker.areEqual(tax4Location, TaxLocation.HeaderDiscount))
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax4,
						lineMoney.getTax4()));

			// The MainPrice marker carries the line price as its afterValue, so when
			// getPreviousTotal or the public calculateTotalFor read the entry before this tax,
			// they get the undiscounted price.
			if (ObjectChecker.areEqual(tax1Location, TaxLocation.MainPrice)) {
				DTOMoneyEffectDetails mainDetails = new DTOMoneyEffectDetails();
				mainDetails.setMaxNormalPercent(BigDecimal.valueOf(100));
				mainDetails.setAfterValue(lineMoney.getPrice());
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.MainPrice,
						mainDetails));
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax1,
						lineMoney.getTax1()));
			}
			if (ObjectChecker.areEqual(tax2Location, TaxLocation.MainPrice)) {
				DTOMoneyEffectDetails mainDetails = new DTOMoneyEffectDetails();
				mainDetails.setMaxNormalPercent(BigDecimal.valueOf(100));
				mainDetails.setAfterValue(lineMoney.getPrice());
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.MainPrice,
						mainDetails));
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax2,
						lineMoney.getTax2()));
			}
			if (ObjectChecker.areEqual(tax3Location, TaxLocation.MainPrice)) {
				DTOMoneyEffectDetails mainDetails = new DTOMoneyEffectDetails();
				mainDetails.setMaxNormalPercent(BigDecimal.valueOf(100));
				mainDetails.setAfterValue(lineMoney.getPrice());
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.MainPrice,
						mainDetails));
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax3,
						lineMoney.getTax3()));
			}
			if (ObjectChecker.areEqual(tax4Location, TaxLocation.MainPrice)) {
				DTOMoneyEffectDetails mainDetails = new DTOMoneyEffectDetails();
				mainDetails.setMaxNormalPercent(BigDecimal.valueOf(100));
				mainDetails.setAfterValue(lineMoney.getPrice());
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.MainPrice,
						mainDetails));
				effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax4,
						lineMoney.getTax4()));
			}
		}
		if (ObjectChecker.areEqual(tax1Location, discount))
			effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax1,
					lineMoney.getTax1()));
		if (ObjectChecker.areEqual(tax2Location, discount))
			effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax2,
					lineMoney.getTax2()));
		if (ObjectChecker.areEqual(tax3Location, discount))
			effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax3,
					lineMoney.getTax3()));
		if (ObjectChecker.areEqual(tax4Location, discount))
			effects.add(new SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>(MoneyEffectType.Tax4,
					lineMoney.getTax4()));
	}

	/**
	 * Discounts, the header discount and MainPrice markers always subtract; a tax subtracts only
	 * when it is configured as a discount, and otherwise adds.
	 */
	private static boolean shouldSubtract(MoneyEffectType type,
			DTOTaxConfiguration taxConfiguration) {
		boolean taxPercentage = isTaxPercentage(type);
		if (taxPercentage) {
			return isDiscountTax(type, taxConfiguration);
		}
		// if discount subtract, else add
		return !taxPercentage;
	}

	/**
	 * Non-tax effects always change the running total; Tax1 to Tax4 change it unless their
	 * not-included-in-total flag is true, in which case the value is recorded but afterValue
	 * equals the incoming total.
	 */
	private static boolean shouldIncludedEffectInTotal(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		if (!isTaxPercentage(effectType)) {
			return true;
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax1)) {
			return ObjectChecker.isFalseOrNull(taxConfiguration.getTax1NotIncludedInTotal());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax2)) {
			return ObjectChecker.isFalseOrNull(taxConfiguration.getTax2NotIncludedInTotal());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax3)) {
			return ObjectChecker.isFalseOrNull(taxConfiguration.getTax3NotIncludedInTotal());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax4)) {
			return ObjectChecker.isFalseOrNull(taxConfiguration.getTax4NotIncludedInTotal());
		}
		return false;
	}

	/**
	 * Reads each tax's is-discount flag from the tax configuration; a non-tax type gives false.
	 */
	private static boolean isDiscountTax(MoneyEffectType effectType,
			DTOTaxConfiguration taxConfiguration) {
		POSResourcesUtil.fetchGlobalConfig();

		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax1)) {
			return ObjectChecker.isTrue(taxConfiguration.getTax1IsDiscount());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax2)) {
			return ObjectChecker.isTrue(taxConfiguration.getTax2IsDiscount());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax3)) {
			return ObjectChecker.isTrue(taxConfiguration.getTax3IsDiscount());
		}
		if (ObjectChecker.areEqual(effectType, MoneyEffectType.Tax4)) {
			return ObjectChecker.isTrue(taxConfiguration.getTax4IsDiscount());
		}
		return false;
	}

	/**
	 * Despite the name, this is true for every effect type whose name starts with "Tax", whether
	 * it is a rate or a fixed amount; a null or empty type gives false.
	 */
	private static boolean isTaxPercentage(MoneyEffectType type) {
		if (ObjectChecker.isNotEmptyOrNull(type) && type.toString().startsWith("Tax")) {
			return true;
		}
		return false;
	}

	/**
	 * The chain position of the header discount is Discount4 unless the global config names
	 * another; enum valueOf throws IllegalArgumentException on an unknown name.
	 */
	public static DiscountLocation getInvoiceDiscountLocation() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		DiscountLocation discountLocation = DiscountLocation.Discount4;
		if (config != null && ObjectChecker.isNotEmptyOrNull(config.getDiscountLocation())) {
			discountLocation = DiscountLocation.valueOf(config.getDiscountLocation());
		}
		return discountLocation;
	}

	/**
	 * An empty tax location means HeaderDiscount, which puts the tax right after the header
	 * discount in the chain.
	 */
	public static TaxLocation getTaxLocation(String taxLocation) {
		TaxLocation location = TaxLocation.HeaderDiscount;
		if (ObjectChecker.isNotEmptyOrNull(taxLocation)) {
			location = TaxLocation.valueOf(taxLocation);
		}
		return location;
	}

	/**
	 * The invoice-level tax location comes from the global config info and defaults to
	 * HeaderDiscount; getBeforeTaxValue uses it.
	 */
	public static TaxLocation getHTaxLocation() {
		DTOGlobalConfig config = POSResourcesUtil.fetchGlobalConfig();
		TaxLocation location = TaxLocation.HeaderDiscount;
		if (config != null && ObjectChecker.isNotEmptyOrNull(config.getInfo()) && ObjectChecker
				.isNotEmptyOrNull(config.getInfo().getHTaxLocation())) {
			location = TaxLocation.valueOf(config.getInfo().getHTaxLocation());
		}
		return location;
	}

	/**
	 * An empty apply type gives HeaderDiscount; otherwise the converted name must be a TaxLocation
	 * constant for valueOf to succeed.
	 */
	private static TaxLocation calcLocationFromTaxApplyType(String taxApplyType) {
		TaxLocation location = TaxLocation.HeaderDiscount;
		if (ObjectChecker.isNotEmptyOrNull(taxApplyType)) {
			location = TaxLocation.valueOf(convertApplyTypeToLocation(taxApplyType));
		}
		return location;
	}

	/**
	 * Unlike convertApplyTypeToLocation, an empty discount apply type gives null rather than
	 * Discount8, so an unset discount works on the running total.
	 */
	private static String convertDiscountApplyTypeToLocation(String discountApplyType) {
		if (ObjectChecker.isEmptyOrNull(discountApplyType)) {
			return null;
		}
		return convertApplyTypeToLocation(discountApplyType);
	}

	/**
	 * Maps an apply type to a location name: TotalPrice gives MainPrice, AfterHeaderDiscount gives
	 * HeaderDiscount, AfterDiscountNPrice gives DiscountN, and the ...Value types give names that
	 * getTotalFromLocation resolves to an effect's value. For example, InvoiceDiscountValue gives
	 * HeaderDiscountValue. An empty or unmatched type falls back to Discount8.
	 */
	private static String convertApplyTypeToLocation(String applyOn) {
		if (ObjectChecker.isEmptyOrNull(applyOn)) {
			return TaxLocation.Discount8.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.TotalPrice, applyOn)) {
			return TaxLocation.MainPrice.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterHeaderDiscount, applyOn)) {
			return TaxLocation.HeaderDiscount.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount1Price, applyOn)) {
			return TaxLocation.Discount1.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount2Price, applyOn)) {
			return TaxLocation.Discount2.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount3Price, applyOn)) {
			return TaxLocation.Discount3.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount4Price, applyOn)) {
			return TaxLocation.Discount4.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount5Price, applyOn)) {
			return TaxLocation.Discount5.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount6Price, applyOn)) {
			return TaxLocation.Discount6.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount7Price, applyOn)) {
			return TaxLocation.Discount7.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.AfterDiscount8Price, applyOn)) {
			return TaxLocation.Discount8.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Custom, applyOn)) {
			return TaxLocation2.Custom.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount1Value, applyOn)) {
			return TaxLocation2.Discount1Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount2Value, applyOn)) {
			return TaxLocation2.Discount2Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount3Value, applyOn)) {
			return TaxLocation2.Discount3Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount4Value, applyOn)) {
			return TaxLocation2.Discount4Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount5Value, applyOn)) {
			return TaxLocation2.Discount5Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount6Value, applyOn)) {
			return TaxLocation2.Discount6Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount7Value, applyOn)) {
			return TaxLocation2.Discount7Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Discount8Value, applyOn)) {
			return TaxLocation2.Discount8Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Tax1Value, applyOn)) {
			return TaxLocation2.Tax1Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Tax2Value, applyOn)) {
			return TaxLocation2.Tax2Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Tax3Value, applyOn)) {
			return TaxLocation2.Tax3Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.Tax4Value, applyOn)) {
			return TaxLocation2.Tax4Value.toString();
		} else if (ObjectChecker.areEqual(TaxApplyType.InvoiceDiscountValue, applyOn)) {
			return TaxLocation2.HeaderDiscountValue.toString();
		} else {
			return TaxLocation.Discount8.toString();
		}
	}

	/**
	 * Returns the invoice's afterDiscountN total for the discount that the header discount follows
	 * in each chain, which is the total the header discount starts from (afterDiscount4 by
	 * default). Null money gives null.
	 */
	public static BigDecimal getBeforeHeaderDiscountTotalValue(DTOInvoiceMoney money) {
		if (money == null) {
			return null;
		}
		DiscountLocation invoiceDiscountLocation = getInvoiceDiscountLocation();
		if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount1)) {
			return money.getAfterDiscount1();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount2)) {
			return money.getAfterDiscount2();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount3)) {
			return money.getAfterDiscount3();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount4)) {
			return money.getAfterDiscount4();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount5)) {
			return money.getAfterDiscount5();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount6)) {
			return money.getAfterDiscount6();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount7)) {
			return money.getAfterDiscount7();
		} else if (ObjectChecker.areEqual(invoiceDiscountLocation, DiscountLocation.Discount8)) {
			return money.getAfterDiscount8();
		} else {
			return null;
		}
	}

	/**
	 * Finds the base for the effect named by effectId, matched without regard to case. The running
	 * total is carried through the chain as each preceding entry's afterValue and then passed to
	 * calculateTotalFor, which may replace it with a configured base location. If no entry
	 * matches, the last entry's afterValue is returned.
	 */
	public static BigDecimal getPreviousTotal(String effectId, AbsPOSSalesLine line,
			DTOTaxConfiguration taxConfiguration) {
		List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects =
				sortEffects(line.fetchPrice(), taxConfiguration);
		BigDecimal previousTotal = line.fetchPrice().getPrice();
		for (SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails> entry : effects) {
			if (entry.getKey().toString().equalsIgnoreCase(effectId)) {
				previousTotal = calculateTotalFor(entry.getKey(), previousTotal, effects,
						line.fetchPrice().getPrice(), line.fetchPrice().getCustom(),
						line.unitQuantity(), taxConfiguration, line);
				return previousTotal;
			}
			previousTotal = entry.getValue().getAfterValue();
		}
		return previousTotal;
	}

	/**
	 * Strips a field path down to an effect id. For example, "details.price.discount2.afterValue"
	 * becomes "discount2" and "details.price.tax1.value" becomes "tax1"; getPreviousTotal matches
	 * the result without regard to case.
	 */
	public static String getEffectIdFromFieldId(String fielId) {
		return fielId.replace("details.price", "").replace("afterValue", "").replace("value", "")
				.replace(".", "");
	}

	/**
	 * Returns the invoice total that the invoice-level tax starts from, chosen by getHTaxLocation:
	 * afterDiscountN for a DiscountN location, the invoice total for MainPrice, or the header
	 * discount's afterValue for HeaderDiscount. Null money gives null.
	 */
	public static BigDecimal getBeforeTaxValue(DTOInvoiceMoney money) {
		if (money == null) {
			return null;
		}
		TaxLocation invoiceTaxLocation = getHTaxLocation();
		if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount1)) {
			return money.getAfterDiscount1();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount2)) {
			return money.getAfterDiscount2();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount3)) {
			return money.getAfterDiscount3();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount4)) {
			return money.getAfterDiscount4();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount5)) {
			return money.getAfterDiscount5();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount6)) {
			return money.getAfterDiscount6();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount7)) {
			return money.getAfterDiscount7();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.Discount8)) {
			return money.getAfterDiscount8();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.MainPrice)) {
			return money.getTotal();
		} else if (ObjectChecker.areEqual(invoiceTaxLocation, TaxLocation.HeaderDiscount)) {
			return money.getHeaderDiscount().getAfterValue();
		} else {
			return null;
		}
	}

	/**
	 * Calculates one line and adds it into the invoice money. The line total is unitPrice × qty
	 * rounded to fractionalDecimalPlaces (2.5 × 4 gives 10.00), and a null quantity counts as
	 * zero. If lineMoney is null, the method returns before touching money. The caller is
	 * responsible for resetting money's accumulators first.
	 */
	public static void updateLineMoney(DTOInvoiceMoney money, DTOInvoiceLineMoney lineMoney,
			BigDecimal qty, Boolean freeLine, DTOTaxConfiguration taxConfiguration,
			IDTOInvoiceLine dto) {
		qty = NaMaMath.zeroIfNull(qty);
		if (lineMoney == null) {
			return;
		}
		lineMoney.updateNulls();
		BigDecimal currentLineTotal = NaMaMath.round(
				NaMaMath.zeroIfNull(lineMoney.getUnitPrice()).multiply(qty), fractionalDecimalPlaces);
		money.updateNulls();
		// Each line gets its own clone of the invoice header discount, so the values the chain
		// writes into it stay with this line.
		lineMoney.setHeaderDicount(money.getHeaderDiscount().cloneValue());
		// A free line does not add its price to the invoice total and does not overwrite the
		// line's stored price.
		if (ObjectChecker.isFalseOrNull(freeLine)) {
			lineMoney.setPrice(currentLineTotal);
			money.setTotal(money.getTotal().add(currentLineTotal));
		}
		List<SimpleEntry<MoneyEffectType, DTOMoneyEffectDetails>> effects =
				sortEffects(lineMoney, taxConfiguration);

		// The custom value must be set before applyEffects, because a Custom base location reads
		// it.
		BigDecimal custom = calcCustomDisc(dto);
		dto.getPrice().setCustom(custom);
		lineMoney.setCustom(custom);
		BigDecimal netValue = applyEffects(effects, money, currentLineTotal, custom, qty, freeLine,
				taxConfiguration, dto);
		// For a free line, the line total is taken back out of the net value and the invoice's
		// accumulated after-discount and after-tax figures, so only its taxes remain. For example,
		// a free line of 10.00 whose chain ends at 11.50 adds a net value of 1.50.
		if (ObjectChecker.isTrue(freeLine)) {
			netValue = netValue.subtract(currentLineTotal);
			lineMoney.getDiscount1().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount2().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount3().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount4().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount5().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount6().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount7().setAfterValue(BigDecimal.ZERO);
			lineMoney.getDiscount8().setAfterValue(BigDecimal.ZERO);
			money.setAfterDiscount1(money.getAfterDiscount1().subtract(currentLineTotal));
			money.setAfterDiscount2(money.getAfterDiscount2().subtract(currentLineTotal));
			money.setAfterDiscount3(money.getAfterDiscount3().subtract(currentLineTotal));
			money.setAfterDiscount4(money.getAfterDiscount4().subtract(currentLineTotal));
			money.setAfterDiscount5(money.getAfterDiscount5().subtract(currentLineTotal));
			money.setAfterDiscount6(money.getAfterDiscount6().subtract(currentLineTotal));
			money.setAfterDiscount7(money.getAfterDiscount7().subtract(currentLineTotal));
			money.setAfterDiscount8(money.getAfterDiscount8().subtract(currentLineTotal));
			money.setAfterTaxValue(money.getAfterTaxValue().subtract(currentLineTotal));
			money.setAfterHTaxValue(money.getAfterHTaxValue().subtract(currentLineTotal));
			money.updateInvoiceMoney();
		}
		lineMoney.setNetValue(netValue);
		money.setNetValue(money.getNetValue().add(netValue));
		money.updateInvoiceMoney();
	}



	/**
	 * Computes the line's custom amount by running a configured SQL equation; the register's
	 * equation takes priority over the POS config's. A blank equation gives zero. Each :paramId
	 * placeholder is replaced with the line's value as text, so a null value appears as the text
	 * null. A line reaching a substitution must be an AbsPOSSalesLine, or the cast fails. The
	 * statement's result is cast to BigDecimal.
	 */
	private static BigDecimal calcCustomDisc(IDTOInvoiceLine dto) {
		String customEquation = (String) ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getCustomPriceQuery(),
				POSResourcesUtil.fetchPOSConfig().getCustomPriceQuery());
		if (ObjectChecker.isBlankOrNull(customEquation)) {
			return BigDecimal.ZERO;
		}
		for (String paramId : salesParamsList) {
			if (!customEquation.contains(paramId)) {
				continue;
			}
			customEquation = customEquation.replace(":" + paramId,
					"" + salesLineParams(paramId).apply((AbsPOSSalesLine) dto));
		}
		return (BigDecimal) POSPersister.runPreparedStatement(customEquation).getY();
	}

	/**
	 * Placeholder names substituted into the custom equation, in this order; salesLineParams
	 * registers a getter for every name listed.
	 */
	private static final List<String> salesParamsList = Arrays.asList("qtyValue", "unitPrice",
			"totalPrice", "discount1Percent", "discount1Value", "afterDisc1", "discount2Percent",
			"discount2Value", "afterDisc2", "discount3Percent", "discount3Value", "afterDisc3",
			"discount4Percent", "discount4Value", "afterDisc4", "discount5Percent", "discount5Value",
			"afterDisc5", "discount6Percent", "discount6Value", "afterDisc6", "discount7Percent",
			"discount7Value", "afterDisc7", "discount8Percent", "discount8Value", "afterDisc8",
			"tax1Percent", "tax1Value", "afterTax1", "tax2Percent", "tax2Value", "afterTax2",
			"headerDiscPercent", "headerDiscValue", "netPrice");

	/**
	 * Filled with all getters on the first lookup and reused after that.
	 */
	private static HashMap<String, Function<AbsPOSSalesLine, Object>> salesLineParams =
			new HashMap<>();

	/**
	 * While the map is empty, the first call fills it with every getter and then answers the
	 * lookup; later calls only look up. An id not in the map gives null.
	 */
	private static Function<AbsPOSSalesLine, Object> salesLineParams(String paramId) {
		if (ObjectChecker.isNotEmptyOrNull(salesLineParams)) {
			return salesLineParams.get(paramId);
		}
		salesLineParams.put("qtyValue", l -> l.getQty().getValue());
		salesLineParams.put("unitPrice", l -> l.getUnitPrice());
		salesLineParams.put("totalPrice", l -> l.getTotalPrice());
		salesLineParams.put("discount1Percent", l -> l.getDiscount1().getPercentage());
		salesLineParams.put("discount1Value", l -> l.getDiscount1().getValue());
		salesLineParams.put("afterDisc1", l -> l.getAfterDisc1());
		salesLineParams.put("discount2Percent", l -> l.getDiscount2().getPercentage());
		salesLineParams.put("discount2Value", l -> l.getDiscount2().getValue());
		salesLineParams.put("afterDisc2", l -> l.getAfterDisc2());
		salesLineParams.put("discount3Percent", l -> l.getDiscount3().getPercentage());
		salesLineParams.put("discount3Value", l -> l.getDiscount3().getValue());
		salesLineParams.put("afterDisc3", l -> l.getAfterDisc3());
		salesLineParams.put("discount4Percent", l -> l.getDiscount4().getPercentage());
		salesLineParams.put("discount4Value", l -> l.getDiscount4().getValue());
		salesLineParams.put("afterDisc4", l -> l.getAfterDisc4());
		salesLineParams.put("discount5Percent", l -> l.getDiscount5().getPercentage());
		salesLineParams.put("discount5Value", l -> l.getDiscount5().getValue());
		salesLineParams.put("afterDisc5", l -> l.getAfterDisc5());
		salesLineParams.put("discount6Percent", l -> l.getDiscount6().getPercentage());
		salesLineParams.put("discount6Value", l -> l.getDiscount6().getValue());
		salesLineParams.put("afterDisc6", l -> l.getAfterDisc6());
		salesLineParams.put("discount7Percent", l -> l.getDiscount7().getPercentage());
		salesLineParams.put("discount7Value", l -> l.getDiscount7().getValue());
		salesLineParams.put("afterDisc7", l -> l.getAfterDisc7());
		salesLineParams.put("discount8Percent", l -> l.getDiscount8().getPercentage());
		salesLineParams.put("discount8Value", l -> l.getDiscount8().getValue());
		salesLineParams.put("afterDisc8", l -> l.getAfterDisc8());
		salesLineParams.put("tax1Percent", l -> l.getTax1().getPercentage());
		salesLineParams.put("tax1Value", l -> l.getTax1().getValue());
		salesLineParams.put("afterTax1", l -> l.getAfterTax1());
		salesLineParams.put("tax2Percent", l -> l.getTax2().getPercentage());
		salesLineParams.put("tax2Value", l -> l.getTax2().getValue());
		salesLineParams.put("afterTax2", l -> l.getAfterTax2());
		salesLineParams.put("headerDiscPercent", l -> l.getHeaderDicount().getPercentage());
		salesLineParams.put("headerDiscValue", l -> l.getHeaderDicount().getValue());
		salesLineParams.put("netPrice", l -> l.getNetPrice());
		return salesLineParams.get(paramId);
	}

	/**
	 * Caches the scale for percentages once it is computed; it can be set back to null to force a
	 * fresh read of the config.
	 */
	public static Integer percentageScale = null;

	/**
	 * Uses the configured percentage scale, but never less than fractionalDecimalPlaces, and falls
	 * back to 2 when nothing is configured. For example, a configured 4 gives 4 and a configured 1
	 * gives 2. The result is cached, so later changes to the config are ignored.
	 */
	public static int getPercentageScale() {
		if (percentageScale != null) {
			return percentageScale;
		}
		DTOGlobalConfig globalCOnfig = POSResourcesUtil.fetchGlobalConfig();
		if (globalCOnfig != null && globalCOnfig.getInfo() != null
				&& globalCOnfig.getInfo().getPercentageFractionalDecimalPlaces() != null) {
			return percentageScale = NaMaMath.max(globalCOnfig.getInfo().getPercentageFractionalDecimalPlaces(),
					fractionalDecimalPlaces);
		} else {
			return percentageScale = 2;
		}
	}

}

package com.alrito.pos.util;

import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.DiscountType;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.commonbasic.enums.TaxApplyType;
import com.alrito.modules.commonbasic.enums.TaxLocation;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class POSSalesPriceUtil {

	// Walks the eight discount levels of one request line, applying each level's discount lines
	// and the configured taxes to the running price.
	private static class DiscountCalculator {

		private HashMap<DiscountLocation, List<POSItemDiscountLine>> discountsMap;
		private POSItemSalesPriceReq itemPriceFromDTOReq;
		private int index;

		private List<BigDecimal> minDiscounts;
		private List<BigDecimal> defaultDiscounts;
		private List<BigDecimal> maxDiscounts;
		private List<BigDecimal> maxNormalDiscounts;
		private List<POSSalesDiscountResultUnit> discounts;
		private List<BigDecimal> prices;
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

		/**
		 * A null price is treated as zero. Every per-level list is filled with eight entries
		 * because later code only calls set(index, ...), using indexes 0 to 7 for Discount1 to
		 * Discount8.
		 */
		public DiscountCalculator(POSItemSalesPriceReq itemPriceReq, int index, BigDecimal price, boolean useDiscounts) {
			this.discountsMap = new HashMap<>();
			this.itemPriceFromDTOReq = itemPriceReq;
			this.index = index;
			this.startPrice = ObjectChecker.toZeroIfNull(price);
			this.currentPrice = startPrice;
			this.useDiscounts = useDiscounts;

			minDiscounts = new ArrayList<>();
			maxDiscounts = new ArrayList<>();
			defaultDiscounts = new ArrayList<>();
			maxNormalDiscounts = new ArrayList<>();
			discountsMap.put(DiscountLocation.Discount1, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount2, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount3, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount4, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount5, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount6, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount7, new ArrayList<>());
			discountsMap.put(DiscountLocation.Discount8, new ArrayList<>());

			prices = new ArrayList<>();
			discounts = new ArrayList<>();

			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);
			minDiscounts.add(BigDecimal.ZERO);

			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);
			maxDiscounts.add(BigDecimal.ZERO);

			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);
			maxNormalDiscounts.add(BigDecimal.ZERO);

			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);
			defaultDiscounts.add(BigDecimal.ZERO);

			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());
			discounts.add(new POSSalesDiscountResultUnit());

			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);
			prices.add(BigDecimal.ZERO);

			resetMinAndMax();
		}

		private void resetMinAndMax() {
			currentMaxPrice = currentPrice;
			currentMinPrice = currentPrice;
			currentDefaultPrice = currentPrice;
		}

		public void calculateDiscountsBeforeHeader(DTOTaxConfiguration taxConfiguration) {
			// This replaces the empty per-level lists built in the constructor. The index must be
			// a valid position in the request's details.
			discountsMap = readDiscountLines(useDiscounts,
					(POSSalesPriceReqDetail) itemPriceFromDTOReq.getDetails().get(index), this.itemPriceFromDTOReq,
					startPrice);
			this.calculateDiscounts(true, taxConfiguration);
		}

		public static List<DiscountLocation> discountLocationList() {
			// This order sets the order in which levels are processed, and it must match
			// toArrayIndex.
			return Arrays.asList(DiscountLocation.Discount1, DiscountLocation.Discount2, DiscountLocation.Discount3,
					DiscountLocation.Discount4, DiscountLocation.Discount5, DiscountLocation.Discount6,
					DiscountLocation.Discount7, DiscountLocation.Discount8);
		}

		// beforeHeader selects whether the discounts calculated here are the ones
		// that happen before or after the header discount
		private void calculateDiscounts(boolean beforeHeader, DTOTaxConfiguration taxConfiguration) {
			List<DiscountLocation> locations = discountLocationList();

			// The counter advances before the skip so that i always equals toArrayIndex(location),
			// even for levels this pass leaves out.
			int i = -1;
			for (DiscountLocation location : locations) {
				i++;
				if (beforeHeader != beforeHeaderDiscount(location))
					continue;

				List<POSItemDiscountLine> locationLines = discountsMap.get(location);

				if (ObjectChecker.isEmptyOrNull(locationLines)) {
					applyUserDiscountToAllValues(i);
				} else
					for (POSItemDiscountLine sysLine : locationLines) {
						recalcDiscount(i, sysLine);
					}

				// Order matters: the chosen discount first lowers currentPrice, resetMinAndMax
				// then starts the next level's min, max and default prices from that result, and
				// only then is a tax placed at this level applied, so it sees the discounted
				// price.
				assignAppropiateDiscount(location);
				resetMinAndMax();
				// TaxLocation must have a constant with the same name as every DiscountLocation,
				// or valueOf throws IllegalArgumentException.
				applyTaxIfNeeded(TaxLocation.valueOf(location.toString()), taxConfiguration);
			}
		}

		public static TaxLocation getTaxLocation(String taxLocation) {
			// An empty location maps to HeaderDiscount, which never matches any of the eight
			// levels in calculateDiscounts.
			if (ObjectChecker.isEmptyOrNull(taxLocation))
				return TaxLocation.HeaderDiscount;
			return TaxLocation.valueOf(taxLocation);
		}

		private void applyTaxIfNeeded(TaxLocation currentLocation, DTOTaxConfiguration taxConfiguration) {
			TaxLocation tax1Location = getTaxLocation(taxConfiguration.getTax1Location());
			if (ObjectChecker.areEqual(tax1Location, currentLocation)) {
				applyTax1(taxConfiguration);
			}

			TaxLocation tax2Location = getTaxLocation(taxConfiguration.getTax2Location());
			if (ObjectChecker.areEqual(tax2Location, currentLocation)) {
				applyTax2(taxConfiguration);
			}

			TaxLocation tax3Location = getTaxLocation(taxConfiguration.getTax3Location());
			if (ObjectChecker.areEqual(tax3Location, currentLocation)) {
				applyTax3(taxConfiguration);
			}

			TaxLocation tax4Location = getTaxLocation(taxConfiguration.getTax4Location());
			if (ObjectChecker.areEqual(tax4Location, currentLocation)) {
				applyTax4(taxConfiguration);
			}
		}

		public static TaxApplyType getTaxApplyType(String applyType) {
			// An empty apply type makes calcTaxTotal use priceAfterHeader as the base.
			if (ObjectChecker.isEmptyOrNull(applyType))
				return TaxApplyType.AfterHeaderDiscount;
			return TaxApplyType.valueOf(applyType);
		}

		/**
		 * The tax amount is the percent of the chosen base, and it is subtracted from
		 * currentPrice. The stored figure is that amount as a percent of the price before the
		 * subtraction. The tax 3 and tax 4 percents come from the request header, while tax 1 and
		 * tax 2 come from the detail line.
		 */
		private void applyTax3(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p1 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getHeaderTax3Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax3ApplyType()));
			BigDecimal p1Value = NaMaMath.calcPercentageValue(taxTotal, p1, POSMoneyUtils.fractionalDecimalPlaces);
			tax1 = NaMaMath.calcPercentage(currentPrice, p1Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p1Value);
		}

		private void applyTax4(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p2 = ObjectChecker.toZeroIfNull(itemPriceFromDTOReq.getHeaderTax4Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax4ApplyType()));
			BigDecimal p2Value = NaMaMath.calcPercentageValue(taxTotal, p2, POSMoneyUtils.fractionalDecimalPlaces);
			tax2 = NaMaMath.calcPercentage(currentPrice, p2Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p2Value);
		}

		/**
		 * The prices slots start at zero and are filled only as assignAppropiateDiscount passes
		 * each level. A base tied to a level that has not been applied yet is therefore zero.
		 */
		private BigDecimal calcTaxTotal(TaxApplyType taxApplyType) {
			if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount1Price))
				return prices.get(0);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount2Price))
				return prices.get(1);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount3Price))
				return prices.get(2);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount4Price))
				return prices.get(3);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount5Price))
				return prices.get(4);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount6Price))
				return prices.get(5);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount7Price))
				return prices.get(6);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterDiscount8Price))
				return prices.get(7);
			else if (ObjectChecker.areEqual(taxApplyType, TaxApplyType.AfterHeaderDiscount))
				return priceAfterHeader;
			else
				return currentPrice;

		}

		private void applyTax1(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p1 = ObjectChecker.toZeroIfNull(((POSSalesPriceReqDetail) itemPriceFromDTOReq.getDetails()
					.get(index)).getTax1Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax1ApplyType()));
			BigDecimal p1Value = NaMaMath.calcPercentageValue(taxTotal, p1, POSMoneyUtils.fractionalDecimalPlaces);
			tax3 = NaMaMath.calcPercentage(currentPrice, p1Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p1Value);
		}

		private void applyTax2(DTOTaxConfiguration taxConfiguration) {
			BigDecimal p2 = ObjectChecker.toZeroIfNull(((POSSalesPriceReqDetail) itemPriceFromDTOReq.getDetails()
					.get(index)).getTax2Percent());
			BigDecimal taxTotal = calcTaxTotal(getTaxApplyType(taxConfiguration.getTax2ApplyType()));
			BigDecimal p2Value = NaMaMath.calcPercentageValue(taxTotal, p2, POSMoneyUtils.fractionalDecimalPlaces);
			tax4 = NaMaMath.calcPercentage(currentPrice, p2Value,
					POSMoneyUtils.getPercentageScale());
			currentPrice = currentPrice.subtract(p2Value);
		}

		private void assignAppropiateDiscount(DiscountLocation currentLocation) {
			int index = toArrayIndex(currentLocation);
			// A null location maps to -1, and then the price is left unchanged.
			if (index >= 0) {
				BigDecimal minDiscount = minDiscounts.get(index);
				BigDecimal maxDiscount = maxDiscounts.get(index);
				BigDecimal defaultDiscount = defaultDiscounts.get(index);

				BigDecimal userDiscount = getUserDiscountPercent(index);
				BigDecimal discount = determineAppropiatDiscount(userDiscount, defaultDiscount, minDiscount,
						maxDiscount);

				// Every line at this level writes into the same result unit. The discount value is
				// the same for each, deactivating validations only ever turns on,
				// stopOtherDiscounts keeps the last line's value, and apply-only-if lines
				// accumulate.
				if (ObjectChecker.isNotEmptyOrNull(discountsMap.get(currentLocation))) {
					for (POSItemDiscountLine line : discountsMap.get(currentLocation)) {
						POSSalesDiscountResultUnit salesDiscountResultUnit;
						if (ObjectChecker.isEmptyOrNull(discounts.get(index))) {
							salesDiscountResultUnit = new POSSalesDiscountResultUnit();
						} else
							salesDiscountResultUnit = discounts.get(index);
						salesDiscountResultUnit.setDiscountValue(discount);
						if (ObjectChecker.isTrue(line.getDeactivateEmpDiscValidations()))
							salesDiscountResultUnit.setDeactivateEmpValidations(true);
						salesDiscountResultUnit.setStopOtherDiscounts(line.getStopOtherDiscounts());
						if (ObjectChecker.isNotEmptyOrNull(line.getApplyOnlyIfItemInInvoice())) {
							salesDiscountResultUnit.getApplyOnlyIfItemInInvoiceLines().add(line);
						}
						discounts.set(index, salesDiscountResultUnit);
					}
				}
				// For example, a currentPrice of 200 with a discount of 10 becomes 180, and that
				// is recorded as this level's price for calcTaxTotal.
				currentPrice = currentPrice.subtract(NaMaMath.calcPercentageValue(currentPrice, discount,
						POSMoneyUtils.fractionalDecimalPlaces));
				prices.set(index, currentPrice);
			}
		}

		public static int toArrayIndex(DiscountLocation discountLocation){
			if ( discountLocation == null )
				return -1;
			if ( DiscountLocation.Discount1.equals(discountLocation)){
				return 0;
			} else if ( DiscountLocation.Discount2.equals(discountLocation)){
				return 1;
			} else if ( DiscountLocation.Discount3.equals(discountLocation)){
				return 2;
			} else if ( DiscountLocation.Discount4.equals(discountLocation)){
				return 3;
			} else if ( DiscountLocation.Discount5.equals(discountLocation)){
				return 4;
			} else if ( DiscountLocation.Discount6.equals(discountLocation)){
				return 5;
			} else if ( DiscountLocation.Discount7.equals(discountLocation)){
				return 6;
			} else if ( DiscountLocation.Discount8.equals(discountLocation)){
				return 7;
			}
			return -1;
		}


		/**
		 * Each level keeps three running prices. The minimum discount is measured against
		 * currentMaxPrice and the maximum against currentMinPrice, because the smallest discounts
		 * leave the highest price. Percentage lines turn their percent into an amount, and value
		 * lines turn their amount into a percent, so both prices and percents move the same way.
		 * For example, a value line with a maximum of 20 on a currentMinPrice of 200 becomes 10
		 * percent, and currentMinPrice becomes 180.
		 */
		private void recalcDiscount(int index, POSItemDiscountLine sysLine) {

			BigDecimal discountMinValue = sysLine.getDiscountMinValue();
			BigDecimal discountMaxValue = sysLine.getDiscountMaxValue();
			BigDecimal discountDefaultValue = sysLine.getDiscountDefaultValue();
			BigDecimal newMinDiscountPercent = sysLine.getDiscountMinValue();
			BigDecimal newMaxDiscountPercent = sysLine.getDiscountMaxValue();
			BigDecimal newDefaultValue = sysLine.getDiscountDefaultValue();

			if (ObjectChecker.isAnyEqualToFirst(sysLine.getValueOrPercent(),
					DiscountType.Percentage, DiscountType.FixedPercentage)) {
				discountMinValue = NaMaMath.calcPercentageValue(currentMaxPrice, sysLine.getDiscountMinValue(),
						POSMoneyUtils.fractionalDecimalPlaces);
				discountMaxValue = NaMaMath.calcPercentageValue(currentMinPrice, sysLine.getDiscountMaxValue(),
						POSMoneyUtils.fractionalDecimalPlaces);
				discountDefaultValue = NaMaMath.calcPercentageValue(currentDefaultPrice,
						sysLine.getDiscountDefaultValue(), POSMoneyUtils.fractionalDecimalPlaces);
			} else {
				newMinDiscountPercent = NaMaMath.calcPercentage(currentMaxPrice, discountMinValue,
						POSMoneyUtils.getPercentageScale());
				newMaxDiscountPercent = NaMaMath.calcPercentage(currentMinPrice, discountMaxValue,
						POSMoneyUtils.getPercentageScale());
				newDefaultValue = NaMaMath.calcPercentage(currentDefaultPrice, discountDefaultValue,
						POSMoneyUtils.getPercentageScale());
			}

			currentMaxPrice = currentMaxPrice.subtract(discountMinValue);
			currentMinPrice = currentMinPrice.subtract(discountMaxValue);
			currentDefaultPrice = currentDefaultPrice.subtract(discountDefaultValue);

			minDiscounts.set(index, applyCompositePercent(minDiscounts.get(index), newMinDiscountPercent,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			maxDiscounts.set(index, applyCompositePercent(maxDiscounts.get(index), newMaxDiscountPercent,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			defaultDiscounts.set(index, applyCompositePercent(defaultDiscounts.get(index), newDefaultValue,
					DiscountType.valueOf(sysLine.getValueOrPercent())));

			// Lines marked as special discounts are left out of maxNormalDiscounts.
			if (ObjectChecker.isFalse(sysLine.getSpecialDiscount())) {
				maxNormalDiscounts.set(index,
						applyCompositePercent(maxNormalDiscounts.get(index), newMaxDiscountPercent,
								DiscountType.valueOf(sysLine.getValueOrPercent())));
			}
		}

		/**
		 * FixedPercentage percents simply add, e.g. 10 then 20 gives 30. Other types compound on
		 * what is left, e.g. 10 then 20 gives 10 + 20 * 90 / 100 = 28. Only the FixedPercentage
		 * branch turns a null currentDiscount into zero.
		 */
		public static BigDecimal applyCompositePercent(BigDecimal currentDiscount, BigDecimal newPercent,
				DiscountType discountType) {
			if (ObjectChecker.areEqual(DiscountType.FixedPercentage, discountType))
				return ObjectChecker.toZeroIfNull(currentDiscount).add(newPercent);
			else {
				BigDecimal currentValue = BigDecimal.valueOf(100).subtract(currentDiscount);
				newPercent = ObjectChecker.toZeroIfNull(newPercent);
				BigDecimal discountValue = NaMaMath.divide(newPercent.multiply(currentValue),
						BigDecimal.valueOf(100), POSMoneyUtils.fractionalDecimalPlaces);
				return discountValue.add(currentDiscount);
			}
		}

		/**
		 * A level with no discount lines takes the user's percent as its min, max and default.
		 * Under the preventNonOfferedDiscounts setting that percent becomes zero. The result unit
		 * is replaced rather than merged, maxNormalDiscounts is not touched, and employee
		 * validations stay active.
		 */
		private void applyUserDiscountToAllValues(int i) {
			BigDecimal maxValue = getUserDiscountPercent(i);
			if (ObjectChecker
					.isTrue(POSResourcesUtil.fetchSupplyChainConfig().getPreventNonOfferedDiscounts()) ) {
				maxValue = BigDecimal.ZERO;
			}
			minDiscounts.set(i, maxValue);
			maxDiscounts.set(i, maxValue);
			defaultDiscounts.set(i, maxValue);
			POSSalesDiscountResultUnit salesDiscountResultUnit = new POSSalesDiscountResultUnit();
			salesDiscountResultUnit.setDiscountValue(maxValue);
			salesDiscountResultUnit.setDeactivateEmpValidations(false);
			discounts.set(i, salesDiscountResultUnit);
		}

	}
}

package com.alrito.pos.domain;
import com.alrito.common.utilities.MoneyEffectType;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.NaMaProfiler;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.PosAdditionalItemsDialog;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSDepreciationReasonDiscLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.util.POSMediaUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSPurchasePriceUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesHeaderDiscountResp;
import com.alrito.pos.util.POSSalesPriceUtil;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static com.alrito.common.utilities.NaMaMath.calcPercentageValue;
import static com.alrito.common.utilities.NaMaMath.round;
import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.equalsPredicate;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isFalse;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotNegative;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toStringOrEmpty;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.pos.util.POSMoneyUtils.getPercentageScale;

@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {

	// region Properties and Dependents

	@ManyToOne(fetch = FetchType.LAZY)
	private POSUser currentUser;

	// endregion Properties and Dependents

	// region Services

	public void depreciateLine(int lineIndex, POSDepreciationReason depreciationReason, AbsPosSalesScreen view) {
		if (depreciationReason == null)
			return;
		if (!view.getSalesTable().isEditable())
			return;
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		AbsPOSSalesLine line = fetchDetails().get(lineIndex);
		if (line == null)
			return;
		line.setDepreciationReason(depreciationReason);
		// DISCOUNTS has to be filled before the loop looks up discount objects in it.
		fillDISCOUNTSMap();
		BigDecimal remainingPercentAfterDiscount = new BigDecimal(100);
		// each discount percent is turned into its share of what is left after the previous discounts
		for (POSDepreciationReasonDiscLine discount : depreciationReason.getDiscounts()) {
			// The last character of the discount name is parsed as the key into DISCOUNTS, so it
			// must be a single digit that fillDISCOUNTSMap has registered. Otherwise this line
			// throws.
			POSDiscountTax discountObject = DISCOUNTS.get(Integer.valueOf(discount.getDiscount().substring(discount.getDiscount().length() - 1))).apply(line);
			// Each percent is of the original price, so it is rescaled to the price left after
			// earlier discounts. Example: 10 and 20 give 10*100/100 = 10, then 20*100/90 =
			// 22.2222222222, and 22.22% of 90 is 20.
			BigDecimal equivalentPercent = NaMaMath.divide(discount.getPercentage().multiply(new BigDecimal(100)), remainingPercentAfterDiscount, 10);
			// All but the last percentage must sum to below 100, or the next divisor is zero or
			// negative.
			remainingPercentAfterDiscount = remainingPercentAfterDiscount.subtract(discount.getPercentage());
			discountObject.setPercentage(equivalentPercent);
		}
		// Line values come first because the totals are summed from them, and offers are evaluated
		// against the updated totals.
		updateLineValues(line);
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
	}

	/**
	 * Applies the same reason to every non-null line and recalculates totals and offers once,
	 * after the loop.
	 */
	public void depreciateAll(POSDepreciationReason depreciationReason, AbsPosSalesScreen view) {
		if (depreciationReason == null)
			return;
		if (!view.getSalesTable().isEditable())
			return;
		fillDISCOUNTSMap();
		for (AbsPOSSalesLine line : fetchDetails()) {
			if (line == null)
				continue;
			line.setDepreciationReason(depreciationReason);
			// Reset for each line because the rescaling restarts from the full price.
			BigDecimal remainingPercentAfterDiscount = new BigDecimal(100);
			for (POSDepreciationReasonDiscLine discount : depreciationReason.getDiscounts()) {
				POSDiscountTax discountObject = DISCOUNTS.get(Integer.valueOf(discount.getDiscount().substring(discount.getDiscount().length() - 1))).apply(line);
				BigDecimal equivalentPercent = NaMaMath.divide(discount.getPercentage().multiply(new BigDecimal(100)), remainingPercentAfterDiscount, 10);
				remainingPercentAfterDiscount = remainingPercentAfterDiscount.subtract(discount.getPercentage());
				discountObject.setPercentage(equivalentPercent);
			}
			updateLineValues(line);
		}
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
	}

	public void calcDiscountsFromOffersConditionally(AbsPosSalesScreen view) {
		calcDiscountsFromOffersConditionally(POSResourcesUtil.fetchMainRegister(), view);
	}

	public void calcDiscountsFromOffersConditionally(POSRegistery register, AbsPosSalesScreen view) {
		Boolean invDiscountCalculationFromOffers = POSResourcesUtil.fetchSupplyChainConfig().getActivateInvDiscountCalculationFromOffers();
		// With offer-based header discounts switched off (null counts as off), only the line and
		// total money are recomputed.
		if (isFalseOrNull(invDiscountCalculationFromOffers)) {
			updateLineAndTotalMoney(view, true);
		} else
			calcDiscountsFromOffers(register, view);
	}

	private <T extends AbsPOSSalesLine> List<T> fetchSlaveLines(AbsPOSSalesLine masterLine) {
		return (List) fetchDetails().stream().filter(equalsPredicate(masterLine.getId(), AbsPOSSalesLine::getId)).collect(Collectors.toList());
	}

	public void calcDiscountsFromOffers(POSRegistery register, AbsPosSalesScreen view) {
		POSInvoiceClassification invClassifition = ObjectChecker.<POSInvoiceClassification>getFirstNotNullObj(getPosInvoiceClassification(), POSResourcesUtil.calcInvoiceClassification(register));
		POSItemSalesPriceReq requestHeader = POSSalesPriceUtil.createSalesPriceRequestHeader(new ArrayList<>(),
				fetchPricingDate(), invClassifition, POSSalesPriceReqType.All, currentUser, fetchDetails(),
				toZeroIfNull(getDiscountPercent()).toString(), getTotalPrice(),
				toZeroIfNull(getNetPrice()).toString(), this);
		// The discount value set below is taken from this total, not from the filtered base.
		BigDecimal total = POSMoneyUtils.calculateTotalFor(MoneyEffectType.HeaderDiscount, (List) fetchDetails(), this);

		List<? extends AbsPOSSalesLine> includedLinesInDisc = fetchDetails();
		DTOSupplyChainConfigurations configurations = POSResourcesUtil.fetchSupplyChainConfig();
		if (ObjectChecker.isTrue(configurations.getExcludeItemsWithDiscInHeaderDisc())) {
			includedLinesInDisc = fetchDetails().stream().filter(l -> areAllEmptyOrZero(l.getDiscount1().getValue(), l.getDiscount2().getValue(),
					l.getDiscount3().getValue(), l.getDiscount4().getValue(), l.getDiscount5().getValue(),
					l.getDiscount6().getValue(), l.getDiscount7().getValue(),
					l.getDiscount8().getValue())).collect(Collectors.toList());
		}
		if (ObjectChecker.isTrue(configurations.getExcludeItemsWithFreeItemsInHeaderDisc())) {
			includedLinesInDisc = fetchDetails().stream().filter(l -> fetchSlaveLines(l).size() == 0).collect(Collectors.toList());
		}


		// The header discount already spread on each line is added back, so the base is the value
		// before header discount. Example: net 90 with header discount 10 counts as 100.
		BigDecimal valueToCalcFrom = includedLinesInDisc.stream()
				.map(o -> o.getNetPrice().add(toZeroIfNull(o.getHeaderDicount().getValue())))
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		POSSalesHeaderDiscountResp discountPercent = POSSalesPriceUtil
				.calculateHeaderDicount(requestHeader, total, valueToCalcFrom);
		// && binds tighter than ||. The minimum percent is applied when no percent is set yet, or
		// when the offer gives bounds and the current percent falls outside them. Example: current
		// 15 with bounds 5..10 becomes 5.
		if (isEmptyOrZero(getDiscountPercent())
				|| isAnyNotEmptyOrZero(discountPercent.getMinDiscountPercent(), discountPercent.getMaxDiscountPercent())
				&& NaMaMath.notBetween(getDiscountPercent(), discountPercent.getMinDiscountPercent(), discountPercent.getMaxDiscountPercent())) {
			setDiscountPercent(round(discountPercent.getMinDiscountPercent(), getPercentageScale()));
			setDiscountValue(calcPercentageValue(total, toZeroIfNull(getDiscountPercent())));
			updateLineAndTotalMoney(view, true);
			// Other offers are cancelled only after this header discount has been applied.
			if (isTrue(discountPercent.getIgnoreOtherOffers()))
				POSSalesPriceUtil.cancelOtherOffers(fetchDetails(), this, view);
		}
	}

	public void addItemsList(POSRegistery register, List<POSMasterFile> items, BigDecimal qty, Boolean free, POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, boolean freeItemsOnInvoiceOffer, boolean freeItemsOnItemCount, AbsPosSalesScreen view) {
		BigDecimal lineQty = qty;
		if (qty.compareTo(BigDecimal.ONE) > 0) {
			// Quantities above one are spread over the items. Example: qty 5 over 3 items gives
			// 5/3 = 1.67, which rounds to 2.
			lineQty = NaMaMath.divide(qty, BigDecimal.valueOf(items.size()), 2).setScale(0, RoundingMode.HALF_DOWN);
		}
		for (POSMasterFile item : items) {
			if (items.indexOf(item) == items.size() - 1) {
				// The last item takes the remainder so the lines add up to qty. In the example it
				// gets 5 - 2*2 = 1.
				lineQty = qty.subtract(lineQty.multiply(BigDecimal.valueOf(items.size() - 1)));
			}
			if (free) {
				// The current table row count is used as the line number, so the line is appended
				// at the end.
				addSalesFreeLine(register, (POSItem) item, view.getSalesTable().getItems().size(), lineQty, fetchUnitFor((POSItem) item, freeItemGroup), new POSItemSpecificDimensions(), null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeItemsOnItemCount, view);
			} else {
				addSalesLine(register, item.getCode(), view.getSalesTable().getItems().size(), qty, false, view, new POSResult());
			}
		}
		// items must not be empty. The view is refreshed once, for the last item.
		refreshViewAfterAddLine(items.get(items.size() - 1).getId().toString(), view, null);
	}

	public static POSUnit fetchUnitFor(POSItem item, POSFreeItemGroup freeItemGroup) {
		POSUnit unit = item.getDefaultSalesUnit();
		if (freeItemGroup != null) {
			// The group is reloaded by id so its detail lines are available.
			freeItemGroup = POSPersister.findByID(POSFreeItemGroup.class, freeItemGroup.getId());
			// Uses the unit of the group's first detail for this item, and falls back to the
			// item's default sales unit.
			unit = freeItemGroup.getDetails().stream().filter(l -> areEqual(l.getItem(), item)).map(l -> l.getQty().getUom()).findFirst().orElse(unit);
		}
		return unit;
	}

	public AbsPOSSalesLine addSalesLine(POSRegistery register, String itemCode, int lineNumber, BigDecimal qty,
										Boolean refreshView, AbsPosSalesScreen view, POSResult result) {
		return addSalesLine(register, itemCode, lineNumber, qty, refreshView, view, false, null, result);
	}

	public AbsPOSSalesLine addSalesLine(POSRegistery register, String itemCode,
										int lineNumber, BigDecimal qty, Boolean refreshView,
										AbsPosSalesScreen view, Boolean fromAdditionalItemsDialog, POSUnit posUnit, POSResult result) {
		// The code field is cleared even when the add fails below.
		if (view != null)
			view.getItemCodeField().clear();
		if (view != null && !view.getSalesTable().isEditable()) {
			result.failure(POSResourcesUtil.id("canNotEditInSalesGrid"));
			return null;
		}
		NaMaProfiler.get().start("restofwork");
		NaMaProfiler.get().start("afterGetPriceResponse");
		POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, itemCode);
		if (isEmptyOrNull(posItemCode)) {
			POSMediaUtil.playItemNotFoundSound();
			result.failure(POSResourcesUtil.id("notExistItem"));
			return null;
		}
		UUID itemId = posItemCode.getItemId();
		POSItem item = POSPersister.findByID(POSItem.class, itemId, true);
		if (isEmptyOrNull(item)) {
			return null;
		}
		// These document types accept items that are not sellable.
		boolean sellable = isTrue(item.getSellable()) || isAnyEqualToFirst(docType(), POSDocumentType.StockTransferReq, POSDocumentType.StockTakingDetails, POSDocumentType.ShortfallsDoc, POSDocumentType.ScrapDoc);
		if (!sellable) {
			POSMediaUtil.playItemNotFoundSound();
			result.failure("Item {0} is unsellable in POS", toStringOrEmpty(itemCode) + "_" + item.nameByLanguage());
			return null;
		}
		// Each check shows its own message and stops the add when the item would be a second
		// service, delivery or minimum-charge line.
		if (isRepeatedServiceItem(view, item, result).isFailed())
			return null;
		if (isRepeatedServiceOrDeliveryItem(view, item, result, false).isFailed())
			return null;
		if (isRepeatedMinChargeItem(view, item, result).isFailed())
			return null;
		BigDecimal currentPrice = BigDecimal.ZERO;

		// Stock transfer requests and stock taking details skip all pricing.
		boolean pricesMustBeCalculated = !(this instanceof POSStockTransferReq) && !(this instanceof POSStockTakingDetailsDoc);
		// The line is created with a zero price and priced afterwards.
		AbsPOSSalesLine line = setLineValues(register, lineNumber, qty, item, currentPrice, posItemCode, false, view);
		// An explicit unit overrides the one set by setLineValues.
		if (posUnit != null)
			line.getQty().setUom(posUnit);

		if (pricesMustBeCalculated) {
			if (this instanceof POSStockReceipt && POSResourcesUtil.fetchPOSConfig().getUsePurchasePriceListInStockReceipt()) {
				POSPurchasePriceUtil.calcPurchasePrice(this, line);
			} else
				calcUnitPriceAndFreeLines(register, line, false, view);
			// Free lines are exempt from the zero-price rule.
			boolean doNotAddItemIfPriceZero = isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotAddItemIfPriceZero()) && isFalse(line.getFreeLine());
			if (doNotAddItemIfPriceZero && isEmptyOrZero(line.getUnitPrice())) {
				// setLineValues has already put the line in the details and in the table, so it
				// has to be removed from both.
				this.fetchDetails().remove(line);
				if (view != null) {
					view.getSalesTable().getItems().remove(line);
				}
				result.failure(POSResourcesUtil.id("Item {0} was not added because its price is zero", item.nameByLanguage()));
				return null;
			}
			// In this case the line stays in the document and is returned together with a failure
			// message.
			if (isEmptyOrZero(line.getUnitPrice()) && isEmptyOrNull(line.getPriceListLineId())
					&& isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotUseItemWithPriceZero())
					&& isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotCheckItemsWithoutPriceList())) {
				result.failure(POSResourcesUtil.id("item {0} With No Price", item.nameByLanguage()));
				return line;
			}
		}
		if (refreshView && view != null) {
			refreshViewAfterAddLine(item.getId().toString(), view, line.getItemCode());
		}
		// Offers are recalculated after every added line, because a new line can change which
		// offers apply.
		calcDiscountsFromOffersConditionally(register, view);
		setLastModifiedLine(line);
		DisplayPoleConnectorUtil.writeAddingLineMsg(this);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
		// Lines added from the additional-items dialog never reopen it, which keeps the dialog
		// from opening itself again.
		if (view != null && !fromAdditionalItemsDialog) {
			PosItemAdditionalItems additionalItems = POSResourcesUtil.fetchAdditionalItemsForItem(item);
			if (additionalItems != null) {
				boolean hasAdditionalItems = isAnyNotEmptyOrNull(
						additionalItems.getAdditionalItems1(),
						additionalItems.getAdditionalItems2(),
						additionalItems.getAdditionalItems3(),
						additionalItems.getAdditionalItems4(),
						additionalItems.getAdditionalItems5(),
						additionalItems.getAdditionalItems6(),
						additionalItems.getAdditionalItems7(),
						additionalItems.getAdditionalItems8(),
						additionalItems.getAdditionalItems9(),
						additionalItems.getAdditionalItems10());
				// The dialog opens when extra items are configured, or when a size, colour or
				// revision is wanted but the scanned code does not carry one.
				if (hasAdditionalItems
						|| shouldShowPropertyAndNotProvided(posItemCode.getSize(), additionalItems.getShowItemSizes())
						|| shouldShowPropertyAndNotProvided(posItemCode.getColor(), additionalItems.getShowItemColors())
						|| shouldShowPropertyAndNotProvided(posItemCode.getRevision(), additionalItems.getShowItemRevisions())) {
					new PosAdditionalItemsDialog(additionalItems, view, lineNumber, item).showDialog();
				}
			}

		}

		return line;
	}

	/**
	 * True only when the code lacks the property and the item is set to show it.
	 */
	private boolean shouldShowPropertyAndNotProvided(String property, Boolean showProperty) {
		if (isNotEmptyOrNull(property))
			return false;
		return isTrue(showProperty);
	}

	private POSResult isRepeatedServiceItem(AbsPosSalesScreen view, POSItem item, POSResult posResult) {
		return isRepeatedServiceOrDeliveryItem(view, item, posResult, true);
	}

	/**
	 * Fails only when the item being added is itself the configured service or delivery item and a
	 * line for it already exists. The error is shown at once.
	 */
	private POSResult isRepeatedServiceOrDeliveryItem(AbsPosSalesScreen view, POSItem item, POSResult posResult, boolean isServiceItem) {
		POSItem serviceItem = isServiceItem ? fetchServiceItem() : fetchDeliveryItem();
		String msg = isServiceItem ? "Service item is already added" : "Delivery item is already added";
		AbsPOSSalesLine serviceLine = this.fetchDetails().stream().filter(l -> areEqual(l.getItem(), serviceItem)).findFirst().orElse(null);
		if (serviceLine != null && areEqual(item, serviceItem)) {
			posResult.failure(POSResourcesUtil.id(msg));
			POSErrorAndInfoMessagesUtil.showError(posResult, view.fetchStage());
		}
		return posResult;
	}

	public void removeServiceItem(AbsPosSalesScreen view) {
		removeItem(view, fetchServiceItem());
	}

	public void removeDeliveryItem(AbsPosSalesScreen view) {
		removeItem(view, fetchDeliveryItem());
	}

	public void removeMinChargeItem(AbsPosSalesScreen view) {
		removeItem(view, fetchMinChargeItem());
	}

	private void removeItem(AbsPosSalesScreen view, POSItem item) {
		List<? extends AbsPOSSalesLine> lines = this.fetchDetails();
		// Only the first line holding the item is deleted.
		int lineIndex = IntStream.range(0, lines.size()).filter(i -> areEqual(lines.get(i).getItem(), item)).findFirst().orElse(-1);
		if (isNotNegative(lineIndex))
			deleteSalesLineAction(POSResourcesUtil.fetchMainRegister(), lineIndex, view);
	}

	public static POSItem fetchServiceItem() {
		DTOPosServiceCharge configServiceCharge = POSResourcesUtil.fetchPOSConfig().getServiceCharge();
		// The register's service charge item wins over the one in the POS configuration.
		return ObjectChecker.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getServiceChargeItem(), configServiceCharge == null ? null : (POSItem) POSSavable.staticFromReference(configServiceCharge.getItem()));
	}

	public static POSItem fetchMinChargeItem() {
		return ObjectChecker.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getMinChargeItem(), (POSItem) POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getMinChargeItem()));
	}

	private POSResult isRepeatedMinChargeItem(AbsPosSalesScreen view, POSItem item, POSResult posResult) {
		POSItem minChargeItem = fetchMinChargeItem();
		AbsPOSSalesLine minChargeLine = this.fetchDetails().stream().filter(l -> areEqual(l.getItem(), minChargeItem)).findFirst().orElse(null);
		if (minChargeLine != null && areEqual(item, minChargeItem)) {
			posResult.failure(POSResourcesUtil.id("Minimum Charge item is already added"));
			// A repeated minimum-charge item is reported as info, not as an error.
			POSErrorAndInfoMessagesUtil.showInfo(posResult, view.fetchStage());
		}
		return posResult;
	}
	/**
	 * Maps a discount number to the function that returns that line's discount object. It is
	 * static, so it is shared by all instances.
	 */
	private static final Map<Integer, Function<AbsPOSSalesLine, POSDiscountTax>> DISCOUNTS = new HashMap<>();

	// endregion Services

}

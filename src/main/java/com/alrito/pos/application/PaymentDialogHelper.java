/*
 * Static helpers that run around payment on a sales document and its screen. They settle free
 * items that were put off until payment, keep the service-charge and minimum-charge lines in step
 * with the current totals, check invoice-level and item-count offers and open their dialogs, and
 * test whether an amount paid covers a value. Most methods change the document's detail list
 * directly by removing, adding or replacing lines, and then refresh the screen. Each boolean
 * result tells the caller whether something changed or a dialog was opened, so the caller can
 * react before it goes on with payment.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.MultiKeyHash;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.YesNo;
import com.alrito.namacontrols.NamaPendingFreeItemsDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.PosSalesUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Dialog;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;

public class PaymentDialogHelper {

	/**
	 * Returns false at once when the configuration flag is false or null, and then neither
	 * reconciles nor updates totals. Otherwise it reconciles pending free items, reports the lines
	 * that were added automatically, and works out what each parent line is still owed. The
	 * dialog's answer becomes the result.
	 */
	public static boolean resolveDeferredFreeItemsAtPayment(AbsPOSSales salesDoc, POSRegistery register, AbsPosSalesScreen view) {
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment()))
			return false;
		List<AbsPOSSalesLine> newlyFree = PosSalesUtil.reconcileAllPendingFreeItems(salesDoc, register, view);
		notifyIfReconcileAddedFreeItems(view, newlyFree);

		Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent = computePendingByParent(salesDoc, view);

		// Short-circuit: the dialog opens only when at least one parent line still has free items
		// pending.
		boolean cancelPayment = ObjectChecker.isNotEmptyOrNull(pendingByParent)
				&& NamaPendingFreeItemsDialog.showDialogAndWait(salesDoc, register, view, pendingByParent);
		// Runs whether or not the dialog opened, because reconciling or the dialog may have added
		// or removed lines.
		salesDoc.updateTotals(view);
		return cancelPayment;
	}

	/**
	 * Scans every line that is not itself a free line and looks up its cached entitlements by line
	 * id. It keeps only parents whose net map is non-empty, in detail order because the map is a
	 * LinkedHashMap. Building the net map can remove stale child free lines from the document, so
	 * this call has side effects.
	 */
	public static Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> computePendingByParent(AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		List<? extends AbsPOSSalesLine> parents = salesDoc.fetchDetails().stream()
				.filter(l -> ObjectChecker.isFalseOrNull(l.getFreeLine())).toList();
		Map<AbsPOSSalesLine, List<POSItemSalesFreeItem>> pendingByParent = new LinkedHashMap<>();
		Map<UUID, List<PosSalesUtil.FreeItemEntitlement>> cachedFreeItemEntitlements = salesDoc.getCachedFreeItemEntitlements();
		for (AbsPOSSalesLine parent : parents) {
			List<PosSalesUtil.FreeItemEntitlement> cached = cachedFreeItemEntitlements.get(parent.getId());
			if (ObjectChecker.isEmptyOrNull(cached))
				continue;
			List<POSItemSalesFreeItem> freeItems = cached.stream().map(w -> w.source).toList();
			HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd = constructItemFreeItemsMapFromExistAndNew(salesDoc, parent, freeItems, view);
			if (ObjectChecker.isNotEmptyOrNull(toAdd)) {
				pendingByParent.put(parent, new ArrayList<>(toAdd.values()));
			}
		}
		return pendingByParent;
	}

	/**
	 * Does nothing when there is no screen or no new lines. Each entry is written as "• name ×
	 * qty", with trailing zeros removed from the quantity, so 2.000 prints as 2. A line without an
	 * item shows only the bullet and the quantity.
	 */
	private static void notifyIfReconcileAddedFreeItems(AbsPosSalesScreen view, List<AbsPOSSalesLine> newlyFree) {
		if (view != null && !ObjectChecker.isEmptyOrNull(newlyFree)) {
			StringBuilder sb = new StringBuilder();
			for (AbsPOSSalesLine line : newlyFree) {
				// A newline goes before every entry except the first, because the builder is empty
				// only before the first entry.
				if (ObjectChecker.isNotEmptyOrNull(sb)) {
					sb.append("\n");
				}
				sb.append("• ");
				if (line.getItem() != null) {
					sb.append(line.getItem().nameByLanguage());
				}
				sb.append(" × ").append(line.getQty().getValue().stripTrailingZeros().toPlainString());
			}
			// The table refresh and the notification are moved onto the JavaFX application thread,
			// and the notification hides after five seconds.
			Platform.runLater(() -> {
				view.salesTable.refresh();
				Notifications.create().title(POSResourcesUtil.id("freeItemsAutoApplied"))
						.text(sb.toString()).hideAfter(Duration.seconds(5)).showInformation();
			});
		}
	}

	/**
	 * Adds the entitled quantities to the map with the flag true, then handles this parent's
	 * existing child free lines. A line whose (free group, item) key is not in the map is removed
	 * from the document. A matching line has its quantity applied with the flag false. The entries
	 * left over are what still has to be added for this parent.
	 */
	public static HashMap<MultiKeyHash, POSItemSalesFreeItem> constructItemFreeItemsMapFromExistAndNew(AbsPOSSales salesDoc,
			AbsPOSSalesLine parent, List<POSItemSalesFreeItem> freeItems, AbsPosSalesScreen view) {
		HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd = new HashMap<>();
		freeItems.forEach((freeItem) -> {
			salesDoc.addOrSubtractFromMap(toAdd, freeItem.getGroupId(), freeItem.getQty(), freeItem.getItem(),
					freeItem.getSpecificDimensions(), true);
		});
		List<? extends AbsPOSSalesLine> existChildFreeLines = salesDoc.fetchDetails().stream()
				.filter(l -> ObjectChecker.isTrue(l.getFreeLine()) && ObjectChecker.areEqual(l.getMasterRowId(), parent.getId())).toList();
		AbsPOSSalesLine childFreeLine;
		// The child lines are a separate list made by toList(), so removing a line from the
		// document does not disturb this loop.
		for (int i = existChildFreeLines.size() - 1; i >= 0; i--) {
			childFreeLine = existChildFreeLines.get(i);
			boolean mustBeRemovedLine = !toAdd.containsKey(salesDoc.makeKey(childFreeLine.getFreeGroupId(), childFreeLine.getItem()));
			if (mustBeRemovedLine) {
				salesDoc.removeLineAndShowMsg(childFreeLine, view);
			} else {
				salesDoc.addOrSubtractFromMap(toAdd, childFreeLine.getFreeGroupId(), childFreeLine.getQty(),
						childFreeLine.getItem(), childFreeLine.getItemDimensions(), false);
			}
		}
		return toAdd;
	}

	/**
	 * Finds the first line that carries the service item. If that line exists and a recalculation
	 * is forced or its unit price differs from the computed service charge, it is removed and
	 * added again. If the line is missing and the configuration adds the service item
	 * automatically, it is added. Returns true only when a line was added.
	 */
	public static boolean serviceItemMustBeReCalculated(AbsPOSSales salesDoc, AbsPosSalesScreen view, boolean forceReCalc) {

		var line = salesDoc.fetchDetails().stream().filter(l -> ObjectChecker.areEqual(l.getItem(), AbsPOSSales.fetchServiceItem())).findFirst()
				.orElse(null);
		boolean shouldAddServiceItem = POSConfigurationUtil.shouldAddServiceItemAutomaticallyInInv();
		POSResult posResult = new POSResult();
		// The message is recorded through failure() but is later shown as information in
		// addServiceItem.
		posResult.failure("Service charge recalculated");
		if (line != null && (forceReCalc || ObjectChecker.areNotEqual(line.getUnitPrice(), salesDoc.calculateServiceChargeValue()))) {
			salesDoc.fetchDetails().remove(line);
			addServiceItem(salesDoc, view, posResult);
			return true;
		} else if (line == null && shouldAddServiceItem) {
			addServiceItem(salesDoc, view, posResult);
			return true;
		}

		return false;
	}

	/**
	 * The screen is used directly here, so callers pass a non-null view. The last detail line is
	 * taken to be the newly added service line, and its item id drives the view refresh.
	 */
	private static void addServiceItem(AbsPOSSales salesDoc, AbsPosSalesScreen view, POSResult posResult) {
		POSErrorAndInfoMessagesUtil.showInfo(posResult, view.fetchStage());
		PosSalesUtil.addServiceItemToInvoice(view, salesDoc, posResult);
		salesDoc.refreshViewAfterAddLine(salesDoc.fetchDetails().get(salesDoc.fetchDetails().size() - 1).getItem().getId().toString(), view,
				null);
	}

	/**
	 * Reservation documents are skipped unless minimum charge is switched on for them. Three cases
	 * change the document: an existing line with a positive value and a different unit price is
	 * replaced, a missing line with a positive value is added, and an existing line whose value is
	 * zero or negative is removed. For example, a value of 0 with a line present removes the line
	 * and returns true.
	 */
	public static boolean minChargeItemMustBeReCalculated(AbsPOSSales salesDoc, AbsPosSalesScreen screen, POSResult result) {
		var isReservation = ObjectChecker.isAnyTrue(salesDoc instanceof POSOrderReservation, salesDoc instanceof PosCancelReservation);
		if (isReservation && ObjectChecker.areNotEqual(POSResourcesUtil.fetchPOSConfig().getEnableMinChargeInPOSReservationDoc(), YesNo.Yes)) {
			return false;
		}
		var line = salesDoc.fetchDetails().stream().filter(l -> ObjectChecker.areEqual(l.getItem(), AbsPOSSales.fetchMinChargeItem())).findFirst()
				.orElse(null);
		var minChargeVal = salesDoc.calculateMinChargeVal();
		var isNegativeOrZeroVal = ObjectChecker.isNegativeOrZero(minChargeVal);
		if (line != null && !isNegativeOrZeroVal && ObjectChecker.areNotEqual(line.getUnitPrice(), minChargeVal)) {
			showMinChargeInfoMassage(screen);
			salesDoc.fetchDetails().remove(line);
			salesDoc.addMinChargeItemToInvoice(screen, result);
			return true;
		} else if (line == null && !isNegativeOrZeroVal) {
			showMinChargeInfoMassage(screen);
			salesDoc.addMinChargeItemToInvoice(screen, result);
			return true;
		} else if (line != null && isNegativeOrZeroVal) {
			showMinChargeInfoMassage(screen);
			salesDoc.removeMinChargeItem(screen);
			return true;
		}
		return false;
	}

	/**
	 * With no screen, the message is skipped and the recalculation still proceeds.
	 */
	private static void showMinChargeInfoMassage(AbsPosSalesScreen screen) {
		if (screen == null)
			return;
		POSResult posResult = new POSResult();
		posResult.failure(POSResourcesUtil.id("Minimum charge recalculated"));
		POSErrorAndInfoMessagesUtil.showInfo(posResult, screen.fetchStage());
	}

	/**
	 * Skipped when the offer feature is off, or when the screen says not to show the dialog again;
	 * with a null view only the feature flag is checked. Prices the whole document against invoice
	 * offers and reads the free items from the first result detail. When there are no free items,
	 * old offer lines are removed and false is returned. Otherwise a dialog opens if anything is
	 * still to be added.
	 */
	public static boolean checkAndShowFreeItemsOnInvoiceDialog(Dialog dialog, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchSupplyChainConfig().getActivateFreeItemsOnInvoiceOffers()))
			return false;
		if (view != null && !view.getShowFreeItemsOnInvoiceOfferDialogAgain())
			return false;
		// The document's own classification is used when present; otherwise it is derived from the
		// main register.
		POSInvoiceClassification invClassifition = ObjectChecker.getFirstNotNullObj(salesDoc.getPosInvoiceClassification(),
				POSResourcesUtil.calcInvoiceClassification(POSResourcesUtil.fetchMainRegister()));
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		POSItemSalesPriceReq itemPriceReq = POSSalesPriceUtil.createSalesPriceRequestHeader(new ArrayList<>(), salesDoc.fetchPricingDate(),
				invClassifition, POSSalesPriceReqType.All, currentUser, salesDoc.fetchDetails(),
				ObjectChecker.toStringOrEmpty(salesDoc.getDiscountPercent()), salesDoc.getTotalPrice(),
				ObjectChecker.toStringOrEmpty(salesDoc.getTotalPrice()), salesDoc);
		POSItemSalesPriceRes priceResult = new POSItemSalesPriceRes();
		priceResult.setQty(BigDecimal.valueOf(-1));
		priceResult.setDetails(new ArrayList<>());
		POSItemSalesPriceRes itemSalesPriceRes = POSSalesPriceUtil.calculateInvoiceFreeItems(itemPriceReq, priceResult);
		List<POSItemSalesFreeItem> freeItems = itemSalesPriceRes.getDetails().getFirst().getFreeItems();
		if (ObjectChecker.isEmptyOrNull(freeItems)
				&& salesDoc.fetchDetails().stream().anyMatch(l -> ObjectChecker.isTrue(l.getFromFreeItemsOnInvoiceOffer()))) {
			removeOldFreeItemsOnInvoiceOfferLines(salesDoc, view);
		} else if (ObjectChecker.isNotEmptyOrNull(freeItems)) {
			HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd = salesDoc.constructItemsMapFromExistAndNew(freeItems, view);
			// A negative quantity means the existing offer lines exceed the new entitlement. In
			// that case every offer line is removed and the map is rebuilt, so it holds the full
			// entitlement.
			if (offerLinesMustBeRecalculated(toAdd)) {
				removeOldFreeItemsOnInvoiceOfferLines(salesDoc, view);
				toAdd = salesDoc.constructItemsMapFromExistAndNew(freeItems, view);
			}
			if (ObjectChecker.isNotEmptyOrNull(toAdd)) {
				POSFreeItemsOnInvoiceOfferDialog onInvoiceOfferDialog = new POSFreeItemsOnInvoiceOfferDialog();
				onInvoiceOfferDialog.showDailog(new ActionEvent(), dialog, salesDoc, toAdd, itemSalesPriceRes.getIgnoreOtherOffers(), view);
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the live detail list from its end, so that removing a line does not shift the indices
	 * of the lines still to be visited.
	 */
	private static void removeOldFreeItemsOnInvoiceOfferLines(AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		AbsPOSSalesLine line;
		for (int i = salesDoc.fetchDetails().size() - 1; i >= 0; i--) {
			line = salesDoc.fetchDetails().get(i);
			if (ObjectChecker.isTrue(line.getFromFreeItemsOnInvoiceOffer())) {
				salesDoc.removeLineAndShowMsg(line, view);
			}
		}
	}

	/**
	 * Stops at the first entry with a negative quantity.
	 */
	private static boolean offerLinesMustBeRecalculated(HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd) {
		for (Map.Entry<MultiKeyHash, POSItemSalesFreeItem> entry : toAdd.entrySet()) {
			if (ObjectChecker.isNegative(entry.getValue().getQty().getValue()))
				return true;
		}
		return false;
	}

	/**
	 * The view is used without a null check. The document is changed only when the newly computed
	 * offer lines differ from the ones already in the table. Old offer lines are then reverted and
	 * the offers recomputed. If nothing remains after a revert, an error is shown, the details are
	 * refreshed and true is returned.
	 */
	public static <T extends javafx.scene.control.Dialog & IPosPaymentDialog> boolean checkAndShowOfferDialog(T dialog,
			AbsPOSSales salesDoc, AbsPosSalesScreen view) {
		if (!view.getShowOfferDialogAgain())
			return false;
		List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> linesOfItemToGetFree = salesDoc.fetchOfferOnItemsCount();
		if (newOfferLinesDifferFromOld(linesOfItemToGetFree, view.getSalesTable().getItems())) {
			boolean hasOldOfferLines = salesDoc.revertItemsCountOfferLines(view);
			if (hasOldOfferLines) {
				// Recomputed because reverting the old lines changed the document the offers are
				// based on.
				linesOfItemToGetFree = recalcOfferLinesAgainstRevertedDoc(salesDoc);
			}
			if (ObjectChecker.isEmptyOrNull(linesOfItemToGetFree) && hasOldOfferLines) {
				POSResult posResult = new POSResult();
				posResult.failure("Offer line has been removed");
				POSErrorAndInfoMessagesUtil.showError(posResult, view.fetchStage());
				view.updateFieldsEvent(Arrays.asList("details"), salesDoc);
				return true;
			}

			// Only pairs that carry a sales offer are offered in the dialog.
			List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> offersForDialog = linesOfItemToGetFree.stream()
					.filter(o -> o.getX().getSalesOffer() != null).toList();
			if (ObjectChecker.isNotEmptyOrNull(offersForDialog)) {
				POSOfferOnItemsCountDialog offerOnItemsDialog = new POSOfferOnItemsCountDialog();
				offerOnItemsDialog.showDialog(new ActionEvent(), dialog, salesDoc, offersForDialog, view);
				return true;
			}
		}
		return false;
	}

	private static List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> recalcOfferLinesAgainstRevertedDoc(AbsPOSSales salesDoc) {
		return salesDoc.fetchOfferOnItemsCount();
	}

	/**
	 * Takes the sales line of each new pair and compares first the totals per item code, then the
	 * totals per free-item group.
	 */
	private static boolean newOfferLinesDifferFromOld(List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> linesOfItemToGetFree,
			List<AbsPOSSalesLine> salesLines) {
		List<AbsPOSSalesLine> offerLines = new ArrayList<>();
		linesOfItemToGetFree.forEach((pair) -> offerLines.add(pair.getY()));
		if (qtyPerItemDiffersFromOldOfferLines(offerLines, salesLines))
			return true;
		return newOfferLinesDifferFromOldIfFromFreeItemGroup(salesLines, offerLines);

	}

	/**
	 * Old offer lines are the sales lines with an invoice offer id. Any difference in the number
	 * of item codes, a missing code, or a different total counts as a change. compareTo treats 2
	 * and 2.00 as equal.
	 */
	private static boolean qtyPerItemDiffersFromOldOfferLines(List<AbsPOSSalesLine> offerLines, List<AbsPOSSalesLine> salesLines) {
		var newOfferQties = totalQtyPerItemCode(offerLines);
		var oldOfferQties = totalQtyPerItemCode(CollectionsUtility.filter(salesLines, salesLine -> salesLine.getInvoiceOfferId() != null));
		if (newOfferQties.size() != oldOfferQties.size())
			return true;
		for (var newOfferQty : newOfferQties.entrySet()) {
			var oldOfferQty = oldOfferQties.get(newOfferQty.getKey());
			if (oldOfferQty != null && newOfferQty.getValue().compareTo(oldOfferQty) == 0)
				continue;
			return true;
		}
		return false;
	}

	/**
	 * Lines in a free-item group, or without an item, are left out here; group lines are compared
	 * per group instead.
	 */
	private static Map<String, BigDecimal> totalQtyPerItemCode(List<AbsPOSSalesLine> lines) {
		Map<String, BigDecimal> qtyPerItemCode = new HashMap<>();
		for (AbsPOSSalesLine line : lines) {
			if (line.getFreeItemGroup() == null && line.getItem() != null)
				qtyPerItemCode.merge(line.getItem().getCode(), line.getQty().getValue(), BigDecimal::add);
		}
		return qtyPerItemCode;
	}

	/**
	 * Returns true as soon as one group's total in the new offer lines differs from the total of
	 * the current offer lines in that group, or a group of the current offer lines is missing
	 * from the new ones.
	 */
	private static boolean newOfferLinesDifferFromOldIfFromFreeItemGroup(List<AbsPOSSalesLine> salesLines, List<AbsPOSSalesLine> offerLines) {
		Map<POSFreeItemGroup, List<AbsPOSSalesLine>> freeItemGroupMap = CollectionsUtility.mapList(offerLines,
				AbsPOSSalesLine::getFreeItemGroup);
		boolean sameOfferLines;
		for (var entry : freeItemGroupMap.entrySet()) {
			var g = entry.getKey();
			sameOfferLines = ObjectChecker.areEqual(
					CollectionsUtility.totalize(entry.getValue(), l -> l.getQty().getValue()), findQtyOfLinesWithGroup(salesLines, g)

			);
			if (!sameOfferLines)
				return true;
		}
		// Each old line's group is loaded again by id, the same way findQtyOfLinesWithGroup does,
		// so both checks compare the same kind of group instance.
		for (AbsPOSSalesLine line : salesLines) {
			if (line.getInvoiceOfferId() == null || line.getFreeItemGroup() == null)
				continue;
			var oldGroup = POSPersister.findByID(POSFreeItemGroup.class, line.getFreeItemGroup().getId());
			if (freeItemGroupMap.keySet().stream().noneMatch(k -> ObjectChecker.areEqual(k, oldGroup)))
				return true;
		}
		return false;
	}

	/**
	 * Adds up the quantities of the lines that have an invoice offer id and whose group, loaded
	 * again by id, equals the given group.
	 */
	private static BigDecimal findQtyOfLinesWithGroup(List<AbsPOSSalesLine> salesLines, POSFreeItemGroup freeItemGroup) {
		POSFreeItemGroup lineFreeItemGroup;
		BigDecimal qty = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : salesLines) {
			if (line.getInvoiceOfferId() == null)
				continue;
			lineFreeItemGroup = line.getFreeItemGroup();
			if (lineFreeItemGroup != null) {
				lineFreeItemGroup = POSPersister.findByID(POSFreeItemGroup.class, lineFreeItemGroup.getId());
			}
			if (ObjectChecker.areEqual(lineFreeItemGroup, freeItemGroup)) {
				qty = qty.add(line.getQty().getValue());
			}
		}
		return qty;
	}

	/**
	 * When an approximation value is set, the shortfall may be as large as the fractional part of
	 * the value modulo that amount. For example, a value of 10.75 with an approximation of 0.5
	 * allows 0.75 mod 0.5 = 0.25, so a payment of 10.50 is accepted. Otherwise order reservations
	 * always pass, and other documents need paid ≥ value.
	 */
	public static boolean isRemainingValid(BigDecimal value, BigDecimal paid, POSDocumentType docType) {
		BigDecimal approximationDiscountValue = POSResourcesUtil.fetchGlobalConfig().getInfo().getApproximationDiscountValue();
		if (ObjectChecker.isNotEmptyOrZero(approximationDiscountValue)) {
			BigDecimal remainder = value.remainder(BigDecimal.ONE);
			BigDecimal remaining = value.subtract(paid);
			BigDecimal allowedApproximation = remainder.remainder(approximationDiscountValue, MathContext.DECIMAL128);
			if (remaining.compareTo(allowedApproximation) <= 0) {
				return true;
			}
		}
		return ObjectChecker.areEqual(POSDocumentType.POSOrderReservation, docType) ? true : paid.compareTo(value) >= 0;
	}
}

package com.alrito.pos.domain;
import com.alrito.common.Pair;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSLineCollectionMethod;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSFreeItemsGroupDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.util.POSResult;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;

import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotNullObj;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isFalse;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.common.utils.ServerStringUtils.strToUUID;
import static com.alrito.pos.application.POSResourcesUtil.fetchMainRegister;
import static com.alrito.pos.application.POSResourcesUtil.fetchPOSConfig;
import static com.alrito.pos.application.POSResourcesUtil.fillSalesManInDetails;
import static jakarta.persistence.FetchType.LAZY;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;
import static java.util.Arrays.asList;

@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {
    public void addMinChargeItemToInvoice(AbsPosSalesScreen hasToolBar, POSResult result) {
        POSItem item = AbsPOSSales.fetchMinChargeItem();
        // Reports the missing item through the result instead of throwing.
        if (item == null) {
            result.failure(POSResourcesUtil.id("No min charge item defined"));
        } else {
            // Uses the current detail count as the line number, so the min charge line is appended
            // after all existing lines.
            addSalesLine(fetchMainRegister(), item.getCode(), this.fetchDetails().size(), ONE, true, hasToolBar, result);
        }
    }

    public static POSItem fetchDeliveryItem() {
        var deliveryItem = fetchPOSConfig().getDeliveryItem();
        // The register's delivery item takes precedence over the one in the POS configuration.
        return getFirstNotNullObj(fetchMainRegister().getDeliveryItem(), deliveryItem != null ? POSSavable.staticFromReference(deliveryItem) : null);
    }

    public void refreshViewAfterAddLine(String id, AbsPosSalesScreen view, String itemCode) {
        updateTotals(view);
        view.getItemCodeField().clear();
        view.getShowPane().updateItemImg(id, itemCode);
    }

    public AbsPOSSalesLine addSalesFreeLine(POSRegistery register, POSItem item, int lineNumber, BigDecimal qty, POSUnit uom, POSItemSpecificDimensions dimensions, UUID masterId, POSItemSalesFreeItem freeItem, AbsPosSalesScreen view) {
        return addSalesFreeLine(register, item, lineNumber, qty, uom, dimensions, masterId, null, null, false, false, freeItem, view);
    }

    public AbsPOSSalesLine addSalesFreeLine(POSRegistery register, POSItem item, int lineNumber, BigDecimal qty, POSUnit uom, POSItemSpecificDimensions dimensions, UUID masterId, POSOfferOnItemsCountLine offerOnItemsCountLine, POSFreeItemGroup freeItemGroup, Boolean freeItemsOnInvoiceOffer, Boolean freeFromItemCountOffer, AbsPosSalesScreen view) {
        return addSalesFreeLine(register, item, lineNumber, qty, uom, dimensions, masterId, offerOnItemsCountLine, freeItemGroup, freeItemsOnInvoiceOffer, freeFromItemCountOffer, null, view);
    }

    public AbsPOSSalesLine addSalesFreeLine(POSRegistery register, POSItem item, int lineNumber, BigDecimal qty, POSUnit uom, POSItemSpecificDimensions dimensions, UUID masterId, POSOfferOnItemsCountLine offerOnItemsCountLine, POSFreeItemGroup freeItemGroup, Boolean freeItemsOnInvoiceOffer, Boolean freeFromItemCountOffer, POSItemSalesFreeItem freeItem, AbsPosSalesScreen view) {
        if (isNotEmptyOrNull(item)) {
            // Starts at price zero and as a free line, so it is always added as a separate line
            // and never collected.
            AbsPOSSalesLine defaultLine = setLineValues(register, lineNumber, qty, item, ZERO, null, true, view);
            defaultLine.setItemDimensions(dimensions);
            defaultLine.setFromFreeItemsOnInvoiceOffer(freeItemsOnInvoiceOffer);
            defaultLine.setFreeFromItemsCountOffer(freeFromItemCountOffer);
            defaultLine.getQty().setUom(uom);
            // Guards against a null price before the line values are recalculated.
            defaultLine.setUnitPrice(toZeroIfNull(defaultLine.getUnitPrice()));
            updateLineValues(defaultLine);
            // Set after the recalculation. The next step may turn it back to a paid line.
            defaultLine.setFreeLine(true);
            // When the free item is marked not free but discount, the line keeps a price and gets
            // a discount instead of being free.
            notFreeButDiscountEffect(freeItem, defaultLine);
            defaultLine.setMasterRowId(masterId);
            defaultLine.setFreeItemGroup(freeItemGroup);
            if (isNotEmptyOrNull(offerOnItemsCountLine)) {
                defaultLine.setInvoiceOfferId(offerOnItemsCountLine.getId());
            }
            // With no view the line is only added to the document, and no screen refresh happens.
            if (view != null)
                refreshViewAfterAddLine(item.getId().toString(), view, null);
            return defaultLine;
        }
        return null;
    }

    private void notFreeButDiscountEffect(POSItemSalesFreeItem freeItem, AbsPOSSalesLine defaultLine) {
        if(freeItem == null || isFalse(freeItem.getNotFreeButDiscount()))
            return;
        defaultLine.setFreeLine(false);
        applyFreeItemPrice(defaultLine, fetchFreeItemPriceResDetail(freeItem));
        applyFreeItemDiscount(defaultLine, freeItem.getDiscLocation(), freeItem.getDiscountPercentage());
        updateLineValues(defaultLine);
    }

    private static POSItemSalesPriceResDetail fetchFreeItemPriceResDetail(POSItemSalesFreeItem freeItem) {
        POSItemSalesPriceRes priceRes = freeItem.getPriceRes();
        if(priceRes == null || isEmptyOrNull(priceRes.getDetails()))
            return null;
        // Only the first price detail is used, and the rest are ignored.
        return priceRes.getDetails().getFirst();
    }

    private void applyFreeItemPrice(AbsPOSSalesLine defaultLine, POSItemSalesPriceResDetail priceResDetail) {
        if(priceResDetail == null)
            return;
        defaultLine.setUnitPrice(toZeroIfNull(priceResDetail.getPrice()));
        defaultLine.setPriceListLineId(priceResDetail.getPriceListLineID());
        if(isNotEmptyOrNull(priceResDetail.getDiscounts()))
            applyDiscountsOnLine(defaultLine, priceResDetail.getDiscounts());
    }

    private static void applyFreeItemDiscount(AbsPOSSalesLine defaultLine, String discLocation, BigDecimal discountPercentage) {
        if(isEmptyOrNull(discLocation))
            return;
        // The location text must match a DiscountLocation constant name exactly, or valueOf throws
        // IllegalArgumentException.
        defaultLine.updateDiscountByLocation(DiscountLocation.valueOf(discLocation), toZeroIfNull(discountPercentage));
    }

    public void removeRelatedFreeLines(POSRegistery register, AbsPOSSalesLine selectedLine, AbsPosSalesScreen view) {
        UUID selectedLineId = selectedLine.getId();
        // Walks backwards so that removing the line at index i does not shift the lines still to
        // be checked.
        for (int i = this.fetchDetails().size() - 1; i >= 0; i--) {
            AbsPOSSalesLine l = this.fetchDetails().get(i);
            if (areEqual(l.getMasterRowId(), selectedLineId)) {
                AbsPOSSalesLine removed = this.fetchDetails().remove(i);
                addToRemovedLinesIfNeeded(register, removed);
                if (view != null)
                    view.getSalesTable().getItems().remove(removed);
            }
        }
    }

    public void addOfferLineToInvoice(POSRegistery register, List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> toGetFree, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        for (Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair : toGetFree) {
            // A free item group opens a selection dialog. Joined source ids are handled one source
            // at a time. Otherwise the master row is the single source.
            if (isNotEmptyOrNull(pair.getY().getFreeItemGroup())) {
                openGroupToSelectItem(register, pair.getY().getFreeItemGroup(), pair.getY().getQty().getValue(), pair.getX(), false, true, view);
            } else if (isNotEmptyOrNull(pair.getY().fetchItemsCountOfferSrcIds())) {
                // the source line ids are joined with "_#_"
                List<String> srcIDs = Arrays.asList(pair.getY().fetchItemsCountOfferSrcIds().split("_#_"));
                srcIDs.forEach(id -> updateSrcLineQtyIfFound(register, pair, strToUUID(id), salesDoc, view));
            } else {
                updateSrcLineQtyIfFound(register, pair, pair.getY().getMasterRowId(), salesDoc, view);
            }
        }
    }

    private void updateSrcLineQtyIfFound(POSRegistery register, Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair, UUID masterId, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        AbsPOSSalesLine salesLine = fetchSourceLine(masterId);
        if (salesLine == null)
            return;
        // Quantities are compared by their whole-number part only, so 2.5 and 2 count as equal and
        // the source line is marked free as a whole.
        boolean diffBetweenSourceAndFreeQty = areNotEqual(pair.getY().getQty().getValue().intValue(), salesLine.getQty().getValue().intValue());
        if (diffBetweenSourceAndFreeQty) {
            // A null result means the source line was larger and has already been reduced in
            // place. A value means the source line was removed and this is its full quantity.
            BigDecimal newQty = subtractSourceLineQty(pair, salesLine, salesDoc, view);
            if (isNotEmptyOrZero(newQty)) {
                addSalesFreeLine(register, salesLine.getItem(), view.getCurrentLine(), newQty, salesLine.getQty().getUom(), salesLine.getItemDimensions(), salesLine.getId(), pair.getX(), null, false, true, view);
                // Carries the remaining free quantity on to the next source id. For example, free
                // 3 with a source line of 2 removes the source, adds a free line of 2 and leaves 1
                // for the next source.
                pair.getY().getQty().setValue(pair.getY().getQty().getValue().subtract(salesLine.getQty().getValue()));
            } else {
                // The source was reduced, so the free line takes the whole free quantity. For
                // example, source 5 and free 2 leave the source at 3 and add a free line of 2.
                addSalesFreeLine(register, salesLine.getItem(), view.getCurrentLine(), pair.getY().getQty().getValue(), salesLine.getQty().getUom(), salesLine.getItemDimensions(), salesLine.getId(), pair.getX(), null, false, true, view);
            }
        } else {
            markLineAsFree(pair, salesLine, view);
        }
    }

    private void openGroupToSelectItem(POSRegistery register, POSFreeItemGroup freeItemGroup, BigDecimal totalQty, POSOfferOnItemsCountLine offerLine, boolean freeItemsOnInvoiceOffer, boolean freeItemsOnItemCount, AbsPosSalesScreen view) {
        // Uses the table row count as the line number, so each chosen item is appended at the end
        // with empty dimensions and no master row.
        openGroupToSelectItem(freeItemGroup, totalQty, view, (item, lineQty) -> addSalesFreeLine(register, item, view.getSalesTable().getItems().size(), lineQty, item.getDefaultSalesUnit(), new POSItemSpecificDimensions(), null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeItemsOnItemCount, view));
    }

    private void openGroupToSelectItem(POSFreeItemGroup freeItemGroup, BigDecimal totalQty, AbsPosSalesScreen view, BiConsumer<POSItem, BigDecimal> afterSelectAction) {
        POSFreeItemsGroupDialog freeItemsGroupDialog = new POSFreeItemsGroupDialog(view, POSPersister.findByID(POSFreeItemGroup.class, freeItemGroup.getId()), totalQty, afterSelectAction);
        freeItemsGroupDialog.showDialog();
    }

    private AbsPOSSalesLine fetchSourceLine(UUID masterRowId) {
        return fetchDetails().stream().filter(l -> areEqual(l.getId(), masterRowId)).findFirst().orElse(null);
    }

    private void markLineAsFree(Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair, AbsPOSSalesLine salesLine, AbsPosSalesScreen view) {
        POSOfferOnItemsCountLine offerOnItemsCountLine = pair.getX();
        if (isTrue(offerOnItemsCountLine.getNotFreeButDiscount())) {
            salesLine.setFreeLine(false);
            applyFreeItemDiscount(salesLine, offerOnItemsCountLine.getDiscLocation(), offerOnItemsCountLine.getDiscountPercentage());
        } else {
            salesLine.setUnitPrice(ZERO);
            salesLine.setFreeLine(true);
        }
        salesLine.setInvoiceOfferId(offerOnItemsCountLine.getId());
        salesLine.setFreeFromItemsCountOffer(true);
        updateLineValues(salesLine);
        // Setting the same line at its own index makes the observable list fire a change, so the
        // table redraws that row.
        view.getSalesTable().getItems().set(view.getSalesTable().getItems().indexOf(salesLine), salesLine);
        view.updateFieldsEvent(asList("details"), this);
    }

    public boolean revertItemsCountOfferLines(AbsPosSalesScreen view) {
        // Collected into a separate list first, because reverting deletes lines from the details
        // while looping.
        List<AbsPOSSalesLine> offerLines = fetchDetails().stream().filter(l -> l.getInvoiceOfferId() != null).collect(Collectors.toList());
        if (isEmptyOrNull(offerLines))
            return false;
        POSRegistery register = fetchMainRegister();
        for (AbsPOSSalesLine offerLine : offerLines) {
            revertOfferLine(register, offerLine, view);
        }
        updateTotals(view);
        return true;
    }

    private void revertOfferLine(POSRegistery register, AbsPOSSalesLine offerLine, AbsPosSalesScreen view) {
        // A line with no master row is a paid line that was marked free in place, so it is
        // restored rather than deleted.
        if (offerLine.getMasterRowId() == null) {
            unmarkLineAsFreeFromOffer(register, offerLine, view);
            return;
        }
        // Must run before the delete, while the offer line's quantity can still be added back to
        // its source.
        returnQtyToSourceLineIfFound(offerLine);
        deleteSalesLine(register, fetchDetails().indexOf(offerLine), view);
    }

    private void returnQtyToSourceLineIfFound(AbsPOSSalesLine offerLine) {
        AbsPOSSalesLine sourceLine = fetchSourceLine(offerLine.getMasterRowId());
        if (sourceLine == null)
            return;
        sourceLine.getQty().setValue(sourceLine.getQty().getValue().add(offerLine.getQty().getValue()));
        updateLineValues(sourceLine);
    }

    private void unmarkLineAsFreeFromOffer(POSRegistery register, AbsPOSSalesLine offerLine, AbsPosSalesScreen view) {
        // Must come before the offer id is cleared, because the offer is looked up by that id.
        removeOfferDiscountIfNeeded(offerLine);
        offerLine.setInvoiceOfferId(null);
        offerLine.setFreeFromItemsCountOffer(false);
        offerLine.setFreeLine(false);
        calcUnitPriceAndFreeLines(register, offerLine, true, view);
        updateLineValues(offerLine);
    }

    private void removeOfferDiscountIfNeeded(AbsPOSSalesLine offerLine) {
        POSOfferOnItemsCountLine offer = POSPersister.findByID(POSOfferOnItemsCountLine.class, offerLine.getInvoiceOfferId());
        if (offer == null || isFalseOrNull(offer.getNotFreeButDiscount()) || isEmptyOrNull(offer.getDiscLocation()))
            return;
        BigDecimal offerDiscountPercentage = toZeroIfNull(offer.getDiscountPercentage());
        // A zero percentage leaves nothing to take back off the line.
        if (isEmptyOrZero(offerDiscountPercentage))
            return;
        // applying the negated percentage takes the offer discount back off the line
        offerLine.updateDiscountByLocation(DiscountLocation.valueOf(offer.getDiscLocation()), offerDiscountPercentage.negate());
    }

    private BigDecimal subtractSourceLineQty(Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair, AbsPOSSalesLine salesLine, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        BigDecimal diffOfQty = salesLine.getQty().getValue().subtract(pair.getY().getQty().getValue());
        // Only a strictly larger source line is reduced in place. An equal or smaller one is
        // removed from the document details.
        if (diffOfQty.compareTo(ZERO) > 0) {
            salesLine.getQty().setValue(diffOfQty);
            updateLineValues(salesLine);
            view.getSalesTable().getItems().set(fetchIndexOfLine(view.getSalesTable().getItems(), salesLine), salesLine);
            view.updateFieldsEvent(asList("details"), this);
            return null;
        }
        salesDoc.fetchDetails().remove(salesLine);
        return salesLine.getQty().getValue();
    }

    private int fetchIndexOfLine(ObservableList<AbsPOSSalesLine> items, AbsPOSSalesLine salesLine) {
        for (int i = 0; i < items.size(); i++) {
            AbsPOSSalesLine l = items.get(i);
            // Matches on item code and unit rather than on the line object, so the first line with
            // the same code and unit wins. Returns -1 when no line matches.
            if (areEqual(l.getItemCode(), salesLine.getItemCode()) && areEqual(l.getQty().getUom(), salesLine.getQty().getUom())) {
                return i;
            }
        }
        return -1;
    }

    private AbsPOSSalesLine setLineValues(POSRegistery register, int lineNumber, BigDecimal qty, POSItem item, BigDecimal currentPrice, POSItemCode posItemCode, boolean isFree, AbsPosSalesScreen view) {
        String linesCollectionMethod = getFirstNotNullObj(register.getLinesCollectionMethod(), fetchPOSConfig().getLinesCollectionMethod());
        AbsPOSSalesLine line;

        // Free lines, items subject to RSD, and a missing or WithoutCollection method always get
        // their own line, so they never merge into an existing line.
        if (isEmptyOrNull(linesCollectionMethod) || areEqual(linesCollectionMethod, POSLineCollectionMethod.WithoutCollection.name()) || isFree || isTrue(item.getSubjectToRSD())) {
            line = addNewLineToSalesDoc(lineNumber, qty, item, currentPrice, posItemCode, view);
        } else {
            line = collectLineForItem(lineNumber, qty, item, currentPrice, posItemCode, view);
        }
        // For documents made from an invoice, dimensions come from fetchCopy of the first invoice
        // line with the same item. If no such line exists, the line keeps its own dimensions.
        if (this instanceof IPOSDocFromInvoice) {
            POSItemSpecificDimensions itemSpecificDimensions = fetchInvLines().stream().filter(l -> areEqual(l.getItem(), item)).map(AbsPOSSalesLine::getItemDimensions).findFirst().orElse(null);
            if (itemSpecificDimensions != null) {
                line.setItemDimensions(itemSpecificDimensions.fetchCopy());
            }
        }
        // The document salesman is put on the line only when the configuration asks for it.
        if (isTrue(fillSalesManInDetails())) {
            line.setSalesman(this.salesMan);
        }
        return line;
    }

    private AbsPOSSalesLine addNewLineToSalesDoc(int lineNumber, BigDecimal qty, POSItem item, BigDecimal currentPrice, POSItemCode posItemCode, AbsPosSalesScreen view) {
        AbsPOSSalesLine line = initializeDefaultLine(item, qty, currentPrice, posItemCode);
        ((List) this.fetchDetails()).add(lineNumber, line);
        if (view != null) {
            view.getSalesTable().getItems().add(lineNumber, line);
            view.getSalesTable().scrollTo(line);
        }
        return line;
    }

    private boolean areEqualOrNull(Object obj1, Object obj2) {
        // True when both values are empty or null, or when they are equal.
        return areAllEmptyOrNull(obj1, obj2) || areEqual(obj1, obj2);
    }

    @ManyToOne(fetch = LAZY)
    private POSEmployee salesMan;
}

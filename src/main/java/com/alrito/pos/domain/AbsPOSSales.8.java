package com.alrito.pos.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.Pair;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.MultiKeyHash;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ItemBarCodeParser.GS1DataMatrixParser;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile,IHasPOSFinancialEffect,IPOSHasDateAndTime {

    @Transient
    private Boolean rejectedByServer = false; 
    
    

    @Transient
    private DTOInvoiceMoney invoiceMoney;

    @Column(precision = 20, scale = 10)
    private BigDecimal discount2Value;

    @ManyToOne(fetch = FetchType.LAZY)
    private POSUser currentUser;
    
    @Transient
    @JsonIgnore
    private AbsPOSSalesLine lastModifiedLine;
    
    @Transient
    @JsonIgnore
    private AbsPOSSalesLine lastDeletedLine;

    @Transient
    @JsonIgnore
    private Map<UUID, List<PosSalesUtil.FreeItemEntitlement>> cachedFreeItemEntitlements = new HashMap<>();

    @Transient
    @JsonIgnore
    private boolean suppressFreeItemReconciliation = false;

    @Transient
    @JsonIgnore
    private boolean lineQtyBeingEditedByUser = false;
    
    
    
    public POSResult processCreditNotesAndCoupons(POSRegistery currentRegister, List<PaymentInfo> creditNotesInfoInReturn,List<PaymentInfo> couponInfoInPayment) {
        return new POSResult();
    }

    public POSResult writeDocToServer(POSRegistery posRegistery, List<PaymentInfo> selectedCoupons,
                                      List<PaymentInfo> creditNoteInfos, Callback callbackDataSent, boolean askForConfirmation) {
        return new POSResult();
    }

    
    public POSResult writeDocToServerFirst(POSRegistery posRegistery, List<PaymentInfo> creditNoteInfos) {
        return new POSResult();
    }

    /**
     * When pending copies are enabled and the document is not on hold, a local copy is saved
     * before sending, so a failed or interrupted send leaves a record behind. If a stored version
     * exists and is not on hold, no copy is made and the document is sent, then saved as usual.
     */
    public POSResult writeDocToServerFirstThenPOS(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
        if (persistsPendingCopyWhenSendingToServerFirstEnabled() && !getHold()) {
            AbsPOSSales persistedVersion = POSPersister.findByID(getClass(), getId());
            if (persistedVersion != null && !persistedVersion.getHold()) {
                return writeDocToServerFirstThenSaveLocally(register, creditNoteInfos);
            }
            // alreadyPending means a copy from an earlier send is still waiting for confirmation.
            // heldByCashier means a stored version was on hold without that flag, so the cashier
            // put it on hold.
            boolean alreadyPending = persistedVersion != null
                    && ObjectChecker.isTrue(persistedVersion.getPendingServerConfirmation());
            boolean heldByCashier = persistedVersion != null && !alreadyPending;
            POSResult result = savePendingServerConfirmationCopy(creditNoteInfos);
            if (result.isFailed()) {
                return result;
            }
            // Cleared before sending because it is read after the send. A rejection from an
            // earlier attempt must not release the copy now.
            rejectedByServer = false;
            // The send's outcome is merged into the copy-save result, so a caller sees both.
            writeDocToServerFirst(register, creditNoteInfos).addToAccumulateResult(result);
            if (result.isSucceeded() && getSent()) {
                // The flags on the copy were reset in memory after it was saved, so this save
                // stores the document as sent, not held or pending.
                POSPersister.saveOrUpdateWithActionHistory(this).addToAccumulateResult(result);
            } else if (ObjectChecker.isFalseOrNull(getSent()) && ObjectChecker.isTrue(rejectedByServer)
                    && !alreadyPending) {
                releasePendingServerConfirmationCopy(heldByCashier);
            }
            return result;
        }
        return writeDocToServerFirstThenSaveLocally(register, creditNoteInfos);
    }

    private POSResult writeDocToServerFirstThenSaveLocally(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
        POSResult result = writeDocToServerFirst(register, creditNoteInfos);
        if (result.isSucceeded() && getSent()) {
            POSPersister.saveOrUpdateWithActionHistory(this).addToAccumulateResult(result);
        }
        return result;
    }

    /**
     * Off by default; subclasses turn on the pending-copy flow by overriding this.
     */
    protected boolean persistsPendingCopyWhenSendingToServerFirstEnabled() {
        return false;
    }

    /**
     * The hold and pending flags are set only for this save. The stored row carries them, but the
     * in-memory document is sent as a normal one. The finally block restores hold, pending, the
     * remembered credit notes and comitBefore even if the save throws.
     */
    private POSResult savePendingServerConfirmationCopy(List<PaymentInfo> creditNoteInfos) {
        Boolean comitBefore = getComitBefore();
        setHold(true);
        setPendingServerConfirmation(true);
        rememberCreditNotesToIssue(creditNoteInfos);
        try {
            return POSPersister.saveOrUpdate(this);
        } finally {
            setHold(false);
            setPendingServerConfirmation(false);
            rememberCreditNotesToIssue(new ArrayList<>());
            setComitBefore(comitBefore);
        }
    }

    protected void rememberCreditNotesToIssue(List<PaymentInfo> creditNoteInfos) {
    }

    /**
     * Turns a pending copy into a sent document: it clears hold and pending, marks it sent and
     * saves it with action history.
     */
    public POSResult confirmSavedOnServer() {
        setHold(false);
        setPendingServerConfirmation(false);
        setSent(true);
        return POSPersister.saveOrUpdateWithActionHistory(this);
    }

    /**
     * A copy the cashier had put on hold is never deleted. It gets a draft code and loses its
     * pending flag, so it returns to being a held draft. The same update is used when deletion
     * fails.
     */
    private void releasePendingServerConfirmationCopy(boolean heldByCashier) {
        if (!heldByCashier && deletePendingServerConfirmationCopy()) {
            return;
        }
        String draftCode = POSCodeGenerator.calcDraftCode(getClass(), getCode());
        // The entity name in the statement is the class's simple name, so each subclass updates
        // its own table.
        POSPersister.execute("UPDATE " + getClass().getSimpleName()
                        + " SET code = :draftCode, pendingServerConfirmation = 0 WHERE id = :id",
                POSPersister.params("draftCode", draftCode, "id", getId()));
    }

    private boolean deletePendingServerConfirmationCopy() {
        // Any exception during the delete counts as failure, so the caller falls back to recoding
        // the copy.
        try {
            return POSPersister.delete(this).isSucceeded();
        } catch (Exception e) {
            return false;
        }
    }
    
    public List<POSTable> calcTables(){
        // Tables from the table lines plus the header table, with the header table added only if
        // it is not already listed.
        List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).filter(ObjectChecker::isNotEmptyOrNull).collect(Collectors.toList());
        if (ObjectChecker.isNotEmptyOrNull(getTable()) && tables.stream().noneMatch(t-> ObjectChecker.areEqual(t, getTable()))) {
            tables.add(getTable());
        }
        return tables;
    }

    public List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> fetchOfferOnItemsCount() {
        List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> linesOfItemToGetFree = new ArrayList<>();
        // Item-count offers apply only to sales invoices; every other type gets an empty list.
        if (ObjectChecker.areNotEqual(calcNamaEntityType(), "NamaPOSSalesInvoice")) {
            return linesOfItemToGetFree;
        }
        return POSSalesPriceUtil.findLinesOfItemToGetFree(this);
    }

    public DTOInvoiceMoney getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(DTOInvoiceMoney invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public DTOInvoiceMoney updateMoney() {
        // Each call replaces the money object, and the currency rate is always 1 here.
        invoiceMoney = new DTOInvoiceMoney();
        invoiceMoney.updateNulls();
        EntityReferenceData currency = POSMasterFile.toRef(getCurrency());
        if (currency != null) {
            currency.put("fractionDecimalPlaces", getCurrency().getFractionDecimalPlaces());
        }
        invoiceMoney.setCurrencyRate(BigDecimal.ONE);
        return invoiceMoney;
    }

    public BigDecimal getDiscount2Value() {
        return discount2Value;
    }

    public void setDiscount2Value(BigDecimal discount2Value) {
        this.discount2Value = discount2Value;
    }

    public abstract BigDecimal calcCashValue();

    public abstract BigDecimal calcDebitValue();

    public POSUser getCurrentUser() {
        // Loads the lazy reference and keeps the loaded instance, so later calls reuse it.
        return currentUser = POSPersister.materialize(POSUser.class, currentUser);
    }

    public void setCurrentUser(POSUser currentUser) {
        this.currentUser = currentUser;
    }
    
    @Override
    public String orderByCol() {
        return "valueDate";
    }

    /**
     * Builds what still has to be added: new entitlements minus the free-offer lines already on
     * the document. Existing offer lines whose group or item is no longer entitled are removed
     * from the details, with a notification.
     */
    public HashMap<MultiKeyHash, POSItemSalesFreeItem> constructItemsMapFromExistAndNew(List<POSItemSalesFreeItem> freeItems, AbsPosSalesScreen view){
        HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd = new HashMap<>();
        freeItems.forEach(freeItem -> addOrSubtractFromMap(toAdd, freeItem.getGroupId(), freeItem.getQty(), freeItem.getItem(), freeItem.getSpecificDimensions(), true));
        List<? extends AbsPOSSalesLine> existLinesFromOffer = fetchDetails().stream().filter(l -> ObjectChecker.isTrue(l.getFreeLine()) && ObjectChecker.isTrue(l.getFromFreeItemsOnInvoiceOffer())).collect(Collectors.toList());
        for (int i = existLinesFromOffer.size() - 1 ; i >= 0 ; i--) {
            AbsPOSSalesLine fromOfferLine = existLinesFromOffer.get(i);
            boolean mustBeRemovedLine = !toAdd.containsKey(makeKey(fromOfferLine.getFreeGroupId(),fromOfferLine.getItem()));
            if(mustBeRemovedLine){
                removeLineAndShowMsg(fromOfferLine, view);
            }else{
                addOrSubtractFromMap(toAdd, fromOfferLine.getFreeGroupId(), fromOfferLine.getQty(), fromOfferLine.getItem(), fromOfferLine.getItemDimensions(), false);
            }
        }
        return toAdd;
    }

    public void removeLineAndShowMsg(AbsPOSSalesLine fromOfferLine, AbsPosSalesScreen view){
        fetchDetails().remove(fromOfferLine);
        if(view != null){
            view.updateFieldsEvent(Arrays.asList("details"), this);
        }
        POSDataWriterUtil.showNotificationWithFailure(null, POSResourcesUtil.id("item {0} - {1} has been removed as offer changed", fromOfferLine.getItem().getCode(), fromOfferLine.getItem().nameByLanguage()));
    }
    
    /**
     * Entitlements with no stored group, including those with no group id, are added straight as
     * free lines. A grouped entitlement opens the group so the cashier can pick an item, and is
     * skipped when there is no screen.
     */
    public void addInvoiceFreeItems(POSRegistery register, HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd, AbsPosSalesScreen view) {
        toAdd.forEach((k, v) -> {
            POSFreeItemGroup group = POSPersister.findByID(POSFreeItemGroup.class, v.getGroupId());
            if (group == null) {
                addSalesFreeLine(register, v.getItem(), fetchDetails().size(), v.getQty().getValue(), v.getQty().getUom(),
                        v.getSpecificDimensions(), null, null, group, true, false, view);
            } else if(view != null) {
                openGroupToSelectItem(register, group,v.getQty().getValue(), null, true, false, view);
            }
        });
    }

    /**
     * With a group id, the key ignores the item, so all items picked from one group share one
     * quantity. Additions to an existing group key are ignored, so the first entitlement sets the
     * group's quantity. Subtractions are always applied, and a key that reaches zero is removed.
     * Example: entitlement item X qty 3 and an existing offer line X qty 1 leave X = 2; with an
     * existing qty of 3 the key is removed.
     */
    public void addOrSubtractFromMap(HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd, UUID groupId, POSQuantity qty, POSItem item, POSItemSpecificDimensions itemDims, boolean addition) {
        BigDecimal value = qty.getValue();
        if (!addition) {
            value = value.negate();
        }
        MultiKeyHash key = makeKey(groupId, item);
        POSItemSalesFreeItem mapValue = toAdd.get(key);
        if (mapValue == null) {
            mapValue = new POSItemSalesFreeItem();
            if (ObjectChecker.isNotEmptyOrNull(groupId)) {
                mapValue.setGroupId(groupId);
            }
            mapValue.setItem(item);
            mapValue.setQty(new POSQuantity(value, qty.getUom()));
            mapValue.setSpecificDimensions(itemDims);
            toAdd.put(key, mapValue);
        } else {
            if (groupId == null || !addition) {
                mapValue.getQty().setValue(mapValue.getQty().getValue().add(value));
            }
            if (ObjectChecker.isZero(mapValue.getQty().getValue())) {
                toAdd.remove(key);
            }
        }
    }

    public MultiKeyHash makeKey(UUID groupId, POSItem item) {
        return MultiKeyHash.of(groupId, groupId == null ? item : null);
    }

    public void setSuppressFreeItemReconciliation(boolean suppress) {
        this.suppressFreeItemReconciliation = suppress;
    }

    public boolean isSuppressFreeItemReconciliation() {
        return suppressFreeItemReconciliation;
    }

    public Map<UUID, List<PosSalesUtil.FreeItemEntitlement>> getCachedFreeItemEntitlements() {
        return cachedFreeItemEntitlements;
    }

    public boolean lineQtyIsBeingEditedByUser() {
        return lineQtyBeingEditedByUser;
    }

    public void calcUnitPriceAndFreeLinesAfterQtyEdit(POSRegistery register, AbsPOSSalesLine posSalesLine, AbsPosSalesScreen view) {
        // The flag is true only while this recalculation runs. The finally block resets it even if
        // pricing throws.
        lineQtyBeingEditedByUser = true;
        try {
            calcUnitPriceAndFreeLines(register, posSalesLine, false, view);
        } finally {
            lineQtyBeingEditedByUser = false;
        }
    }

    public abstract POSDocumentType docType();

    public abstract List<String> screenFieldsToUpdate();

    @Override
    public List<String> filterByFields() {
        // Adds to the list from the superclass, so the parent's filter fields stay first.
        List list = super.filterByFields();
        list.add("valueDate");
        list.add("customer");
        list.add("shiftCode");
        list.add("salesMan");
        list.add("netPrice");
        return list;
    }

    public void updateToWarehouse(String toWarehouseId) {
    }

    /**
     * An empty or null rate means 1. Any other text is parsed as a BigDecimal and throws if it is
     * not numeric.
     */
    public void updateCurrencyRate(String rate) {
        if (ObjectChecker.isEmptyOrNull(rate)) {
            setCurrencyRate(BigDecimal.ONE);
        } else {
            setCurrencyRate(new BigDecimal(rate));
        }
    }

    @Override
    public BigDecimal fetchNetPrice(){
        return ObjectChecker.toZeroIfNull(getNetPrice());
    }

    @Override
    public BigDecimal fetchQuantity(AbsPosSalesScreen view){
        // Sums the rows shown in the screen's table rather than the document details, then rounds
        // to display decimal places. With no screen it is 0.
        if(ObjectChecker.isEmptyOrNull(view)){
            return BigDecimal.ZERO;
        }
        BigDecimal totalQty = BigDecimal.ZERO;
        List<? extends AbsPOSSalesLine> lines = view.getSalesTable().getItems();
        for (AbsPOSSalesLine absPOSSalesLine : lines) {
            totalQty = totalQty.add(absPOSSalesLine.getQty().getValue());
        }
        return NaMaMath.round(totalQty, POSMoneyUtils.displayDecimalPlaces);
    }

    public void updateSubsidiary(POSMasterFile subsidiary, String subsidiaryType) {
        // An empty or null subsidiary leaves all subsidiary fields unchanged.
        if(ObjectChecker.isEmptyOrNull(subsidiary)) {
            return;
        }
        setSubsidiaryID(ServerStringUtils.strToUUID(ObjectChecker.toStringOrEmpty(subsidiary.getId())));
        setSubsidiaryCode(ObjectChecker.toStringOrEmpty(subsidiary.getCode()));
        setSubsidiaryType(ObjectChecker.toStringOrEmpty(subsidiaryType));
        setSubsidiaryNamaType(subsidiary.calcNamaEntityType());
    }

    public AbsPOSSalesLine getLastLine() {
        return CollectionsUtility.getLast(fetchDetails());
    }

    public AbsPOSSalesLine getLastModifiedLine() {
        return lastModifiedLine;
    }

    public void setLastModifiedLine(AbsPOSSalesLine lastModifiedLine) {
        this.lastModifiedLine = lastModifiedLine;
    }

    public AbsPOSSalesLine getLastDeletedLine() {
        return lastDeletedLine;
    }

    public void setLastDeletedLine(AbsPOSSalesLine lastDeletedLine) {
        this.lastDeletedLine = lastDeletedLine;
    }

    @Override
    public Date fetchDate() {
        return getValueDate();
    }

    @Override
    public Date fetchTime() {
        return getValueTime();
    }

    @Override
    public void updateDate(Date date) {
        setValueDate(date);

    }

    @Override
    public void updateTime(Date time) {
        setValueTime(time);

    }
    
    public boolean canSaveInAnotherUserShift() {
        return POSSecurityUtil.userCan(POSSecurityCapability.CanUseAnotherUserShift).isSucceeded();
    }

    public BigDecimal calcInvNet() {
        return BigDecimal.ZERO;
    }

    public BigDecimal calcReturnNet() {
        return BigDecimal.ZERO;
    }
    
    @Override
    public boolean userEnteredData() {
        return ObjectChecker.isNotEmptyOrNull(fetchDetails());
    }

    
    
    public POSResult itemCodeEvent(POSRegistery register, String itemCode, int currentLine, AbsPosSalesScreen screen, AbsPOSSalesLine posSalesLine, BigDecimal qty, String unitId) {
        POSResult result = new POSResult();
        if (ObjectChecker.isEmptyOrNull(itemCode)) {
            return result;
        }
        // When the index points at an existing line, that line is deleted first and the new item
        // is inserted at the same index, so the line is replaced.
        if (fetchDetails().size() > currentLine) {
            deleteSalesLineAction(register, currentLine, screen);
        }
        result.accumulate(addItemToTableSpeceificIndex(register, itemCode, currentLine, screen, qty,unitId));

        return result;
    }

    public POSResult addItemToTableSpeceificIndex(POSRegistery register, String itemCode, int newLineNum, AbsPosSalesScreen screen, BigDecimal qty,String uomId) {
        POSResult result = new POSResult();
        itemCode = itemCode.trim();
        if (ObjectChecker.isEmptyOrNull(itemCode)) {
            return result;
        }
        // input in the form quantity*itemCode
        if (itemCode.contains("*")) {
            String[] split = itemCode.split("\\*");
            qty = new BigDecimal(split[0]);
            itemCode = split[1];
        }
        List<GenericValue> retValues = new ArrayList<>();
        String originalItemCode = itemCode;
        itemCode = parseBarcode(itemCode, retValues);
        // A quantity carried in the barcode overrides the one typed or passed in.
        if (ObjectChecker.isNotEmptyOrNull(retValues)) {
            qty = (BigDecimal) retValues.stream().filter(v-> ObjectChecker.areEqual(v.getFieldId(), "details.quantity.quantity.primeQty.value"))
                    .map(GenericValue::fieldValue)
                       .findFirst().orElse(qty);
        }
        // A missing or zero quantity falls back to 1.
        if (ObjectChecker.isEmptyOrZero(qty)) {
            qty = BigDecimal.ONE;
        }

        AbsPOSSalesLine newLine = addSalesLine(register, itemCode, newLineNum, qty, true, screen, false, POSPersister.findByID(POSUnit.class, uomId), result);
        if (result.isFailed()) {
            if (screen != null) {
                POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
            }
            return result;
        }
        // Without barcode values or a created line there is nothing more to apply.
        if (ObjectChecker.isAnyEmptyOrNull(retValues, newLine)) {
            return result;
        }
        // For GS1 codes the line keeps the parsed item code; otherwise it keeps the text as typed.
        if (GS1DataMatrixParser.looksLikeGS1(originalItemCode)) {
            newLine.setItemCode(itemCode);
        } else {
            newLine.setItemCode(originalItemCode);
        }
        Boolean containsUnitPrice = false;
        for (GenericValue genericValue : retValues) {
            // The quantity is skipped here because it was already used when the line was created.
            if(ObjectChecker.areEqual(genericValue.getFieldId(), "details.quantity.quantity.primeQty.value")) {
                continue;
            }
            ((AbsPosSalesScreen.ISetter) AbsPosSalesScreen.namaWithPOSFields().get(genericValue.getFieldId())).set(newLine, genericValue);
            if(genericValue.getFieldId().contains("unitPrice")) {
                containsUnitPrice = true;
            }
        }
        // When the barcode carries a unit price and the configuration says not to recalculate,
        // that price is kept and only the line values are updated. Otherwise the normal price and
        // free-line calculation runs.
        if (containsUnitPrice && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotCalcPriceIfExistsInBarcode()) ) {
            updateLineValues(newLine);
            if (screen != null) {
                updateLineAndTotalMoney(screen, false);
            }
        } else {
            calcUnitPriceAndFreeLines(register, newLine, false, screen);
        }
        return result;
    }

}

/*
 * Stores a point-of-sale security profile as a JPA entity: a set of nullable Boolean permission
 * switches plus an ordered list of capability lines. updateData rebuilds the line list from a
 * DTOPOSSecurityProfile, points each new line back at this profile, copies the switches one by
 * one, and then passes the DTO to the superclass. Most getters turn an unset switch into a
 * default. Some do this by writing false into the field, some only in the returned value, some
 * through ObjectChecker, and one defaults to true. initializeLists forces the lazy capability list
 * to load. After a commit, postCommitAction reloads the profile referenced by the current POS user
 * and saves that user.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTOPOSSecurityProfileLine;
import com.alrito.modules.namapos.contracts.entities.DTOPOSSecurityProfile;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSSecurityLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * Mapped as an entity whose code and names are handed to POSMasterFile, typed on the DTO it is
 * filled from. Every permission is a Boolean object rather than a primitive, so a column without a
 * value stays null in memory until a getter supplies a default.
 */
@Entity
public class POSSecurity extends POSMasterFile<DTOPOSSecurityProfile> {

    /**
     * Copied from the DTO like the other switches, and its getter reports false when it is null.
     * Nothing in this class combines it with the individual flags, so each getter below answers
     * only for its own field.
     */
    private Boolean allCapabilities;

    /**
     * Sales-line, document and shift permissions. Each stays null until it is set, and every
     * getter in this group resolves null to false.
     */
    private Boolean canEditItemCode;
    private Boolean canCancelSalesLine;
    private Boolean canDepreciateSalesLine;
    private Boolean canEditItemPrice;
    private Boolean canEditDeliveryCost;
    private Boolean canEditLineQty;
    private Boolean canMakeLineDisc;
    private Boolean canMakeDocDisc;
    private Boolean canDeleteHeldInvoices;
    private Boolean canCancelInvoiceBeforeSave;
    private Boolean canMakePaymentDoc;
    private Boolean canMakeReceiptDoc;
    private Boolean canOpenCloseShifts;
    private Boolean canMakeCashCount;
    private Boolean canEditSettings;
    private Boolean canReturnWithoutInvoice;
    private Boolean canInquireForPrices;
    private Boolean canEditSalesUom;
    private Boolean canHoldInvoice;

    /**
     * Further switches whose defaults are not uniform. canSearchOnCustomers reads as true when
     * null, and canPrintHeldInvoice is returned unchanged and may be null. Three are answered by
     * ObjectChecker.isTrue, and the rest resolve null to false.
     */
    private Boolean canOpenCashDrawer;
    private Boolean canAddCustomer;
    private Boolean canOpenOldInvoice;
    private Boolean canPayWithCreditVal;
    private Boolean canEditItemDims;
    private Boolean canEditFreeItemDims;
    private Boolean canReplaceWithoutInvoice;
    private Boolean canViewAccountantBalance;
    private Boolean canPrintFullInvoice;
    private Boolean canEditSalesMan;
    private Boolean canMakeLineTaxes;
    private Boolean canCloseAnotherUserShift;
    private Boolean canEditInvoiceClassification;
    private Boolean canSearchOnItemCode;
    private Boolean canSearchOnInvInRetAndRepl;
    private Boolean canMakeReplacement;
    private Boolean canMakeReturn;
    private Boolean canShowDataTransferErrors;
    private Boolean canSearchByInvoiceCodePart;
    private Boolean canUseCalculator;
    private Boolean canUseKeyBoard;
    private Boolean canShowPaymentsDetails;
    private Boolean canMakeStockTransferReq;
    private Boolean canGiveFreeItems;
    private Boolean canRemoveSalesReturnFreeItems;
    private Boolean canShowFieldIds;
    private Boolean canEditServiceItemPrice;
    private Boolean canCancelTaxes;
    private Boolean canSearchOnCustomers;
    private Boolean canRePrintDocuments;
    private Boolean canEditReturnUnitPrice;
    private Boolean canEditReturnDiscOrTax;
    private Boolean forceMinPriceWithDiscounts;
    private Boolean preventResizeColumns;
    private Boolean preventReorderColumns;
    private Boolean preventViewNotifications;
    private Boolean canReturnInAnotherUserShift;
    private Boolean canReplaceInAnotherUserShift;
    private Boolean canUseAnotherUserShift;
    private Boolean deactivateShortcuts;
    private Boolean preventUsingCriticalMethods;
    private Boolean preventFractionDiscount;
    private Boolean canEditCustomer;
    private Boolean canDelayInvoicePayment;
    private Boolean canReceiptFromStockTransfer;
    private Boolean canReceiptFromPurchaseInv;
    private Boolean canReceiptWithoutOriginDoc;
    private Boolean showCurrentShiftInvoicesOnly;
    private Boolean showCurrentShiftPaymentsOnly;
    private Boolean showCurrentShiftReceiptsOnly;
    private Boolean allowSalesmanUpdate;
    private Boolean allowHideOffersDialog;
    private Boolean canPrintHeldInvoice;

    /**
     * Stock-document permissions; both getters store false into the field when they find it null.
     */
    private Boolean canMakeScrapDoc;
    private Boolean canMakeShortfallsDoc;


    

    /**
     * Lazily defaulting getter: a null field is overwritten with false before it is returned, so
     * the first read changes the instance's own state. Later reads, and any persistence of this
     * instance, then see false instead of null. Example: null becomes false and false is returned;
     * TRUE is returned untouched.
     */
    public Boolean getCanReceiptFromStockTransfer() {
        if (canReceiptFromStockTransfer == null) {
            this.canReceiptFromStockTransfer = false;
        }
        return canReceiptFromStockTransfer;
    }

    /**
     * Accepts null, which restores the unset state that the getter above turns back into false on
     * its next call.
     */
    public void setCanReceiptFromStockTransfer(Boolean canReceiptFromStockTransfer) {
        this.canReceiptFromStockTransfer = canReceiptFromStockTransfer;
    }

    public Boolean getCanReceiptFromPurchaseInv() {
        if (canReceiptFromPurchaseInv == null) {
            this.canReceiptFromPurchaseInv = false;
        }
        return canReceiptFromPurchaseInv;
    }

    public void setCanReceiptFromPurchaseInv(Boolean canReceiptFromPurchaseInv) {
        this.canReceiptFromPurchaseInv = canReceiptFromPurchaseInv;
    }

    public Boolean getCanReceiptWithoutOriginDoc() {
        if (canReceiptWithoutOriginDoc == null) {
            this.canReceiptWithoutOriginDoc = false;
        }
        return canReceiptWithoutOriginDoc;
    }

    public void setCanReceiptWithoutOriginDoc(Boolean canReceiptWithoutOriginDoc) {
        this.canReceiptWithoutOriginDoc = canReceiptWithoutOriginDoc;
    }

    /**
     * Same write-back pattern: a null read leaves the field holding false from then on.
     */
    public Boolean getShowCurrentShiftInvoicesOnly() {
        if (showCurrentShiftInvoicesOnly == null) {
            this.showCurrentShiftInvoicesOnly = false;
        }
        return showCurrentShiftInvoicesOnly;
    }

    public void setShowCurrentShiftInvoicesOnly(Boolean showCurrentShiftInvoicesOnly) {
        this.showCurrentShiftInvoicesOnly = showCurrentShiftInvoicesOnly;
    }

    /**
     * Unlike its neighbours, this getter neither tests for null itself nor writes to the field.
     * The answer comes from ObjectChecker.isTrue on the stored value, so the field can remain null
     * indefinitely.
     */
    public Boolean getShowCurrentShiftPaymentsOnly() {
        return ObjectChecker.isTrue(showCurrentShiftPaymentsOnly);
    }

    public void setShowCurrentShiftPaymentsOnly(Boolean showCurrentShiftPaymentsOnly) {
        this.showCurrentShiftPaymentsOnly = showCurrentShiftPaymentsOnly;
    }

    /**
     * Same approach as getShowCurrentShiftPaymentsOnly: the stored value, possibly null, is left
     * as it is, and the result comes from ObjectChecker.isTrue.
     */
    public Boolean getShowCurrentShiftReceiptsOnly() {
        return ObjectChecker.isTrue(showCurrentShiftReceiptsOnly);
    }

    public void setShowCurrentShiftReceiptsOnly(Boolean showCurrentShiftReceiptsOnly) {
        this.showCurrentShiftReceiptsOnly = showCurrentShiftReceiptsOnly;
    }

    public Boolean getAllowSalesmanUpdate() {
        if (allowSalesmanUpdate == null) {
            this.allowSalesmanUpdate = false;
        }
        return allowSalesmanUpdate;
    }

    public void setAllowSalesmanUpdate(Boolean allowSalesmanUpdate) {
        this.allowSalesmanUpdate = allowSalesmanUpdate;
    }
    /**
     * Writes false into the field on a null read, matching the getters at the top of the class.
     */
    public Boolean getAllowHideOffersDialog() {
        if (allowHideOffersDialog == null) {
            this.allowHideOffersDialog = false;
        }
        return allowHideOffersDialog;
    }

    public void setAllowHideOffersDialog(Boolean allowHideOffersDialog) {
        this.allowHideOffersDialog = allowHideOffersDialog;
    }

    

    /**
     * Returns the field exactly as stored, with no default. The result is null when neither the
     * DTO nor a setter supplied a value, and unboxing that result into a primitive boolean throws
     * NullPointerException.
     */
    public Boolean getCanPrintHeldInvoice() {
        return canPrintHeldInvoice;
    }

    public Boolean getCanMakeScrapDoc() {
        if (canMakeScrapDoc == null) {
            this.canMakeScrapDoc = false;
        }
        return canMakeScrapDoc;
    }

    public void setCanMakeScrapDoc(Boolean canMakeScrapDoc) {
        this.canMakeScrapDoc = canMakeScrapDoc;
    }

    public Boolean getCanMakeShortfallsDoc() {
        if (canMakeShortfallsDoc == null) {
            this.canMakeShortfallsDoc = false;
        }
        return canMakeShortfallsDoc;
    }

    public void setCanMakeShortfallsDoc(Boolean canMakeShortfallsDoc) {
        this.canMakeShortfallsDoc = canMakeShortfallsDoc;
    }

    
    /**
     * Setter for the held-invoice print flag, placed away from its getter. Whatever is stored
     * here, null included, is exactly what getCanPrintHeldInvoice hands back.
     */
    public void setCanPrintHeldInvoice(Boolean canPrintHeldInvoice) {
        this.canPrintHeldInvoice = canPrintHeldInvoice;
    }
    public Boolean getCanDelayInvoicePayment() {
        if (canDelayInvoicePayment == null) {
            this.canDelayInvoicePayment = false;
        }
        return canDelayInvoicePayment;
    }

    /**
     * A null passed here is stored, and the getter above later replaces it with false inside the
     * field itself.
     */
    public void setCanDelayInvoicePayment(Boolean canDelayInvoicPayment) {
        this.canDelayInvoicePayment = canDelayInvoicPayment;
    }
    
    public Boolean getCanEditCustomer() {
        if (canEditCustomer == null) {
            this.canEditCustomer = false;
        }
        return canEditCustomer;
    }

    public void setCanEditCustomer(Boolean canEditCustomer) {
        this.canEditCustomer = canEditCustomer;
    }

    public Boolean getPreventUsingCriticalMethods() {
        if (preventUsingCriticalMethods == null) {
            this.preventUsingCriticalMethods = false;
        }
        return preventUsingCriticalMethods;
    }

    public void setPreventUsingCriticalMethods(Boolean preventUsingCriticalMethods) {
        this.preventUsingCriticalMethods = preventUsingCriticalMethods;
    }

    public Boolean getDeactivateShortcuts() {
        if (deactivateShortcuts == null) {
            this.deactivateShortcuts = false;
        }
        return deactivateShortcuts;
    }

    public void setDeactivateShortcuts(Boolean deactivateShortcuts) {
        this.deactivateShortcuts = deactivateShortcuts;
    }

    public Boolean getCanReturnInAnotherUserShift() {
        if (canReturnInAnotherUserShift == null) {
            this.canReturnInAnotherUserShift = false;
        }
        return canReturnInAnotherUserShift;
    }

    public void setCanReturnInAnotherUserShift(Boolean canReturnInAnotherUserShift) {
        this.canReturnInAnotherUserShift = canReturnInAnotherUserShift;
    }

    public Boolean getCanReplaceInAnotherUserShift() {
        if (canReplaceInAnotherUserShift == null) {
            this.canReplaceInAnotherUserShift = false;
        }
        return canReplaceInAnotherUserShift;
    }

    public void setCanReplaceInAnotherUserShift(Boolean canReplaceInAnotherUserShift) {
        this.canReplaceInAnotherUserShift = canReplaceInAnotherUserShift;
    }

    /**
     * Delegates to ObjectChecker.isTrue without touching the field, so a null stored by the setter
     * or by updateData stays null in the entity.
     */
    public Boolean getCanUseAnotherUserShift() {
        return ObjectChecker.isTrue(canUseAnotherUserShift);
    }

    public void setCanUseAnotherUserShift(Boolean canUserAnotherUserShift) {
        this.canUseAnotherUserShift = canUserAnotherUserShift;
    }
    
    public Boolean getPreventViewNotifications() {
        if (preventViewNotifications == null) {
            this.preventViewNotifications = false;
        }
        return preventViewNotifications;
    }

    public void setPreventViewNotifications(Boolean preventViewNotifications) {
        this.preventViewNotifications = preventViewNotifications;
    }
    /**
     * Return-only default: null is reported as false, but the field keeps its null, so reading
     * does not alter the instance. Contrast this with the getters near the top of the class that
     * write false back.
     */
    public Boolean getPreventResizeColumns() {
        if (preventResizeColumns == null) {
            return false;
        }
        return preventResizeColumns;
    }

    public void setPreventResizeColumns(Boolean preventResizeColumns) {
        this.preventResizeColumns = preventResizeColumns;
    }

    /**
     * Reports false for null without altering the field. Because updateData copies the DTO value
     * straight in, a DTO that leaves this switch unset yields false here.
     */
    public Boolean getAllCapabilities() {
        if (allCapabilities == null) {
            return false;
        }
        return allCapabilities;
    }

    public void setAllCapabilities(Boolean allCapabilities) {
        this.allCapabilities = allCapabilities;
    }
    
    public Boolean getPreventReorderColumns() {
        if (preventReorderColumns == null) {
            return false;
        }
        return preventReorderColumns;
    }

    public void setPreventReorderColumns(Boolean preventReorderColumns) {
        this.preventReorderColumns = preventReorderColumns;
    }

    public Boolean getForceMinPriceWithDiscounts() {
        if (forceMinPriceWithDiscounts == null) {
            return false;
        }
        return forceMinPriceWithDiscounts;
    }

    public void setForceMinPriceWithDiscounts(Boolean forceMinPriceWithDiscounts) {
        this.forceMinPriceWithDiscounts = forceMinPriceWithDiscounts;
    }
    public Boolean getCanCancelTaxes() {
        if (canCancelTaxes == null) {
            return false;
        }
        return canCancelTaxes;
    }

    public void setCanCancelTaxes(Boolean canCancelTaxes) {
        this.canCancelTaxes = canCancelTaxes;
    }

    /**
     * No-argument constructor, which JPA requires to instantiate the entity when loading it. Every
     * flag starts null, and the capability list is not created until getCapabilities is first
     * called.
     */
    public POSSecurity() {
    }

    /**
     * Creates a profile whose identifying code and two names go to POSMasterFile. All flags stay
     * null, so the getters' defaults apply until updateData or the setters fill them.
     */
    public POSSecurity(String code, String name1, String name2) {
        super(code, name1, name2);
    }

    /**
     * Calling size() on the lazily fetched capability list makes Hibernate load its rows now,
     * while a session is still open. Without this, first touching the list after the session
     * closes would raise a lazy-initialisation error. For a new instance whose field is null,
     * getCapabilities substitutes an empty list instead.
     */
    @Override
    public void initializeLists() {
        getCapabilities().size();
    }

    /**
     * Null reads as false, and the stored value is left untouched.
     */
    public Boolean getCanShowFieldIds() {
        if (canShowFieldIds == null) {
            return false;
        }
        return canShowFieldIds;
    }

    public void setCanShowFieldIds(Boolean canShowFieldIds) {
        this.canShowFieldIds = canShowFieldIds;
    }

    public Boolean getCanReplaceWithoutInvoice() {
        if (canReplaceWithoutInvoice == null) {
            return false;
        }
        return canReplaceWithoutInvoice;
    }

    public void setCanReplaceWithoutInvoice(Boolean canReplaceWithoutInvoice) {
        this.canReplaceWithoutInvoice = canReplaceWithoutInvoice;
    }

    public Boolean getCanViewAccountantBalance() {
        if (canViewAccountantBalance == null) {
            return false;
        }
        return canViewAccountantBalance;
    }

    public void setCanViewAccountantBalance(Boolean canViewAccountantBalance) {
        this.canViewAccountantBalance = canViewAccountantBalance;
    }

    /**
     * Cash drawer switch; unset means false, and reading it does not modify the field.
     */
    public Boolean getCanOpenCashDrawer() {
        if (canOpenCashDrawer == null) {
            return false;
        }
        return canOpenCashDrawer;
    }

    public void setCanOpenCashDrawer(Boolean canOpenCashDrawer) {
        this.canOpenCashDrawer = canOpenCashDrawer;
    }

    public Boolean getCanAddCustomer() {
        if (canAddCustomer == null) {
            return false;
        }
        return canAddCustomer;
    }

    public void setCanAddCustomer(Boolean canAddCustomer) {
        this.canAddCustomer = canAddCustomer;
    }

    public Boolean getCanOpenOldInvoice() {
        if (canOpenOldInvoice == null) {
            return false;
        }
        return canOpenOldInvoice;
    }

    public void setCanOpenOldInvoice(Boolean canOpenOldInvoice) {
        this.canOpenOldInvoice = canOpenOldInvoice;
    }

    public Boolean getCanPayWithCreditVal() {
        if (canPayWithCreditVal == null) {
            return false;
        }
        return canPayWithCreditVal;
    }

    public void setCanPayWithCreditVal(Boolean canPayWithCreditVal) {
        this.canPayWithCreditVal = canPayWithCreditVal;
    }

    public Boolean getCanEditItemDims() {
        if (canEditItemDims == null) {
            return false;
        }
        return canEditItemDims;
    }

    public void setCanEditItemDims(Boolean canEditItemDims) {
        this.canEditItemDims = canEditItemDims;
    }

    public Boolean getCanEditFreeItemDims() {
        if (canEditFreeItemDims == null) {
            return false;
        }
        return canEditFreeItemDims;
    }

    public void setCanEditFreeItemDims(Boolean canEditFreeItemDims) {
        this.canEditFreeItemDims = canEditFreeItemDims;
    }

    /**
     * Return-only default again: null gives false, TRUE gives TRUE, and the field is never written
     * by this getter.
     */
    public Boolean getCanEditItemCode() {
        if (canEditItemCode == null) {
            return false;
        }
        return canEditItemCode;
    }

    public void setCanEditItemCode(Boolean canEditItemCode) {
        this.canEditItemCode = canEditItemCode;
    }

    public Boolean getCanCancelSalesLine() {
        if (canCancelSalesLine == null) {
            return false;
        }
        return canCancelSalesLine;
    }

    public void setCanCancelSalesLine(Boolean canCancelSalesLine) {
        this.canCancelSalesLine = canCancelSalesLine;
    }

    public Boolean getCanDepreciateSalesLine() {
        if (canDepreciateSalesLine == null) {
            return false;
        }
        return canDepreciateSalesLine;
    }

    public void setCanDepreciateSalesLine(Boolean canDepreciateSalesLine) {
        this.canDepreciateSalesLine = canDepreciateSalesLine;
    }

    public Boolean getCanEditItemPrice() {
        if (canEditItemPrice == null) {
            return false;
        }
        return canEditItemPrice;
    }

    public void setCanEditItemPrice(Boolean canEditItemPrice) {
        this.canEditItemPrice = canEditItemPrice;
    }

    public Boolean getCanEditDeliveryCost() {
        if (canEditDeliveryCost == null) {
            return false;
        }
        return canEditDeliveryCost;
    }

    public void setCanEditDeliveryCost(Boolean canEditDeliveryCost) {
        this.canEditDeliveryCost = canEditDeliveryCost;
    }

    public Boolean getCanEditLineQty() {
        if (canEditLineQty == null) {
            return false;
        }
        return canEditLineQty;
    }

    public void setCanEditLineQty(Boolean canEditLineQty) {
        this.canEditLineQty = canEditLineQty;
    }

    public Boolean getCanMakeLineDisc() {
        if (canMakeLineDisc == null) {
            return false;
        }
        return canMakeLineDisc;
    }

    public void setCanMakeLineDisc(Boolean canMakeLineDisc) {
        this.canMakeLineDisc = canMakeLineDisc;
    }

    public Boolean getCanMakeDocDisc() {
        if (canMakeDocDisc == null) {
            return false;
        }
        return canMakeDocDisc;
    }

    public void setCanMakeDocDisc(Boolean canMakeDocDisc) {
        this.canMakeDocDisc = canMakeDocDisc;
    }

    public Boolean getCanDeleteHeldInvoices() {
        if (canDeleteHeldInvoices == null) {
            return false;
        }
        return canDeleteHeldInvoices;
    }

    public void setCanDeleteHeldInvoices(Boolean canDeleteHeldInvoices) {
        this.canDeleteHeldInvoices = canDeleteHeldInvoices;
    }

    public Boolean getCanCancelInvoiceBeforeSave() {
        if (canCancelInvoiceBeforeSave == null) {
            return false;
        }
        return canCancelInvoiceBeforeSave;
    }

    public void setCanCancelInvoiceBeforeSave(Boolean canCancelInvoiceBeforeSave) {
        this.canCancelInvoiceBeforeSave = canCancelInvoiceBeforeSave;
    }

    public Boolean getCanMakePaymentDoc() {
        if (canMakePaymentDoc == null) {
            return false;
        }
        return canMakePaymentDoc;
    }

    public void setCanMakePaymentDoc(Boolean canMakePaymentDoc) {
        this.canMakePaymentDoc = canMakePaymentDoc;
    }

    public Boolean getCanMakeReceiptDoc() {
        if (canMakeReceiptDoc == null) {
            return false;
        }
        return canMakeReceiptDoc;
    }

    public void setCanMakeReceiptDoc(Boolean canMakeReceiptDoc) {
        this.canMakeReceiptDoc = canMakeReceiptDoc;
    }

    public Boolean getCanOpenCloseShifts() {
        if (canOpenCloseShifts == null) {
            return false;
        }
        return canOpenCloseShifts;
    }

    public void setCanOpenCloseShifts(Boolean canOpenCloseShifts) {
        this.canOpenCloseShifts = canOpenCloseShifts;
    }

    public Boolean getCanMakeCashCount() {
        if (canMakeCashCount == null) {
            return false;
        }
        return canMakeCashCount;
    }

    public void setCanMakeCashCount(Boolean canMakeCashCount) {
        this.canMakeCashCount = canMakeCashCount;
    }

    public Boolean getCanEditSettings() {
        if (canEditSettings == null) {
            return false;
        }
        return canEditSettings;
    }

    public void setCanEditSettings(Boolean canEditSettings) {
        this.canEditSettings = canEditSettings;
    }

    public Boolean getCanReturnWithoutInvoice() {
        if (canReturnWithoutInvoice == null) {
            return false;
        }
        return canReturnWithoutInvoice;
    }

    public void setCanReturnWithoutInvoice(Boolean canReturnWithoutInvoice) {
        this.canReturnWithoutInvoice = canReturnWithoutInvoice;
    }

    public Boolean getCanInquireForPrices() {
        if (canInquireForPrices == null) {
            return false;
        }
        return canInquireForPrices;
    }

    public void setCanInquireForPrices(Boolean canInquireForPrices) {
        this.canInquireForPrices = canInquireForPrices;
    }

    /**
     * The owning side of this link is the posSecurity field of POSSecurityLine (mappedBy), so a
     * line is stored against this profile only when that field points here. Cascade ALL saves and
     * deletes lines together with the profile. orphanRemoval deletes any line dropped from the
     * list, and LAZY defers loading until first access. The order column records each line's list
     * index in lineNumber, so the list order is the order read back.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, mappedBy = "posSecurity")
    @OrderColumn(name = "lineNumber")
    private List<POSSecurityLine> capabilities;
    
    /**
     * Rebuilds this entity from the DTO in a fixed order: capability lines first, then the
     * permission flags, then the superclass fields. Flags are copied as the DTO holds them, null
     * included. A switch the DTO leaves unset therefore overwrites any earlier value with null,
     * and the getters' defaults apply again.
     */
    @Override
    public void updateData(DTOPOSSecurityProfile dtoposSecurityProfile) {
        // Clears the existing list in place instead of assigning a new one, so the collection
        // instance Hibernate tracks stays the same and orphanRemoval deletes the old lines.
        // Example: a profile holding 5 lines that receives a DTO with 3 ends with exactly those 3
        // new lines, and all 5 old rows are removed.
        getCapabilities().clear();
        // Each element of the DTO's list must be a DTOPOSSecurityProfileLine, because the lambda
        // casts it before wrapping it in a new POSSecurityLine. The converted lines are appended
        // in the order convert returns them, and that index becomes the stored lineNumber: with
        // three lines, positions 0, 1 and 2.
        getCapabilities().addAll(CollectionsUtility.convert(dtoposSecurityProfile.getCapabilities(), line -> new POSSecurityLine((DTOPOSSecurityProfileLine) line)));
        // Every new line gets assignIds and then its back-reference to this profile. With
        // mappedBy, the back-reference is what records the link, so a line without it would not be
        // stored against this profile.
        getCapabilities().forEach(c -> {
            c.assignIds();
            c.setPosSecurity(this);
        });
        setAllCapabilities(dtoposSecurityProfile.getAllCapabilities());
        setCanCancelInvoiceBeforeSave(dtoposSecurityProfile.getCanCancelInvoiceBeforeSave());
        setCanCancelSalesLine(dtoposSecurityProfile.getCanCancelSalesLine());
        setCanDepreciateSalesLine(dtoposSecurityProfile.getCanDepreciateSalesLine());
        setCanDeleteHeldInvoices(dtoposSecurityProfile.getCanDeleteHeldInvoices());
        setCanEditItemCode(dtoposSecurityProfile.getCanEditItemCode());
        setCanEditItemPrice(dtoposSecurityProfile.getCanEditItemPrice());
        setCanEditLineQty(dtoposSecurityProfile.getCanEditLineQty());
        setCanEditSettings(dtoposSecurityProfile.getCanEditSettings());
        setCanEditCustomer(dtoposSecurityProfile.getCanEditCustomer());
        setCanInquireForPrices(dtoposSecurityProfile.getCanInquireForPrices());
        setCanReceiptFromPurchaseInv(dtoposSecurityProfile.getCanReceiptFromPurchaseInv());
        setCanReceiptFromStockTransfer(dtoposSecurityProfile.getCanReceiptFromStockTransfer());
        setCanReceiptWithoutOriginDoc(dtoposSecurityProfile.getCanReceiptWithoutOriginDoc());
        setShowCurrentShiftInvoicesOnly(dtoposSecurityProfile.getShowCurrentShiftInvoicesOnly());
        setShowCurrentShiftPaymentsOnly(dtoposSecurityProfile.getShowCurrentShiftPaymentsOnly());
        setShowCurrentShiftReceiptsOnly(dtoposSecurityProfile.getShowCurrentShiftReceiptsOnly());
        setAllowSalesmanUpdate(dtoposSecurityProfile.getAllowSalesmanUpdate());
        setCanMakeCashCount(dtoposSecurityProfile.getCanMakeCashCount());
        setCanMakeDocDisc(dtoposSecurityProfile.getCanMakeDocDisc());
        setCanMakeLineDisc(dtoposSecurityProfile.getCanMakeLineDisc());
        setCanMakePaymentDoc(dtoposSecurityProfile.getCanMakePaymentDoc());
        setCanMakeReceiptDoc(dtoposSecurityProfile.getCanMakeReceiptDoc());
        setCanOpenCloseShifts(dtoposSecurityProfile.getCanOpenCloseShifts());
        setCanReturnWithoutInvoice(dtoposSecurityProfile.getCanReturnWithoutInvoice());
        setCanEditSalesUom(dtoposSecurityProfile.getCanEditSalesUom());
        setCanHoldInvoice(dtoposSecurityProfile.getCanHoldInvoice());
        setCanOpenCashDrawer(dtoposSecurityProfile.getCanOpenCashDrawer());
        setCanAddCustomer(dtoposSecurityProfile.getCanAddCustomer());
        setCanOpenOldInvoice(dtoposSecurityProfile.getCanOpenOldInvoice());
        setCanPayWithCreditVal(dtoposSecurityProfile.getCanPayWithCreditVal());
        setCanEditItemDims(dtoposSecurityProfile.getCanEditItemDims());
        setCanEditFreeItemDims(dtoposSecurityProfile.getCanEditFreeItemDims());
        setCanReplaceWithoutInvoice(dtoposSecurityProfile.getCanReplaceWithoutInvoice());
        setCanViewAccountantBalance(dtoposSecurityProfile.getCanViewAccountantBalance());
        setCanPrintFullInvoice(dtoposSecurityProfile.getCanPrintFullInvoice());
        setCanEditSalesMan(dtoposSecurityProfile.getCanEditSalesMan());
        setCanDelayInvoicePayment(dtoposSecurityProfile.getCanDelayInvoicePayment());
        setCanMakeLineTaxes(dtoposSecurityProfile.getCanMakeLineTaxes());
        setCanCloseAnotherUserShift(dtoposSecurityProfile.getCanCloseAnotherUserShift());
        setCanEditInvoiceClassification(dtoposSecurityProfile.getCanEditInvoiceClassification());
        setCanSearchOnItemCode(dtoposSecurityProfile.getCanSearchOnItemCode());
        setCanSearchOnInvInRetAndRepl(dtoposSecurityProfile.getCanSearchOnInvInRetAndRepl());
        setCanMakeReplacement(dtoposSecurityProfile.getCanMakeReplacement());
        setCanMakeReturn(dtoposSecurityProfile.getCanMakeReturn());
        setCanShowDataTransferErrors(dtoposSecurityProfile.getCanShowDataTransferErrors());
        setCanSearchByInvoiceCodePart(dtoposSecurityProfile.getCanSearchByInvoiceCodePart());
        setCanUseCalculator(dtoposSecurityProfile.getCanUseCalculator());
        setCanUseKeyBoard(dtoposSecurityProfile.getCanUseKeyBoard());
        setCanShowPaymentsDetails(dtoposSecurityProfile.getCanShowPaymentsDetails());
        setCanMakeStockTransferReq(dtoposSecurityProfile.getCanMakeStockTransferReq());
        setCanGiveFreeItems(dtoposSecurityProfile.getCanGiveFreeItems());
        setCanRemoveSalesReturnFreeItems(dtoposSecurityProfile.getCanRemoveSalesReturnFreeItems());
        setCanShowFieldIds(dtoposSecurityProfile.getCanShowFieldIds());
        setCanEditServiceItemPrice(dtoposSecurityProfile.getCanEditServiceItemPrice());
        setCanCancelTaxes(dtoposSecurityProfile.getCanCancelTaxes());
        setCanSearchOnCustomers(dtoposSecurityProfile.getCanSearchOnCustomers());
        setCanRePrintDocuments(dtoposSecurityProfile.getCanRePrintDocuments());
        setCanEditReturnDiscOrTax(dtoposSecurityProfile.getCanEditReturnDiscOrTax());
        setCanEditReturnUnitPrice(dtoposSecurityProfile.getCanEditReturnUnitPrice());
        setForceMinPriceWithDiscounts(dtoposSecurityProfile.getForceMinPriceWithDiscounts());
        setPreventReorderColumns(dtoposSecurityProfile.getPreventReorderColumns());
        setPreventResizeColumns(dtoposSecurityProfile.getPreventResizeColumns());
        setPreventViewNotifications(dtoposSecurityProfile.getPreventViewNotifications());
        setCanReplaceInAnotherUserShift(dtoposSecurityProfile.getCanReplaceInAnotherUserShift());
        setCanReturnInAnotherUserShift(dtoposSecurityProfile.getCanReturnInAnotherUserShift());
        setCanUseAnotherUserShift(dtoposSecurityProfile.getCanUseAnotherUserShift());
        setDeactivateShortcuts(dtoposSecurityProfile.getDeactivateShortcuts());
        setPreventUsingCriticalMethods(dtoposSecurityProfile.getPreventUsingCriticalMethods());
        setPreventFractionDiscount(dtoposSecurityProfile.getPreventFractionDiscount());
        setAllowHideOffersDialog(dtoposSecurityProfile.getAllowHideOffersDialog());
        // A null DTO value is stored as it is here, and getCanPrintHeldInvoice returns that null
        // unchanged.
        setCanPrintHeldInvoice(dtoposSecurityProfile.getCanPrintHeldInvoice());
        setCanMakeScrapDoc(dtoposSecurityProfile.getCanMakeScrapDoc());
        setCanMakeShortfallsDoc(dtoposSecurityProfile.getCanMakeShortfallsDoc());
        // The superclass's updateData receives the same DTO last, after this class's own lines and
        // flags have been set.
        super.updateData(dtoposSecurityProfile);
    }

    public void setCanPrintFullInvoice(Boolean canPrintFullInvoice) {
        this.canPrintFullInvoice = canPrintFullInvoice;

    }

    /**
     * Uses ObjectChecker.isEmptyOrNull rather than a plain null test to decide on the false
     * default. Any other value is returned as stored, and the field is never modified.
     */
    public Boolean getCanPrintFullInvoice() {
        if (ObjectChecker.isEmptyOrNull(canPrintFullInvoice)) {
            return false;
        }
        return canPrintFullInvoice;
    }

    public Boolean getCanEditSalesUom() {
        if (canEditSalesUom == null) {
            return false;
        }
        return canEditSalesUom;
    }

    public void setCanEditSalesUom(Boolean canEditSalesUom) {
        this.canEditSalesUom = canEditSalesUom;
    }

    /**
     * Returns the fixed entity-type name for this class, which differs from the Java class name
     * POSSecurity.
     */
    @Override
    public String calcNamaEntityType() {
        return "POSSecurityProfile";
    }

    /**
     * Unset means false, and the field keeps its null after the read.
     */
    public Boolean getCanHoldInvoice() {
        if (canHoldInvoice == null) {
            return false;
        }
        return canHoldInvoice;
    }

    public void setCanHoldInvoice(Boolean canHoldInvoice) {
        this.canHoldInvoice = canHoldInvoice;
    }
    
    public Boolean getCanEditSalesMan() {
        if (canEditSalesMan == null) {
            return false;
        }
        return canEditSalesMan;
    }

    public void setCanEditSalesMan(Boolean canEditSalesMan) {
        this.canEditSalesMan = canEditSalesMan;
    }

    public Boolean getCanMakeLineTaxes() {
        if (canMakeLineTaxes == null) {
            return false;
        }
        return canMakeLineTaxes;
    }

    public void setCanMakeLineTaxes(Boolean canMakeLineTaxes) {
        this.canMakeLineTaxes = canMakeLineTaxes;
    }
    
    public Boolean getCanCloseAnotherUserShift() {
        if (canCloseAnotherUserShift == null) {
            return false;
        }
        return canCloseAnotherUserShift;
    }

    public void setCanCloseAnotherUserShift(Boolean canCloseAnotherUserShift) {
        this.canCloseAnotherUserShift = canCloseAnotherUserShift;
    }
    
    public Boolean getCanEditInvoiceClassification() {
        if (canEditInvoiceClassification == null) {
            return false;
        }
        return canEditInvoiceClassification;
    }

    public void setCanEditInvoiceClassification(Boolean canEditInvoiceClassification) {
        this.canEditInvoiceClassification = canEditInvoiceClassification;
    }
    
    public Boolean getCanSearchOnItemCode() {
        if (canSearchOnItemCode == null) {
            return false;
        }
        return canSearchOnItemCode;
    }

    public void setCanSearchOnItemCode(Boolean canSearchOnItemCode) {
        this.canSearchOnItemCode = canSearchOnItemCode;
    }

    public Boolean getCanSearchOnInvInRetAndRepl() {
        if (canSearchOnInvInRetAndRepl == null) {
            return false;
        }
        return canSearchOnInvInRetAndRepl;
    }

    public void setCanSearchOnInvInRetAndRepl(Boolean canSearchOnInvInRetAndRepl) {
        this.canSearchOnInvInRetAndRepl = canSearchOnInvInRetAndRepl;
    }

    public Boolean getCanMakeReplacement() {
        if (canMakeReplacement == null) {
            return false;
        }
        return canMakeReplacement;
    }

    public void setCanMakeReplacement(Boolean canMakeReplacement) {
        this.canMakeReplacement = canMakeReplacement;
    }

    public Boolean getCanMakeReturn() {
        if (canMakeReturn == null) {
            return false;
        }
        return canMakeReturn;
    }

    public void setCanMakeReturn(Boolean canMakeReturn) {
        this.canMakeReturn = canMakeReturn;
    }
    
    public Boolean getCanShowDataTransferErrors() {
        if (canShowDataTransferErrors == null) {
            return false;
        }
        return canShowDataTransferErrors;
    }

    public void setCanShowDataTransferErrors(Boolean canShowDataTransferErrors) {
        this.canShowDataTransferErrors = canShowDataTransferErrors;
    }

    public Boolean getCanSearchByInvoiceCodePart() {
        if (canSearchByInvoiceCodePart == null) {
            return false;
        }
        return canSearchByInvoiceCodePart;
    }

    public void setCanSearchByInvoiceCodePart(Boolean canSearchByInvoiceCodePart) {
        this.canSearchByInvoiceCodePart = canSearchByInvoiceCodePart;
    }

    public Boolean getCanUseCalculator() {
        if (canUseCalculator == null) {
            return false;
        }
        return canUseCalculator;
    }

    public void setCanUseCalculator(Boolean canUseCalculator) {
        this.canUseCalculator = canUseCalculator;
    }

    /**
     * Return-only default: null is answered with false, without writing to the field.
     */
    public Boolean getCanUseKeyBoard() {
        if (canUseKeyBoard == null) {
            return false;
        }
        return canUseKeyBoard;
    }

    public void setCanUseKeyBoard(Boolean canUseKeyBoard) {
        this.canUseKeyBoard = canUseKeyBoard;
    }

    public Boolean getCanShowPaymentsDetails() {
        if (canShowPaymentsDetails == null) {
            return false;
        }
        return canShowPaymentsDetails;
    }

    public void setCanShowPaymentsDetails(Boolean canShowPaymentsDetails) {
        this.canShowPaymentsDetails = canShowPaymentsDetails;
    }
    
    public Boolean getCanMakeStockTransferReq() {
        if (canMakeStockTransferReq == null) {
            return false;
        }
        return canMakeStockTransferReq;
    }

    public void setCanMakeStockTransferReq(Boolean canMakeStockTransferReq) {
        this.canMakeStockTransferReq = canMakeStockTransferReq;
    }
    
    public Boolean getCanGiveFreeItems() {
        if (canGiveFreeItems == null) {
            return false;
        }
        return canGiveFreeItems;
    }

    public void setCanGiveFreeItems(Boolean canGiveFreeItems) {
        this.canGiveFreeItems = canGiveFreeItems;
    }
    /**
     * Among the return-only getters around it, this one writes false into the field when it finds
     * null, so reading it alters the instance's state.
     */
    public Boolean getCanRemoveSalesReturnFreeItems() {
        if (canRemoveSalesReturnFreeItems == null) {
            this.canRemoveSalesReturnFreeItems = false;
        }
        return canRemoveSalesReturnFreeItems;
    }

    public void setCanRemoveSalesReturnFreeItems(Boolean canRemoveSalesReturnFreeItems) {
        this.canRemoveSalesReturnFreeItems = canRemoveSalesReturnFreeItems;
    }
    
    public Boolean getCanEditServiceItemPrice() {
        if (canEditServiceItemPrice == null) {
            return false;
        }
        return canEditServiceItemPrice;
    }

    public void setCanEditServiceItemPrice(Boolean canEditServiceItemPrice) {
        this.canEditServiceItemPrice = canEditServiceItemPrice;
    }

    /**
     * The one switch that defaults to true: a null field reads as true, so only an explicit false
     * yields false. Example: null gives true, FALSE gives false.
     */
    public Boolean getCanSearchOnCustomers() {
        if (canSearchOnCustomers == null) {
            return true;
        }
        return canSearchOnCustomers;
    }

    public void setCanSearchOnCustomers(Boolean canSearchOnCustomers) {
        this.canSearchOnCustomers = canSearchOnCustomers;
    }
    /**
     * Null reads as false, and the stored value is left unchanged.
     */
    public Boolean getCanRePrintDocuments() {
        if (canRePrintDocuments == null) {
            return false;
        }
        return canRePrintDocuments;
    }

    public void setCanRePrintDocuments(Boolean canRePrintDocuments) {
        this.canRePrintDocuments = canRePrintDocuments;
    }

    public Boolean getCanEditReturnDiscOrTax() {
        if (canEditReturnDiscOrTax == null) {
            return false;
        }
        return canEditReturnDiscOrTax;
    }

    public void setCanEditReturnDiscOrTax(Boolean canEditReturnDiscOrTax) {
        this.canEditReturnDiscOrTax = canEditReturnDiscOrTax;
    }

    public Boolean getCanEditReturnUnitPrice() {
        if (canEditReturnUnitPrice == null) {
            return false;
        }
        return canEditReturnUnitPrice;
    }

    public void setCanEditReturnUnitPrice(Boolean canEditReturnUnitPrice) {
        this.canEditReturnUnitPrice = canEditReturnUnitPrice;
    }

    /**
     * Writes false into the field on a null read, like the getters at the top of the class.
     * updateData can put null back through the setter below.
     */
    public Boolean getPreventFractionDiscount() {
        if (preventFractionDiscount == null) {
            this.preventFractionDiscount = false;
        }
        return preventFractionDiscount;
    }

    public void setPreventFractionDiscount(Boolean preventFractionDiscount) {
        this.preventFractionDiscount = preventFractionDiscount;
    }

    /**
     * Refreshes the security profile held by the current POS user and saves that user. It reloads
     * by the id of the profile the user already references, which need not be this instance's id.
     * So whichever profile's hook runs, the user's own profile is the one reloaded.
     */
    @Override
    public void postCommitAction(Session session) {
        // The settings are fetched on each call; this entity keeps no reference to them.
        var settings = POSSettingsInfo.fetchConfiguration();
        var currentUser = settings.getCurrentUser();
        // Skips the refresh when there is no current user or the user has no profile, testing both
        // with ObjectChecker.isEmptyOrNull. Because of the short-circuiting ||, getSecurity() is
        // reached only once the user has passed the first check.
        if (!(ObjectChecker.isEmptyOrNull(currentUser) || ObjectChecker.isEmptyOrNull(currentUser.getSecurity()))) {
            // Replaces the user's reference with the instance found by id, so the user carries the
            // freshly read values rather than the object it held before the commit.
            currentUser.setSecurity(POSPersister.findByID(POSSecurity.class, currentUser.getSecurity().getId()));
            // Persists the user with its refreshed profile reference.
            POSPersister.saveOrUpdate(currentUser);
        }
    }

    /**
     * Creates and keeps an empty list when the field is null, so updateData and initializeLists
     * can clear, add to or size the result without their own null check.
     */
    public List<POSSecurityLine> getCapabilities() {
        if (capabilities == null) {
            capabilities = new ArrayList<>();
        }
        return capabilities;
    }

    /**
     * Replaces the list object itself and does not set the lines' back-references. updateData
     * instead edits the existing list in place and links each line.
     */
    public void setCapabilities(List<POSSecurityLine> capabilities) {
        this.capabilities = capabilities;
    }
}

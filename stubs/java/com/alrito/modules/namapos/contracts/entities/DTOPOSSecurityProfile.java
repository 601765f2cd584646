// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPOSSecurityProfileLine;
import java.util.ArrayList;
import java.util.List;

public class DTOPOSSecurityProfile extends MasterFileDTO {
	private Boolean allCapabilities;
	private Boolean allowHideOffersDialog;
	private Boolean allowSalesmanUpdate;
	private Boolean canAddCustomer;
	private Boolean canCancelInvoiceBeforeSave;
	private Boolean canCancelSalesLine;
	private Boolean canCancelTaxes;
	private Boolean canCloseAnotherUserShift;
	private Boolean canDelayInvoicePayment;
	private Boolean canDeleteHeldInvoices;
	private Boolean canDepreciateSalesLine;
	private Boolean canEditCustomer;
	private Boolean canEditFreeItemDims;
	private Boolean canEditInvoiceClassification;
	private Boolean canEditItemCode;
	private Boolean canEditItemDims;
	private Boolean canEditItemPrice;
	private Boolean canEditLineQty;
	private Boolean canEditReturnDiscOrTax;
	private Boolean canEditReturnUnitPrice;
	private Boolean canEditSalesMan;
	private Boolean canEditSalesUom;
	private Boolean canEditServiceItemPrice;
	private Boolean canEditSettings;
	private Boolean canGiveFreeItems;
	private Boolean canHoldInvoice;
	private Boolean canInquireForPrices;
	private Boolean canMakeCashCount;
	private Boolean canMakeDocDisc;
	private Boolean canMakeLineDisc;
	private Boolean canMakeLineTaxes;
	private Boolean canMakePaymentDoc;
	private Boolean canMakeReceiptDoc;
	private Boolean canMakeReplacement;
	private Boolean canMakeReturn;
	private Boolean canMakeScrapDoc;
	private Boolean canMakeShortfallsDoc;
	private Boolean canMakeStockTransferReq;
	private Boolean canOpenCashDrawer;
	private Boolean canOpenCloseShifts;
	private Boolean canOpenOldInvoice;
	private Boolean canPayWithCreditVal;
	private Boolean canPrintFullInvoice;
	private Boolean canPrintHeldInvoice;
	private Boolean canRePrintDocuments;
	private Boolean canReceiptFromPurchaseInv;
	private Boolean canReceiptFromStockTransfer;
	private Boolean canReceiptWithoutOriginDoc;
	private Boolean canRemoveSalesReturnFreeItems;
	private Boolean canReplaceInAnotherUserShift;
	private Boolean canReplaceWithoutInvoice;
	private Boolean canReturnInAnotherUserShift;
	private Boolean canReturnWithoutInvoice;
	private Boolean canSearchByInvoiceCodePart;
	private Boolean canSearchOnCustomers;
	private Boolean canSearchOnInvInRetAndRepl;
	private Boolean canSearchOnItemCode;
	private Boolean canShowDataTransferErrors;
	private Boolean canShowFieldIds;
	private Boolean canShowPaymentsDetails;
	private Boolean canUseAnotherUserShift;
	private Boolean canUseCalculator;
	private Boolean canUseKeyBoard;
	private Boolean canViewAccountantBalance;
	private List<DTOPOSSecurityProfileLine> capabilities = new ArrayList<>();
	private Boolean deactivateShortcuts;
	private Boolean forceMinPriceWithDiscounts;
	private Boolean preventFractionDiscount;
	private Boolean preventReorderColumns;
	private Boolean preventResizeColumns;
	private Boolean preventUsingCriticalMethods;
	private Boolean preventViewNotifications;
	private Boolean showCurrentShiftInvoicesOnly;
	private Boolean showCurrentShiftPaymentsOnly;
	private Boolean showCurrentShiftReceiptsOnly;

	public Boolean getAllCapabilities() {
		return allCapabilities;
	}

	public void setAllCapabilities(Boolean allCapabilities) {
		this.allCapabilities = allCapabilities;
	}

	public Boolean getAllowHideOffersDialog() {
		return allowHideOffersDialog;
	}

	public void setAllowHideOffersDialog(Boolean allowHideOffersDialog) {
		this.allowHideOffersDialog = allowHideOffersDialog;
	}

	public Boolean getAllowSalesmanUpdate() {
		return allowSalesmanUpdate;
	}

	public void setAllowSalesmanUpdate(Boolean allowSalesmanUpdate) {
		this.allowSalesmanUpdate = allowSalesmanUpdate;
	}

	public Boolean getCanAddCustomer() {
		return canAddCustomer;
	}

	public void setCanAddCustomer(Boolean canAddCustomer) {
		this.canAddCustomer = canAddCustomer;
	}

	public Boolean getCanCancelInvoiceBeforeSave() {
		return canCancelInvoiceBeforeSave;
	}

	public void setCanCancelInvoiceBeforeSave(Boolean canCancelInvoiceBeforeSave) {
		this.canCancelInvoiceBeforeSave = canCancelInvoiceBeforeSave;
	}

	public Boolean getCanCancelSalesLine() {
		return canCancelSalesLine;
	}

	public void setCanCancelSalesLine(Boolean canCancelSalesLine) {
		this.canCancelSalesLine = canCancelSalesLine;
	}

	public Boolean getCanCancelTaxes() {
		return canCancelTaxes;
	}

	public void setCanCancelTaxes(Boolean canCancelTaxes) {
		this.canCancelTaxes = canCancelTaxes;
	}

	public Boolean getCanCloseAnotherUserShift() {
		return canCloseAnotherUserShift;
	}

	public void setCanCloseAnotherUserShift(Boolean canCloseAnotherUserShift) {
		this.canCloseAnotherUserShift = canCloseAnotherUserShift;
	}

	public Boolean getCanDelayInvoicePayment() {
		return canDelayInvoicePayment;
	}

	public void setCanDelayInvoicePayment(Boolean canDelayInvoicePayment) {
		this.canDelayInvoicePayment = canDelayInvoicePayment;
	}

	public Boolean getCanDeleteHeldInvoices() {
		return canDeleteHeldInvoices;
	}

	public void setCanDeleteHeldInvoices(Boolean canDeleteHeldInvoices) {
		this.canDeleteHeldInvoices = canDeleteHeldInvoices;
	}

	public Boolean getCanDepreciateSalesLine() {
		return canDepreciateSalesLine;
	}

	public void setCanDepreciateSalesLine(Boolean canDepreciateSalesLine) {
		this.canDepreciateSalesLine = canDepreciateSalesLine;
	}

	public Boolean getCanEditCustomer() {
		return canEditCustomer;
	}

	public void setCanEditCustomer(Boolean canEditCustomer) {
		this.canEditCustomer = canEditCustomer;
	}

	public Boolean getCanEditFreeItemDims() {
		return canEditFreeItemDims;
	}

	public void setCanEditFreeItemDims(Boolean canEditFreeItemDims) {
		this.canEditFreeItemDims = canEditFreeItemDims;
	}

	public Boolean getCanEditInvoiceClassification() {
		return canEditInvoiceClassification;
	}

	public void setCanEditInvoiceClassification(Boolean canEditInvoiceClassification) {
		this.canEditInvoiceClassification = canEditInvoiceClassification;
	}

	public Boolean getCanEditItemCode() {
		return canEditItemCode;
	}

	public void setCanEditItemCode(Boolean canEditItemCode) {
		this.canEditItemCode = canEditItemCode;
	}

	public Boolean getCanEditItemDims() {
		return canEditItemDims;
	}

	public void setCanEditItemDims(Boolean canEditItemDims) {
		this.canEditItemDims = canEditItemDims;
	}

	public Boolean getCanEditItemPrice() {
		return canEditItemPrice;
	}

	public void setCanEditItemPrice(Boolean canEditItemPrice) {
		this.canEditItemPrice = canEditItemPrice;
	}

	public Boolean getCanEditLineQty() {
		return canEditLineQty;
	}

	public void setCanEditLineQty(Boolean canEditLineQty) {
		this.canEditLineQty = canEditLineQty;
	}

	public Boolean getCanEditReturnDiscOrTax() {
		return canEditReturnDiscOrTax;
	}

	public void setCanEditReturnDiscOrTax(Boolean canEditReturnDiscOrTax) {
		this.canEditReturnDiscOrTax = canEditReturnDiscOrTax;
	}

	public Boolean getCanEditReturnUnitPrice() {
		return canEditReturnUnitPrice;
	}

	public void setCanEditReturnUnitPrice(Boolean canEditReturnUnitPrice) {
		this.canEditReturnUnitPrice = canEditReturnUnitPrice;
	}

	public Boolean getCanEditSalesMan() {
		return canEditSalesMan;
	}

	public void setCanEditSalesMan(Boolean canEditSalesMan) {
		this.canEditSalesMan = canEditSalesMan;
	}

	public Boolean getCanEditSalesUom() {
		return canEditSalesUom;
	}

	public void setCanEditSalesUom(Boolean canEditSalesUom) {
		this.canEditSalesUom = canEditSalesUom;
	}

	public Boolean getCanEditServiceItemPrice() {
		return canEditServiceItemPrice;
	}

	public void setCanEditServiceItemPrice(Boolean canEditServiceItemPrice) {
		this.canEditServiceItemPrice = canEditServiceItemPrice;
	}

	public Boolean getCanEditSettings() {
		return canEditSettings;
	}

	public void setCanEditSettings(Boolean canEditSettings) {
		this.canEditSettings = canEditSettings;
	}

	public Boolean getCanGiveFreeItems() {
		return canGiveFreeItems;
	}

	public void setCanGiveFreeItems(Boolean canGiveFreeItems) {
		this.canGiveFreeItems = canGiveFreeItems;
	}

	public Boolean getCanHoldInvoice() {
		return canHoldInvoice;
	}

	public void setCanHoldInvoice(Boolean canHoldInvoice) {
		this.canHoldInvoice = canHoldInvoice;
	}

	public Boolean getCanInquireForPrices() {
		return canInquireForPrices;
	}

	public void setCanInquireForPrices(Boolean canInquireForPrices) {
		this.canInquireForPrices = canInquireForPrices;
	}

	public Boolean getCanMakeCashCount() {
		return canMakeCashCount;
	}

	public void setCanMakeCashCount(Boolean canMakeCashCount) {
		this.canMakeCashCount = canMakeCashCount;
	}

	public Boolean getCanMakeDocDisc() {
		return canMakeDocDisc;
	}

	public void setCanMakeDocDisc(Boolean canMakeDocDisc) {
		this.canMakeDocDisc = canMakeDocDisc;
	}

	public Boolean getCanMakeLineDisc() {
		return canMakeLineDisc;
	}

	public void setCanMakeLineDisc(Boolean canMakeLineDisc) {
		this.canMakeLineDisc = canMakeLineDisc;
	}

	public Boolean getCanMakeLineTaxes() {
		return canMakeLineTaxes;
	}

	public void setCanMakeLineTaxes(Boolean canMakeLineTaxes) {
		this.canMakeLineTaxes = canMakeLineTaxes;
	}

	public Boolean getCanMakePaymentDoc() {
		return canMakePaymentDoc;
	}

	public void setCanMakePaymentDoc(Boolean canMakePaymentDoc) {
		this.canMakePaymentDoc = canMakePaymentDoc;
	}

	public Boolean getCanMakeReceiptDoc() {
		return canMakeReceiptDoc;
	}

	public void setCanMakeReceiptDoc(Boolean canMakeReceiptDoc) {
		this.canMakeReceiptDoc = canMakeReceiptDoc;
	}

	public Boolean getCanMakeReplacement() {
		return canMakeReplacement;
	}

	public void setCanMakeReplacement(Boolean canMakeReplacement) {
		this.canMakeReplacement = canMakeReplacement;
	}

	public Boolean getCanMakeReturn() {
		return canMakeReturn;
	}

	public void setCanMakeReturn(Boolean canMakeReturn) {
		this.canMakeReturn = canMakeReturn;
	}

	public Boolean getCanMakeScrapDoc() {
		return canMakeScrapDoc;
	}

	public void setCanMakeScrapDoc(Boolean canMakeScrapDoc) {
		this.canMakeScrapDoc = canMakeScrapDoc;
	}

	public Boolean getCanMakeShortfallsDoc() {
		return canMakeShortfallsDoc;
	}

	public void setCanMakeShortfallsDoc(Boolean canMakeShortfallsDoc) {
		this.canMakeShortfallsDoc = canMakeShortfallsDoc;
	}

	public Boolean getCanMakeStockTransferReq() {
		return canMakeStockTransferReq;
	}

	public void setCanMakeStockTransferReq(Boolean canMakeStockTransferReq) {
		this.canMakeStockTransferReq = canMakeStockTransferReq;
	}

	public Boolean getCanOpenCashDrawer() {
		return canOpenCashDrawer;
	}

	public void setCanOpenCashDrawer(Boolean canOpenCashDrawer) {
		this.canOpenCashDrawer = canOpenCashDrawer;
	}

	public Boolean getCanOpenCloseShifts() {
		return canOpenCloseShifts;
	}

	public void setCanOpenCloseShifts(Boolean canOpenCloseShifts) {
		this.canOpenCloseShifts = canOpenCloseShifts;
	}

	public Boolean getCanOpenOldInvoice() {
		return canOpenOldInvoice;
	}

	public void setCanOpenOldInvoice(Boolean canOpenOldInvoice) {
		this.canOpenOldInvoice = canOpenOldInvoice;
	}

	public Boolean getCanPayWithCreditVal() {
		return canPayWithCreditVal;
	}

	public void setCanPayWithCreditVal(Boolean canPayWithCreditVal) {
		this.canPayWithCreditVal = canPayWithCreditVal;
	}

	public Boolean getCanPrintFullInvoice() {
		return canPrintFullInvoice;
	}

	public void setCanPrintFullInvoice(Boolean canPrintFullInvoice) {
		this.canPrintFullInvoice = canPrintFullInvoice;
	}

	public Boolean getCanPrintHeldInvoice() {
		return canPrintHeldInvoice;
	}

	public void setCanPrintHeldInvoice(Boolean canPrintHeldInvoice) {
		this.canPrintHeldInvoice = canPrintHeldInvoice;
	}

	public Boolean getCanRePrintDocuments() {
		return canRePrintDocuments;
	}

	public void setCanRePrintDocuments(Boolean canRePrintDocuments) {
		this.canRePrintDocuments = canRePrintDocuments;
	}

	public Boolean getCanReceiptFromPurchaseInv() {
		return canReceiptFromPurchaseInv;
	}

	public void setCanReceiptFromPurchaseInv(Boolean canReceiptFromPurchaseInv) {
		this.canReceiptFromPurchaseInv = canReceiptFromPurchaseInv;
	}

	public Boolean getCanReceiptFromStockTransfer() {
		return canReceiptFromStockTransfer;
	}

	public void setCanReceiptFromStockTransfer(Boolean canReceiptFromStockTransfer) {
		this.canReceiptFromStockTransfer = canReceiptFromStockTransfer;
	}

	public Boolean getCanReceiptWithoutOriginDoc() {
		return canReceiptWithoutOriginDoc;
	}

	public void setCanReceiptWithoutOriginDoc(Boolean canReceiptWithoutOriginDoc) {
		this.canReceiptWithoutOriginDoc = canReceiptWithoutOriginDoc;
	}

	public Boolean getCanRemoveSalesReturnFreeItems() {
		return canRemoveSalesReturnFreeItems;
	}

	public void setCanRemoveSalesReturnFreeItems(Boolean canRemoveSalesReturnFreeItems) {
		this.canRemoveSalesReturnFreeItems = canRemoveSalesReturnFreeItems;
	}

	public Boolean getCanReplaceInAnotherUserShift() {
		return canReplaceInAnotherUserShift;
	}

	public void setCanReplaceInAnotherUserShift(Boolean canReplaceInAnotherUserShift) {
		this.canReplaceInAnotherUserShift = canReplaceInAnotherUserShift;
	}

	public Boolean getCanReplaceWithoutInvoice() {
		return canReplaceWithoutInvoice;
	}

	public void setCanReplaceWithoutInvoice(Boolean canReplaceWithoutInvoice) {
		this.canReplaceWithoutInvoice = canReplaceWithoutInvoice;
	}

	public Boolean getCanReturnInAnotherUserShift() {
		return canReturnInAnotherUserShift;
	}

	public void setCanReturnInAnotherUserShift(Boolean canReturnInAnotherUserShift) {
		this.canReturnInAnotherUserShift = canReturnInAnotherUserShift;
	}

	public Boolean getCanReturnWithoutInvoice() {
		return canReturnWithoutInvoice;
	}

	public void setCanReturnWithoutInvoice(Boolean canReturnWithoutInvoice) {
		this.canReturnWithoutInvoice = canReturnWithoutInvoice;
	}

	public Boolean getCanSearchByInvoiceCodePart() {
		return canSearchByInvoiceCodePart;
	}

	public void setCanSearchByInvoiceCodePart(Boolean canSearchByInvoiceCodePart) {
		this.canSearchByInvoiceCodePart = canSearchByInvoiceCodePart;
	}

	public Boolean getCanSearchOnCustomers() {
		return canSearchOnCustomers;
	}

	public void setCanSearchOnCustomers(Boolean canSearchOnCustomers) {
		this.canSearchOnCustomers = canSearchOnCustomers;
	}

	public Boolean getCanSearchOnInvInRetAndRepl() {
		return canSearchOnInvInRetAndRepl;
	}

	public void setCanSearchOnInvInRetAndRepl(Boolean canSearchOnInvInRetAndRepl) {
		this.canSearchOnInvInRetAndRepl = canSearchOnInvInRetAndRepl;
	}

	public Boolean getCanSearchOnItemCode() {
		return canSearchOnItemCode;
	}

	public void setCanSearchOnItemCode(Boolean canSearchOnItemCode) {
		this.canSearchOnItemCode = canSearchOnItemCode;
	}

	public Boolean getCanShowDataTransferErrors() {
		return canShowDataTransferErrors;
	}

	public void setCanShowDataTransferErrors(Boolean canShowDataTransferErrors) {
		this.canShowDataTransferErrors = canShowDataTransferErrors;
	}

	public Boolean getCanShowFieldIds() {
		return canShowFieldIds;
	}

	public void setCanShowFieldIds(Boolean canShowFieldIds) {
		this.canShowFieldIds = canShowFieldIds;
	}

	public Boolean getCanShowPaymentsDetails() {
		return canShowPaymentsDetails;
	}

	public void setCanShowPaymentsDetails(Boolean canShowPaymentsDetails) {
		this.canShowPaymentsDetails = canShowPaymentsDetails;
	}

	public Boolean getCanUseAnotherUserShift() {
		return canUseAnotherUserShift;
	}

	public void setCanUseAnotherUserShift(Boolean canUseAnotherUserShift) {
		this.canUseAnotherUserShift = canUseAnotherUserShift;
	}

	public Boolean getCanUseCalculator() {
		return canUseCalculator;
	}

	public void setCanUseCalculator(Boolean canUseCalculator) {
		this.canUseCalculator = canUseCalculator;
	}

	public Boolean getCanUseKeyBoard() {
		return canUseKeyBoard;
	}

	public void setCanUseKeyBoard(Boolean canUseKeyBoard) {
		this.canUseKeyBoard = canUseKeyBoard;
	}

	public Boolean getCanViewAccountantBalance() {
		return canViewAccountantBalance;
	}

	public void setCanViewAccountantBalance(Boolean canViewAccountantBalance) {
		this.canViewAccountantBalance = canViewAccountantBalance;
	}

	public List<DTOPOSSecurityProfileLine> getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(List<DTOPOSSecurityProfileLine> capabilities) {
		this.capabilities = capabilities;
	}

	public Boolean getDeactivateShortcuts() {
		return deactivateShortcuts;
	}

	public void setDeactivateShortcuts(Boolean deactivateShortcuts) {
		this.deactivateShortcuts = deactivateShortcuts;
	}

	public Boolean getForceMinPriceWithDiscounts() {
		return forceMinPriceWithDiscounts;
	}

	public void setForceMinPriceWithDiscounts(Boolean forceMinPriceWithDiscounts) {
		this.forceMinPriceWithDiscounts = forceMinPriceWithDiscounts;
	}

	public Boolean getPreventFractionDiscount() {
		return preventFractionDiscount;
	}

	public void setPreventFractionDiscount(Boolean preventFractionDiscount) {
		this.preventFractionDiscount = preventFractionDiscount;
	}

	public Boolean getPreventReorderColumns() {
		return preventReorderColumns;
	}

	public void setPreventReorderColumns(Boolean preventReorderColumns) {
		this.preventReorderColumns = preventReorderColumns;
	}

	public Boolean getPreventResizeColumns() {
		return preventResizeColumns;
	}

	public void setPreventResizeColumns(Boolean preventResizeColumns) {
		this.preventResizeColumns = preventResizeColumns;
	}

	public Boolean getPreventUsingCriticalMethods() {
		return preventUsingCriticalMethods;
	}

	public void setPreventUsingCriticalMethods(Boolean preventUsingCriticalMethods) {
		this.preventUsingCriticalMethods = preventUsingCriticalMethods;
	}

	public Boolean getPreventViewNotifications() {
		return preventViewNotifications;
	}

	public void setPreventViewNotifications(Boolean preventViewNotifications) {
		this.preventViewNotifications = preventViewNotifications;
	}

	public Boolean getShowCurrentShiftInvoicesOnly() {
		return showCurrentShiftInvoicesOnly;
	}

	public void setShowCurrentShiftInvoicesOnly(Boolean showCurrentShiftInvoicesOnly) {
		this.showCurrentShiftInvoicesOnly = showCurrentShiftInvoicesOnly;
	}

	public Boolean getShowCurrentShiftPaymentsOnly() {
		return showCurrentShiftPaymentsOnly;
	}

	public void setShowCurrentShiftPaymentsOnly(Boolean showCurrentShiftPaymentsOnly) {
		this.showCurrentShiftPaymentsOnly = showCurrentShiftPaymentsOnly;
	}

	public Boolean getShowCurrentShiftReceiptsOnly() {
		return showCurrentShiftReceiptsOnly;
	}

	public void setShowCurrentShiftReceiptsOnly(Boolean showCurrentShiftReceiptsOnly) {
		this.showCurrentShiftReceiptsOnly = showCurrentShiftReceiptsOnly;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTOPOSSecurityProfileLine;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a POS security profile as nullable Boolean permission flags plus a list of capability
 * lines, each read through a getter; the class has no setters, so the list starts empty and every
 * flag starts null.
 */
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

	public Boolean getAllowHideOffersDialog() {
		return allowHideOffersDialog;
	}

	public Boolean getAllowSalesmanUpdate() {
		return allowSalesmanUpdate;
	}

	public Boolean getCanAddCustomer() {
		return canAddCustomer;
	}

	public Boolean getCanCancelInvoiceBeforeSave() {
		return canCancelInvoiceBeforeSave;
	}

	public Boolean getCanCancelSalesLine() {
		return canCancelSalesLine;
	}

	public Boolean getCanCancelTaxes() {
		return canCancelTaxes;
	}

	public Boolean getCanCloseAnotherUserShift() {
		return canCloseAnotherUserShift;
	}

	public Boolean getCanDelayInvoicePayment() {
		return canDelayInvoicePayment;
	}

	public Boolean getCanDeleteHeldInvoices() {
		return canDeleteHeldInvoices;
	}

	public Boolean getCanDepreciateSalesLine() {
		return canDepreciateSalesLine;
	}

	public Boolean getCanEditCustomer() {
		return canEditCustomer;
	}

	public Boolean getCanEditFreeItemDims() {
		return canEditFreeItemDims;
	}

	public Boolean getCanEditInvoiceClassification() {
		return canEditInvoiceClassification;
	}

	public Boolean getCanEditItemCode() {
		return canEditItemCode;
	}

	public Boolean getCanEditItemDims() {
		return canEditItemDims;
	}

	public Boolean getCanEditItemPrice() {
		return canEditItemPrice;
	}

	public Boolean getCanEditLineQty() {
		return canEditLineQty;
	}

	public Boolean getCanEditReturnDiscOrTax() {
		return canEditReturnDiscOrTax;
	}

	public Boolean getCanEditReturnUnitPrice() {
		return canEditReturnUnitPrice;
	}

	public Boolean getCanEditSalesMan() {
		return canEditSalesMan;
	}

	public Boolean getCanEditSalesUom() {
		return canEditSalesUom;
	}

	public Boolean getCanEditServiceItemPrice() {
		return canEditServiceItemPrice;
	}

	public Boolean getCanEditSettings() {
		return canEditSettings;
	}

	public Boolean getCanGiveFreeItems() {
		return canGiveFreeItems;
	}

	public Boolean getCanHoldInvoice() {
		return canHoldInvoice;
	}

	public Boolean getCanInquireForPrices() {
		return canInquireForPrices;
	}

	public Boolean getCanMakeCashCount() {
		return canMakeCashCount;
	}

	public Boolean getCanMakeDocDisc() {
		return canMakeDocDisc;
	}

	public Boolean getCanMakeLineDisc() {
		return canMakeLineDisc;
	}

	public Boolean getCanMakeLineTaxes() {
		return canMakeLineTaxes;
	}

	public Boolean getCanMakePaymentDoc() {
		return canMakePaymentDoc;
	}

	public Boolean getCanMakeReceiptDoc() {
		return canMakeReceiptDoc;
	}

	public Boolean getCanMakeReplacement() {
		return canMakeReplacement;
	}

	public Boolean getCanMakeReturn() {
		return canMakeReturn;
	}

	public Boolean getCanMakeScrapDoc() {
		return canMakeScrapDoc;
	}

	public Boolean getCanMakeShortfallsDoc() {
		return canMakeShortfallsDoc;
	}

	public Boolean getCanMakeStockTransferReq() {
		return canMakeStockTransferReq;
	}

	public Boolean getCanOpenCashDrawer() {
		return canOpenCashDrawer;
	}

	public Boolean getCanOpenCloseShifts() {
		return canOpenCloseShifts;
	}

	public Boolean getCanOpenOldInvoice() {
		return canOpenOldInvoice;
	}

	public Boolean getCanPayWithCreditVal() {
		return canPayWithCreditVal;
	}

	public Boolean getCanPrintFullInvoice() {
		return canPrintFullInvoice;
	}

	public Boolean getCanPrintHeldInvoice() {
		return canPrintHeldInvoice;
	}

	public Boolean getCanRePrintDocuments() {
		return canRePrintDocuments;
	}

	public Boolean getCanReceiptFromPurchaseInv() {
		return canReceiptFromPurchaseInv;
	}

	public Boolean getCanReceiptFromStockTransfer() {
		return canReceiptFromStockTransfer;
	}

	public Boolean getCanReceiptWithoutOriginDoc() {
		return canReceiptWithoutOriginDoc;
	}

	public Boolean getCanRemoveSalesReturnFreeItems() {
		return canRemoveSalesReturnFreeItems;
	}

	public Boolean getCanReplaceInAnotherUserShift() {
		return canReplaceInAnotherUserShift;
	}

	public Boolean getCanReplaceWithoutInvoice() {
		return canReplaceWithoutInvoice;
	}

	public Boolean getCanReturnInAnotherUserShift() {
		return canReturnInAnotherUserShift;
	}

	public Boolean getCanReturnWithoutInvoice() {
		return canReturnWithoutInvoice;
	}

	public Boolean getCanSearchByInvoiceCodePart() {
		return canSearchByInvoiceCodePart;
	}

	public Boolean getCanSearchOnCustomers() {
		return canSearchOnCustomers;
	}

	public Boolean getCanSearchOnInvInRetAndRepl() {
		return canSearchOnInvInRetAndRepl;
	}

	public Boolean getCanSearchOnItemCode() {
		return canSearchOnItemCode;
	}

	public Boolean getCanShowDataTransferErrors() {
		return canShowDataTransferErrors;
	}

	public Boolean getCanShowFieldIds() {
		return canShowFieldIds;
	}

	public Boolean getCanShowPaymentsDetails() {
		return canShowPaymentsDetails;
	}

	public Boolean getCanUseAnotherUserShift() {
		return canUseAnotherUserShift;
	}

	public Boolean getCanUseCalculator() {
		return canUseCalculator;
	}

	public Boolean getCanUseKeyBoard() {
		return canUseKeyBoard;
	}

	public Boolean getCanViewAccountantBalance() {
		return canViewAccountantBalance;
	}

	public List<DTOPOSSecurityProfileLine> getCapabilities() {
		return capabilities;
	}

	public Boolean getDeactivateShortcuts() {
		return deactivateShortcuts;
	}

	public Boolean getForceMinPriceWithDiscounts() {
		return forceMinPriceWithDiscounts;
	}

	public Boolean getPreventFractionDiscount() {
		return preventFractionDiscount;
	}

	public Boolean getPreventReorderColumns() {
		return preventReorderColumns;
	}

	public Boolean getPreventResizeColumns() {
		return preventResizeColumns;
	}

	public Boolean getPreventUsingCriticalMethods() {
		return preventUsingCriticalMethods;
	}

	public Boolean getPreventViewNotifications() {
		return preventViewNotifications;
	}

	public Boolean getShowCurrentShiftInvoicesOnly() {
		return showCurrentShiftInvoicesOnly;
	}

	public Boolean getShowCurrentShiftPaymentsOnly() {
		return showCurrentShiftPaymentsOnly;
	}

	public Boolean getShowCurrentShiftReceiptsOnly() {
		return showCurrentShiftReceiptsOnly;
	}
}

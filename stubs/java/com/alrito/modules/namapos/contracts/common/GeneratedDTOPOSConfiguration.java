// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.basic.enums.ViewNotificationContent;
import com.alrito.modules.basic.enums.YesNo;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSFixedFavouriteItemsLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterShiftTakenElement;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigFavouriteDocLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigFilteredHeldInvoicesButtonLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigGiftCardLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigPayMethodLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteItemLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFilterDimensionsLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferWithSaveDocLine;
import com.alrito.modules.namapos.contracts.details.DTOPosConfigRequestAuthorizationLine;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPOSConditionGroup;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import com.alrito.modules.namapos.enums.CaptainOrderInvoicePrintingMode;
import com.alrito.modules.supplychain.enums.YesNoInheritedPolicy;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The POS configuration flags and settings the program reads: a plain data class.
 */
public class GeneratedDTOPOSConfiguration {

	private String serverRelease;

	public String getServerRelease() {
		return serverRelease;
	}

	private Boolean addDeliveryByInvoiceClassification;
	private Boolean addDeliveryItemAutomaticallyInInv;
	private Boolean addDeliveryItemWithCustomer;
	private Boolean addDocCategoryField;
	private Boolean addDocCategoryToPayReceipt;
	private Boolean addHeaderDiscount2ToSales;
	private Boolean addMinChargeByInvClassification;
	private Boolean addPreventUsageFieldInPOSCustomer;
	private Boolean addPriceColToItemSearch;
	private Boolean addRegisterToCustomerRef5;
	private Boolean addServiceChargeByInvClassification;
	private Boolean addServiceChargeWhenSelectingTable;
	private Boolean addServiceItemAutomaticallyInInv;
	private String allowCustomerToOverpayByNonCash;
	private Boolean allowPaymentFromCurrEmp;
	private Boolean allowPaymentFromTreasury;
	private Boolean allowSaveWithZeroItemPrice;
	private Boolean autoHidePreviewWithPrintBtnClick;
	private Boolean autoSaveInvoiceAfterTerminalPayment;
	private BigDecimal autoTerminateTime;
	private CaptainOrderInvoicePrintingMode captainOrderInvoicePrintingMode;
	private String cashDenominations;
	private String colorDisplayType;
	private Boolean considerMaxDiscountFromApplier;
	private Boolean considerValueDateFromFromDocInPricingAndOffers;
	private String customPriceQuery;
	private String customerCarNoFieldId;
	private EntityReferenceData customerPhoneCountryCodes;
	private Boolean customerRequiredInPOS;
	private Boolean deductCouponValueFromNonCashPayments;
	private EntityReferenceData defaultDocCategory;
	private String defaultPaySubsidiaryType;
	private String defaultRecSubsidiaryType;
	private Boolean deleteHeldOnShiftClosing;
	private EntityReferenceData deliveryCost;
	private EntityReferenceData deliveryItem;
	private Boolean doNotAddAmountToAnyPaymentMethod;
	private Boolean doNotAddCustomerWhenOffline;
	private Boolean doNotAddItemIfPriceZero;
	private Boolean doNotCalcPriceIfExistsInBarcode;
	private Boolean doNotCheckItemsWithoutPriceList;
	private Boolean doNotConsiderCurrentDiscount1ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount2ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount3ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount4ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount5ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount6ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount7ValuesWhenRecalculating;
	private Boolean doNotConsiderCurrentDiscount8ValuesWhenRecalculating;
	private Boolean doNotDisplayReturnedLinesWhenSelectingInv;
	private Boolean doNotHideFieldsIfUserHasNotCapability;
	private Boolean doNotMergeSalesLines;
	private Boolean doNotSaveLastInvoiceScreen;
	private Boolean doNotSaveLastReplacementScreen;
	private Boolean doNotSaveLastReturnScreen;
	private Boolean doNotSaveLastStockTakingScreen;
	private Boolean doNotSaveLastStockTransferScreen;
	private Boolean doNotShowPaymentDialogInReservation;
	private Boolean doNotUpdatePriceWithCustomer;
	private Boolean doNotUpdatePriceWithInvClass;
	private Boolean doNotUpdatePriceWithPClass1;
	private Boolean doNotUpdatePriceWithPClass2;
	private Boolean doNotUpdatePriceWithPClass3;
	private Boolean doNotUpdatePriceWithPClass4;
	private Boolean doNotUpdatePriceWithPClass5;
	private Boolean doNotUpdatePricesWhenThereSalesDocInFromDoc;
	private Boolean doNotUseItemWithPriceZero;
	private Boolean doNotValidateOnLocatorInSales;
	private Boolean doNotValidateRSDFieldsInSalesInvoices;
	private Boolean doNotValidateRSDFieldsInSalesReturns;
	private Boolean doNotValidateReservationDateAndTime;
	private Boolean docCategoryRequiredInPOSPayScreen;
	private Boolean docCategoryRequiredInPOSReceiptScreen;
	private Boolean donotUseItemsImage;
	private Boolean dontAutoAddFreeItemsClaimByScanOrResolveAtPayment;
	private YesNo enableDeliveryCostInPOSReservationDoc;
	private Boolean enableFingerprint;
	private YesNo enableMinChargeInPOSReservationDoc;
	private YesNo enableServiceChargeInPOSReservationDoc;
	private String favItemDisplayMethod;
	private List<DTOPOSConfigFavouriteDocLine> favouriteDocs;
	private List<DTOPOSFavouriteItemLine> favouriteItems;
	private String favouriteItemsQuery;
	private Boolean fillActualWithSystemValueInShifts;
	private List<DTOPOSFilterDimensionsLine> filterDimensionsLines;
	private List<DTOPOSConfigFilteredHeldInvoicesButtonLine> filteredHeldInvoicesButtons;
	private List<DTONamaPOSFixedFavouriteItemsLine> fixedFavouriteItems;
	private Boolean forceItemPricesFromUnits;
	private Boolean forcePriceLists;
	private Boolean fullScreenPaymentDialogs;
	private List<DTOPOSConfigGiftCardLine> giftCards;
	private String headerDiscount2Location;
	private Boolean hideDefaultSystemCashMethod;
	private Boolean hideDefaultSystemDebitMethod;
	private Boolean hideDefaultTypesInPaymentsAndReceipts;
	private Boolean ignoreCurrentPriceWhenCalculatingPrices;
	private Boolean ignoreForcePriceListWithFreeItem;
	private Boolean includeColorInItemPriceSearch;
	private Boolean includeRevisionIdInItemPriceSearch;
	private Boolean includeSizeInItemPriceSearch;
	private EntityReferenceData invSavingSettings;
	private EntityReferenceData invoiceClassification;
	private String itemNotFoundAlertPath;
	private EntityReferenceData itemQtyUpdateConfig;
	private String linesCollectionMethod;
	private String mainColor;
	private Boolean makeHeldInvoiceDeletionReasonRequired;
	private BigDecimal maxFractionDiscountValue;
	private Boolean mergeHeldInvoicesWithGoToHeldInvoiceField;
	private String minChargeCalcType;
	private EntityReferenceData minChargeItem;
	private EntityReferenceData minChargeSettings;
	private EntityReferenceData mobileUISettings;
	private Boolean moveAmountToFirstPaymentMethod;
	private Boolean mustAddItemFreeItemsBeforePayment;
	private ViewNotificationContent notificationContent;
	private Boolean openDrawerWithPayment;
	private List<DTOPOSConfigPayMethodLine> paymentMethods;
	private String paymentSoundPath;
	private List<SubsidiaryTypeLine> paymentSubsidiaryTypes;
	private EntityReferenceData paymentTerminal;
	private String posCodeDatePartFormat;
	private Integer posCodeSuffixLength;
	private EntityReferenceData posItemBarcodeParser;
	private Boolean preventCashAmountAutoUpdate;
	private Boolean preventCloseOnHoldDocExist;
	private Boolean preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability;
	private Boolean preventSavingShiftByShortcut;
	private Boolean preventShiftCloseOnHeldInvoices;
	private Boolean preventShiftCloseOnUnusedCreditNotes;
	private Boolean printLastDocIfNoCurrentOpenDoc;
	private Boolean printToDialog;
	private List<SubsidiaryTypeLine> receiptSubsidiaryTypes;
	private Boolean remarksRequiredInSalesReturn;
	private Boolean replacePOSCustomerWithServerCustomerIfCodeRepeated;
	private List<DTOPosConfigRequestAuthorizationLine> requestAuthorizationFor;
	private Boolean returnAndReplaceInvoicesLocallyIfConnectionDown;
	private Boolean returnAndReplaceInvoicesUsingNamaServer;
	private EntityReferenceData rewardPointsConfig;
	private Boolean runPosInBackground;
	private Boolean salesManIsRequired;
	private String salesReplacementColor;
	private String salesReturnColor;
	private Boolean saveDocWithErrorsAsDraft;
	private Boolean searchForItemPriceInUnitsFirstly;
	private Boolean sendHeldInvoicesOnShiftClosing;
	private DTOPosServiceCharge serviceCharge;
	private EntityReferenceData serviceChargeSettings;
	private Boolean shiftCloseResetCash;
	private EntityReferenceData shortcuts;
	private String sizeDisplayType;
	private Boolean startWithNewShiftUI;
	private Boolean stockTransferDocCategoryIsRequired;
	private Boolean subsidiaryRequiredInPayments;
	private List<DTONamaPOSRegisterShiftTakenElement> takenElementsPerShift;
	private EntityReferenceData taxPlan;
	private Boolean tempAutoSaveCurrentDoc;
	private YesNoInheritedPolicy trackInvoiceRemovedLines;
	private List<DTOPOSTransferWithSaveDocLine> transferWithSaveDocs;
	private EntityReferenceData uiSettings;
	private String uomDisplayType;
	private Boolean useCoupons;
	private Boolean useCreditNotes;
	private Boolean usePurchasePriceListInStockReceipt;
	private Boolean useReservationDoc;
	private Boolean useTables;
	private Boolean useUserAsSalesMan;
	private Boolean validateCustomerTaxInfoIfTaxble;
	private Date workShiftTime;
	private DTOPOSConditionGroup conditionGroup;
	private Boolean fillSalesManInDetails;
	private Integer numberOfTimesForResending;
	private String printPrepFormWithHold;
	private String printPrepFormWithPayment;
	private String printPrepFormWithDelayPay;

	public Boolean getAddDeliveryByInvoiceClassification() {
		return addDeliveryByInvoiceClassification;
	}

	public Boolean getAddDeliveryItemAutomaticallyInInv() {
		return addDeliveryItemAutomaticallyInInv;
	}

	public Boolean getAddDeliveryItemWithCustomer() {
		return addDeliveryItemWithCustomer;
	}

	public Boolean getAddDocCategoryField() {
		return addDocCategoryField;
	}

	public Boolean getAddDocCategoryToPayReceipt() {
		return addDocCategoryToPayReceipt;
	}

	public Boolean getAddHeaderDiscount2ToSales() {
		return addHeaderDiscount2ToSales;
	}

	public Boolean getAddMinChargeByInvClassification() {
		return addMinChargeByInvClassification;
	}

	public Boolean getAddPreventUsageFieldInPOSCustomer() {
		return addPreventUsageFieldInPOSCustomer;
	}

	public Boolean getAddPriceColToItemSearch() {
		return addPriceColToItemSearch;
	}

	public Boolean getAddRegisterToCustomerRef5() {
		return addRegisterToCustomerRef5;
	}

	public Boolean getAddServiceChargeByInvClassification() {
		return addServiceChargeByInvClassification;
	}

	public Boolean getAddServiceChargeWhenSelectingTable() {
		return addServiceChargeWhenSelectingTable;
	}

	public Boolean getAddServiceItemAutomaticallyInInv() {
		return addServiceItemAutomaticallyInInv;
	}

	public String getAllowCustomerToOverpayByNonCash() {
		return allowCustomerToOverpayByNonCash;
	}

	public Boolean getAllowPaymentFromCurrEmp() {
		return allowPaymentFromCurrEmp;
	}

	public Boolean getAllowPaymentFromTreasury() {
		return allowPaymentFromTreasury;
	}

	public Boolean getAllowSaveWithZeroItemPrice() {
		return allowSaveWithZeroItemPrice;
	}

	public Boolean getAutoHidePreviewWithPrintBtnClick() {
		return autoHidePreviewWithPrintBtnClick;
	}

	public Boolean getAutoSaveInvoiceAfterTerminalPayment() {
		return autoSaveInvoiceAfterTerminalPayment;
	}

	public BigDecimal getAutoTerminateTime() {
		return autoTerminateTime;
	}

	public CaptainOrderInvoicePrintingMode getCaptainOrderInvoicePrintingMode() {
		return captainOrderInvoicePrintingMode;
	}

	public String getCashDenominations() {
		return cashDenominations;
	}

	public String getColorDisplayType() {
		return colorDisplayType;
	}

	public Boolean getConsiderMaxDiscountFromApplier() {
		return considerMaxDiscountFromApplier;
	}

	public Boolean getConsiderValueDateFromFromDocInPricingAndOffers() {
		return considerValueDateFromFromDocInPricingAndOffers;
	}

	public String getCustomPriceQuery() {
		return customPriceQuery;
	}

	public String getCustomerCarNoFieldId() {
		return customerCarNoFieldId;
	}

	public EntityReferenceData getCustomerPhoneCountryCodes() {
		return customerPhoneCountryCodes;
	}

	public Boolean getCustomerRequiredInPOS() {
		return customerRequiredInPOS;
	}

	public Boolean getDeductCouponValueFromNonCashPayments() {
		return deductCouponValueFromNonCashPayments;
	}

	public EntityReferenceData getDefaultDocCategory() {
		return defaultDocCategory;
	}

	public String getDefaultPaySubsidiaryType() {
		return defaultPaySubsidiaryType;
	}

	public String getDefaultRecSubsidiaryType() {
		return defaultRecSubsidiaryType;
	}

	public Boolean getDeleteHeldOnShiftClosing() {
		return deleteHeldOnShiftClosing;
	}

	public EntityReferenceData getDeliveryCost() {
		return deliveryCost;
	}

	public EntityReferenceData getDeliveryItem() {
		return deliveryItem;
	}

	public Boolean getDoNotAddAmountToAnyPaymentMethod() {
		return doNotAddAmountToAnyPaymentMethod;
	}

	public Boolean getDoNotAddCustomerWhenOffline() {
		return doNotAddCustomerWhenOffline;
	}

	public Boolean getDoNotAddItemIfPriceZero() {
		return doNotAddItemIfPriceZero;
	}

	public Boolean getDoNotCalcPriceIfExistsInBarcode() {
		return doNotCalcPriceIfExistsInBarcode;
	}

	public Boolean getDoNotCheckItemsWithoutPriceList() {
		return doNotCheckItemsWithoutPriceList;
	}

	public Boolean getDoNotConsiderCurrentDiscount1ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount1ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount2ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount2ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount3ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount3ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount4ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount4ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount5ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount5ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount6ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount6ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount7ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount7ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount8ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount8ValuesWhenRecalculating;
	}

	public Boolean getDoNotDisplayReturnedLinesWhenSelectingInv() {
		return doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public Boolean getDoNotHideFieldsIfUserHasNotCapability() {
		return doNotHideFieldsIfUserHasNotCapability;
	}

	public Boolean getDoNotMergeSalesLines() {
		return doNotMergeSalesLines;
	}

	public Boolean getDoNotSaveLastInvoiceScreen() {
		return doNotSaveLastInvoiceScreen;
	}

	public Boolean getDoNotSaveLastReplacementScreen() {
		return doNotSaveLastReplacementScreen;
	}

	public Boolean getDoNotSaveLastReturnScreen() {
		return doNotSaveLastReturnScreen;
	}

	public Boolean getDoNotSaveLastStockTakingScreen() {
		return doNotSaveLastStockTakingScreen;
	}

	public Boolean getDoNotSaveLastStockTransferScreen() {
		return doNotSaveLastStockTransferScreen;
	}

	public Boolean getDoNotShowPaymentDialogInReservation() {
		return doNotShowPaymentDialogInReservation;
	}

	public Boolean getDoNotUpdatePriceWithCustomer() {
		return doNotUpdatePriceWithCustomer;
	}

	public Boolean getDoNotUpdatePriceWithInvClass() {
		return doNotUpdatePriceWithInvClass;
	}

	public Boolean getDoNotUpdatePriceWithPClass1() {
		return doNotUpdatePriceWithPClass1;
	}

	public Boolean getDoNotUpdatePriceWithPClass2() {
		return doNotUpdatePriceWithPClass2;
	}

	public Boolean getDoNotUpdatePriceWithPClass3() {
		return doNotUpdatePriceWithPClass3;
	}

	public Boolean getDoNotUpdatePriceWithPClass4() {
		return doNotUpdatePriceWithPClass4;
	}

	public Boolean getDoNotUpdatePriceWithPClass5() {
		return doNotUpdatePriceWithPClass5;
	}

	public Boolean getDoNotUpdatePricesWhenThereSalesDocInFromDoc() {
		return doNotUpdatePricesWhenThereSalesDocInFromDoc;
	}

	public Boolean getDoNotUseItemWithPriceZero() {
		return doNotUseItemWithPriceZero;
	}

	public Boolean getDoNotValidateOnLocatorInSales() {
		return doNotValidateOnLocatorInSales;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesInvoices() {
		return doNotValidateRSDFieldsInSalesInvoices;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesReturns() {
		return doNotValidateRSDFieldsInSalesReturns;
	}

	public Boolean getDoNotValidateReservationDateAndTime() {
		return doNotValidateReservationDateAndTime;
	}

	public Boolean getDocCategoryRequiredInPOSPayScreen() {
		return docCategoryRequiredInPOSPayScreen;
	}

	public Boolean getDocCategoryRequiredInPOSReceiptScreen() {
		return docCategoryRequiredInPOSReceiptScreen;
	}

	public Boolean getDonotUseItemsImage() {
		return donotUseItemsImage;
	}

	public Boolean getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment() {
		return dontAutoAddFreeItemsClaimByScanOrResolveAtPayment;
	}

	public YesNo getEnableDeliveryCostInPOSReservationDoc() {
		return enableDeliveryCostInPOSReservationDoc;
	}

	public Boolean getEnableFingerprint() {
		return enableFingerprint;
	}

	public void setEnableFingerprint(Boolean enableFingerprint) {
		this.enableFingerprint = enableFingerprint;
	}

	public YesNo getEnableMinChargeInPOSReservationDoc() {
		return enableMinChargeInPOSReservationDoc;
	}

	public YesNo getEnableServiceChargeInPOSReservationDoc() {
		return enableServiceChargeInPOSReservationDoc;
	}

	public String getFavItemDisplayMethod() {
		return favItemDisplayMethod;
	}

	public List<DTOPOSConfigFavouriteDocLine> getFavouriteDocs() {
		return favouriteDocs;
	}

	public List<DTOPOSFavouriteItemLine> getFavouriteItems() {
		return favouriteItems;
	}

	public String getFavouriteItemsQuery() {
		return favouriteItemsQuery;
	}

	public Boolean getFillActualWithSystemValueInShifts() {
		return fillActualWithSystemValueInShifts;
	}

	public List<DTOPOSFilterDimensionsLine> getFilterDimensionsLines() {
		return filterDimensionsLines;
	}

	public List<DTOPOSConfigFilteredHeldInvoicesButtonLine> getFilteredHeldInvoicesButtons() {
		return filteredHeldInvoicesButtons;
	}

	public List<DTONamaPOSFixedFavouriteItemsLine> getFixedFavouriteItems() {
		return fixedFavouriteItems;
	}

	public Boolean getForceItemPricesFromUnits() {
		return forceItemPricesFromUnits;
	}

	public Boolean getForcePriceLists() {
		return forcePriceLists;
	}

	public Boolean getFullScreenPaymentDialogs() {
		return fullScreenPaymentDialogs;
	}

	public List<DTOPOSConfigGiftCardLine> getGiftCards() {
		return giftCards;
	}

	public String getHeaderDiscount2Location() {
		return headerDiscount2Location;
	}

	public Boolean getHideDefaultSystemCashMethod() {
		return hideDefaultSystemCashMethod;
	}

	public Boolean getHideDefaultSystemDebitMethod() {
		return hideDefaultSystemDebitMethod;
	}

	public Boolean getHideDefaultTypesInPaymentsAndReceipts() {
		return hideDefaultTypesInPaymentsAndReceipts;
	}

	public Boolean getIgnoreCurrentPriceWhenCalculatingPrices() {
		return ignoreCurrentPriceWhenCalculatingPrices;
	}

	public Boolean getIgnoreForcePriceListWithFreeItem() {
		return ignoreForcePriceListWithFreeItem;
	}

	public Boolean getIncludeColorInItemPriceSearch() {
		return includeColorInItemPriceSearch;
	}

	public Boolean getIncludeRevisionIdInItemPriceSearch() {
		return includeRevisionIdInItemPriceSearch;
	}

	public Boolean getIncludeSizeInItemPriceSearch() {
		return includeSizeInItemPriceSearch;
	}

	public EntityReferenceData getInvSavingSettings() {
		return invSavingSettings;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public String getItemNotFoundAlertPath() {
		return itemNotFoundAlertPath;
	}

	public EntityReferenceData getItemQtyUpdateConfig() {
		return itemQtyUpdateConfig;
	}

	public String getLinesCollectionMethod() {
		return linesCollectionMethod;
	}

	public String getMainColor() {
		return mainColor;
	}

	public Boolean getMakeHeldInvoiceDeletionReasonRequired() {
		return makeHeldInvoiceDeletionReasonRequired;
	}

	public BigDecimal getMaxFractionDiscountValue() {
		return maxFractionDiscountValue;
	}

	public Boolean getMergeHeldInvoicesWithGoToHeldInvoiceField() {
		return mergeHeldInvoicesWithGoToHeldInvoiceField;
	}

	public void setMergeHeldInvoicesWithGoToHeldInvoiceField(Boolean mergeHeldInvoicesWithGoToHeldInvoiceField) {
		this.mergeHeldInvoicesWithGoToHeldInvoiceField = mergeHeldInvoicesWithGoToHeldInvoiceField;
	}

	public String getMinChargeCalcType() {
		return minChargeCalcType;
	}

	public EntityReferenceData getMinChargeItem() {
		return minChargeItem;
	}

	public EntityReferenceData getMinChargeSettings() {
		return minChargeSettings;
	}

	public EntityReferenceData getMobileUISettings() {
		return mobileUISettings;
	}

	public Boolean getMoveAmountToFirstPaymentMethod() {
		return moveAmountToFirstPaymentMethod;
	}

	public Boolean getMustAddItemFreeItemsBeforePayment() {
		return mustAddItemFreeItemsBeforePayment;
	}

	public ViewNotificationContent getNotificationContent() {
		return notificationContent;
	}

	public Boolean getOpenDrawerWithPayment() {
		return openDrawerWithPayment;
	}

	public List<DTOPOSConfigPayMethodLine> getPaymentMethods() {
		return paymentMethods;
	}

	public String getPaymentSoundPath() {
		return paymentSoundPath;
	}

	public List<SubsidiaryTypeLine> getPaymentSubsidiaryTypes() {
		return paymentSubsidiaryTypes;
	}

	public EntityReferenceData getPaymentTerminal() {
		return paymentTerminal;
	}

	public String getPosCodeDatePartFormat() {
		return posCodeDatePartFormat;
	}

	public Integer getPosCodeSuffixLength() {
		return posCodeSuffixLength;
	}

	public EntityReferenceData getPosItemBarcodeParser() {
		return posItemBarcodeParser;
	}

	public Boolean getPreventCashAmountAutoUpdate() {
		return preventCashAmountAutoUpdate;
	}

	public Boolean getPreventCloseOnHoldDocExist() {
		return preventCloseOnHoldDocExist;
	}

	public Boolean getPreventLoginIfShiftOpenedByAnotherUserUnlessHasCapability() {
		return preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability;
	}

	public Boolean getPreventSavingShiftByShortcut() {
		return preventSavingShiftByShortcut;
	}

	public Boolean getPreventShiftCloseOnHeldInvoices() {
		return preventShiftCloseOnHeldInvoices;
	}

	public void setPreventShiftCloseOnHeldInvoices(Boolean preventShiftCloseOnHeldInvoices) {
		this.preventShiftCloseOnHeldInvoices = preventShiftCloseOnHeldInvoices;
	}

	public Boolean getPreventShiftCloseOnUnusedCreditNotes() {
		return preventShiftCloseOnUnusedCreditNotes;
	}

	public Boolean getPrintLastDocIfNoCurrentOpenDoc() {
		return printLastDocIfNoCurrentOpenDoc;
	}

	public Boolean getPrintToDialog() {
		return printToDialog;
	}

	public List<SubsidiaryTypeLine> getReceiptSubsidiaryTypes() {
		return receiptSubsidiaryTypes;
	}

	public Boolean getRemarksRequiredInSalesReturn() {
		return remarksRequiredInSalesReturn;
	}

	public Boolean getReplacePOSCustomerWithServerCustomerIfCodeRepeated() {
		return replacePOSCustomerWithServerCustomerIfCodeRepeated;
	}

	public List<DTOPosConfigRequestAuthorizationLine> getRequestAuthorizationFor() {
		return requestAuthorizationFor;
	}

	public void setRequestAuthorizationFor(List<DTOPosConfigRequestAuthorizationLine> requestAuthorizationFor) {
		this.requestAuthorizationFor = requestAuthorizationFor;
	}

	public Boolean getReturnAndReplaceInvoicesLocallyIfConnectionDown() {
		return returnAndReplaceInvoicesLocallyIfConnectionDown;
	}

	public Boolean getReturnAndReplaceInvoicesUsingNamaServer() {
		return returnAndReplaceInvoicesUsingNamaServer;
	}

	public void setReturnAndReplaceInvoicesUsingNamaServer(Boolean returnAndReplaceInvoicesUsingNamaServer) {
		this.returnAndReplaceInvoicesUsingNamaServer = returnAndReplaceInvoicesUsingNamaServer;
	}

	public EntityReferenceData getRewardPointsConfig() {
		return rewardPointsConfig;
	}

	public Boolean getRunPosInBackground() {
		return runPosInBackground;
	}

	public Boolean getSalesManIsRequired() {
		return salesManIsRequired;
	}

	public String getSalesReplacementColor() {
		return salesReplacementColor;
	}

	public String getSalesReturnColor() {
		return salesReturnColor;
	}

	public Boolean getSaveDocWithErrorsAsDraft() {
		return saveDocWithErrorsAsDraft;
	}

	public Boolean getSearchForItemPriceInUnitsFirstly() {
		return searchForItemPriceInUnitsFirstly;
	}

	public Boolean getSendHeldInvoicesOnShiftClosing() {
		return sendHeldInvoicesOnShiftClosing;
	}

	public void setSendHeldInvoicesOnShiftClosing(Boolean sendHeldInvoicesOnShiftClosing) {
		this.sendHeldInvoicesOnShiftClosing = sendHeldInvoicesOnShiftClosing;
	}

	public DTOPosServiceCharge getServiceCharge() {
		return serviceCharge;
	}

	public EntityReferenceData getServiceChargeSettings() {
		return serviceChargeSettings;
	}

	public Boolean getShiftCloseResetCash() {
		return shiftCloseResetCash;
	}

	public EntityReferenceData getShortcuts() {
		return shortcuts;
	}

	public String getSizeDisplayType() {
		return sizeDisplayType;
	}

	public Boolean getStartWithNewShiftUI() {
		return startWithNewShiftUI;
	}

	public Boolean getStockTransferDocCategoryIsRequired() {
		return stockTransferDocCategoryIsRequired;
	}

	public Boolean getSubsidiaryRequiredInPayments() {
		return subsidiaryRequiredInPayments;
	}

	public List<DTONamaPOSRegisterShiftTakenElement> getTakenElementsPerShift() {
		return takenElementsPerShift;
	}

	public EntityReferenceData getTaxPlan() {
		return taxPlan;
	}

	public Boolean getTempAutoSaveCurrentDoc() {
		return tempAutoSaveCurrentDoc;
	}

	public YesNoInheritedPolicy getTrackInvoiceRemovedLines() {
		return trackInvoiceRemovedLines;
	}

	public List<DTOPOSTransferWithSaveDocLine> getTransferWithSaveDocs() {
		return transferWithSaveDocs;
	}

	public EntityReferenceData getUiSettings() {
		return uiSettings;
	}

	public String getUomDisplayType() {
		return uomDisplayType;
	}

	public Boolean getUseCoupons() {
		return useCoupons;
	}

	public Boolean getUseCreditNotes() {
		return useCreditNotes;
	}

	public Boolean getUsePurchasePriceListInStockReceipt() {
		return usePurchasePriceListInStockReceipt;
	}

	public Boolean getUseReservationDoc() {
		return useReservationDoc;
	}

	public Boolean getUseTables() {
		return useTables;
	}

	public Boolean getUseUserAsSalesMan() {
		return useUserAsSalesMan;
	}

	public Boolean getValidateCustomerTaxInfoIfTaxble() {
		return validateCustomerTaxInfoIfTaxble;
	}

	public Date getWorkShiftTime() {
		return workShiftTime;
	}

	public DTOPOSConditionGroup getConditionGroup() {
		return conditionGroup;
	}

	public Boolean getFillSalesManInDetails() {
		return fillSalesManInDetails;
	}

	public Integer getNumberOfTimesForResending() {
		return numberOfTimesForResending;
	}

	public String getPrintPrepFormWithHold() {
		return printPrepFormWithHold;
	}

	public String getPrintPrepFormWithPayment() {
		return printPrepFormWithPayment;
	}

	public String getPrintPrepFormWithDelayPay() {
		return printPrepFormWithDelayPay;
	}

	/** One subsidiary type offered on the payment or receipt screen. */
	public static class SubsidiaryTypeLine implements IDTOPosSubsidType {
		private String entityTypeDF;

		@Override
		public String getEntityTypeDF() {
			return entityTypeDF;
		}
	}
}

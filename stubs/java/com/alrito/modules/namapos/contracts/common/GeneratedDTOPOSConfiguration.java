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

	public void setServerRelease(String serverRelease) {
		this.serverRelease = serverRelease;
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

	public void setAddDeliveryByInvoiceClassification(Boolean addDeliveryByInvoiceClassification) {
		this.addDeliveryByInvoiceClassification = addDeliveryByInvoiceClassification;
	}

	public Boolean getAddDeliveryItemAutomaticallyInInv() {
		return addDeliveryItemAutomaticallyInInv;
	}

	public void setAddDeliveryItemAutomaticallyInInv(Boolean addDeliveryItemAutomaticallyInInv) {
		this.addDeliveryItemAutomaticallyInInv = addDeliveryItemAutomaticallyInInv;
	}

	public Boolean getAddDeliveryItemWithCustomer() {
		return addDeliveryItemWithCustomer;
	}

	public void setAddDeliveryItemWithCustomer(Boolean addDeliveryItemWithCustomer) {
		this.addDeliveryItemWithCustomer = addDeliveryItemWithCustomer;
	}

	public Boolean getAddDocCategoryField() {
		return addDocCategoryField;
	}

	public void setAddDocCategoryField(Boolean addDocCategoryField) {
		this.addDocCategoryField = addDocCategoryField;
	}

	public Boolean getAddDocCategoryToPayReceipt() {
		return addDocCategoryToPayReceipt;
	}

	public void setAddDocCategoryToPayReceipt(Boolean addDocCategoryToPayReceipt) {
		this.addDocCategoryToPayReceipt = addDocCategoryToPayReceipt;
	}

	public Boolean getAddHeaderDiscount2ToSales() {
		return addHeaderDiscount2ToSales;
	}

	public void setAddHeaderDiscount2ToSales(Boolean addHeaderDiscount2ToSales) {
		this.addHeaderDiscount2ToSales = addHeaderDiscount2ToSales;
	}

	public Boolean getAddMinChargeByInvClassification() {
		return addMinChargeByInvClassification;
	}

	public void setAddMinChargeByInvClassification(Boolean addMinChargeByInvClassification) {
		this.addMinChargeByInvClassification = addMinChargeByInvClassification;
	}

	public Boolean getAddPreventUsageFieldInPOSCustomer() {
		return addPreventUsageFieldInPOSCustomer;
	}

	public void setAddPreventUsageFieldInPOSCustomer(Boolean addPreventUsageFieldInPOSCustomer) {
		this.addPreventUsageFieldInPOSCustomer = addPreventUsageFieldInPOSCustomer;
	}

	public Boolean getAddPriceColToItemSearch() {
		return addPriceColToItemSearch;
	}

	public void setAddPriceColToItemSearch(Boolean addPriceColToItemSearch) {
		this.addPriceColToItemSearch = addPriceColToItemSearch;
	}

	public Boolean getAddRegisterToCustomerRef5() {
		return addRegisterToCustomerRef5;
	}

	public void setAddRegisterToCustomerRef5(Boolean addRegisterToCustomerRef5) {
		this.addRegisterToCustomerRef5 = addRegisterToCustomerRef5;
	}

	public Boolean getAddServiceChargeByInvClassification() {
		return addServiceChargeByInvClassification;
	}

	public void setAddServiceChargeByInvClassification(Boolean addServiceChargeByInvClassification) {
		this.addServiceChargeByInvClassification = addServiceChargeByInvClassification;
	}

	public Boolean getAddServiceChargeWhenSelectingTable() {
		return addServiceChargeWhenSelectingTable;
	}

	public void setAddServiceChargeWhenSelectingTable(Boolean addServiceChargeWhenSelectingTable) {
		this.addServiceChargeWhenSelectingTable = addServiceChargeWhenSelectingTable;
	}

	public Boolean getAddServiceItemAutomaticallyInInv() {
		return addServiceItemAutomaticallyInInv;
	}

	public void setAddServiceItemAutomaticallyInInv(Boolean addServiceItemAutomaticallyInInv) {
		this.addServiceItemAutomaticallyInInv = addServiceItemAutomaticallyInInv;
	}

	public String getAllowCustomerToOverpayByNonCash() {
		return allowCustomerToOverpayByNonCash;
	}

	public void setAllowCustomerToOverpayByNonCash(String allowCustomerToOverpayByNonCash) {
		this.allowCustomerToOverpayByNonCash = allowCustomerToOverpayByNonCash;
	}

	public Boolean getAllowPaymentFromCurrEmp() {
		return allowPaymentFromCurrEmp;
	}

	public void setAllowPaymentFromCurrEmp(Boolean allowPaymentFromCurrEmp) {
		this.allowPaymentFromCurrEmp = allowPaymentFromCurrEmp;
	}

	public Boolean getAllowPaymentFromTreasury() {
		return allowPaymentFromTreasury;
	}

	public void setAllowPaymentFromTreasury(Boolean allowPaymentFromTreasury) {
		this.allowPaymentFromTreasury = allowPaymentFromTreasury;
	}

	public Boolean getAllowSaveWithZeroItemPrice() {
		return allowSaveWithZeroItemPrice;
	}

	public void setAllowSaveWithZeroItemPrice(Boolean allowSaveWithZeroItemPrice) {
		this.allowSaveWithZeroItemPrice = allowSaveWithZeroItemPrice;
	}

	public Boolean getAutoHidePreviewWithPrintBtnClick() {
		return autoHidePreviewWithPrintBtnClick;
	}

	public void setAutoHidePreviewWithPrintBtnClick(Boolean autoHidePreviewWithPrintBtnClick) {
		this.autoHidePreviewWithPrintBtnClick = autoHidePreviewWithPrintBtnClick;
	}

	public Boolean getAutoSaveInvoiceAfterTerminalPayment() {
		return autoSaveInvoiceAfterTerminalPayment;
	}

	public void setAutoSaveInvoiceAfterTerminalPayment(Boolean autoSaveInvoiceAfterTerminalPayment) {
		this.autoSaveInvoiceAfterTerminalPayment = autoSaveInvoiceAfterTerminalPayment;
	}

	public BigDecimal getAutoTerminateTime() {
		return autoTerminateTime;
	}

	public void setAutoTerminateTime(BigDecimal autoTerminateTime) {
		this.autoTerminateTime = autoTerminateTime;
	}

	public CaptainOrderInvoicePrintingMode getCaptainOrderInvoicePrintingMode() {
		return captainOrderInvoicePrintingMode;
	}

	public void setCaptainOrderInvoicePrintingMode(CaptainOrderInvoicePrintingMode captainOrderInvoicePrintingMode) {
		this.captainOrderInvoicePrintingMode = captainOrderInvoicePrintingMode;
	}

	public String getCashDenominations() {
		return cashDenominations;
	}

	public void setCashDenominations(String cashDenominations) {
		this.cashDenominations = cashDenominations;
	}

	public String getColorDisplayType() {
		return colorDisplayType;
	}

	public void setColorDisplayType(String colorDisplayType) {
		this.colorDisplayType = colorDisplayType;
	}

	public Boolean getConsiderMaxDiscountFromApplier() {
		return considerMaxDiscountFromApplier;
	}

	public void setConsiderMaxDiscountFromApplier(Boolean considerMaxDiscountFromApplier) {
		this.considerMaxDiscountFromApplier = considerMaxDiscountFromApplier;
	}

	public Boolean getConsiderValueDateFromFromDocInPricingAndOffers() {
		return considerValueDateFromFromDocInPricingAndOffers;
	}

	public void setConsiderValueDateFromFromDocInPricingAndOffers(Boolean considerValueDateFromFromDocInPricingAndOffers) {
		this.considerValueDateFromFromDocInPricingAndOffers = considerValueDateFromFromDocInPricingAndOffers;
	}

	public String getCustomPriceQuery() {
		return customPriceQuery;
	}

	public void setCustomPriceQuery(String customPriceQuery) {
		this.customPriceQuery = customPriceQuery;
	}

	public String getCustomerCarNoFieldId() {
		return customerCarNoFieldId;
	}

	public void setCustomerCarNoFieldId(String customerCarNoFieldId) {
		this.customerCarNoFieldId = customerCarNoFieldId;
	}

	public EntityReferenceData getCustomerPhoneCountryCodes() {
		return customerPhoneCountryCodes;
	}

	public void setCustomerPhoneCountryCodes(EntityReferenceData customerPhoneCountryCodes) {
		this.customerPhoneCountryCodes = customerPhoneCountryCodes;
	}

	public Boolean getCustomerRequiredInPOS() {
		return customerRequiredInPOS;
	}

	public void setCustomerRequiredInPOS(Boolean customerRequiredInPOS) {
		this.customerRequiredInPOS = customerRequiredInPOS;
	}

	public Boolean getDeductCouponValueFromNonCashPayments() {
		return deductCouponValueFromNonCashPayments;
	}

	public void setDeductCouponValueFromNonCashPayments(Boolean deductCouponValueFromNonCashPayments) {
		this.deductCouponValueFromNonCashPayments = deductCouponValueFromNonCashPayments;
	}

	public EntityReferenceData getDefaultDocCategory() {
		return defaultDocCategory;
	}

	public void setDefaultDocCategory(EntityReferenceData defaultDocCategory) {
		this.defaultDocCategory = defaultDocCategory;
	}

	public String getDefaultPaySubsidiaryType() {
		return defaultPaySubsidiaryType;
	}

	public void setDefaultPaySubsidiaryType(String defaultPaySubsidiaryType) {
		this.defaultPaySubsidiaryType = defaultPaySubsidiaryType;
	}

	public String getDefaultRecSubsidiaryType() {
		return defaultRecSubsidiaryType;
	}

	public void setDefaultRecSubsidiaryType(String defaultRecSubsidiaryType) {
		this.defaultRecSubsidiaryType = defaultRecSubsidiaryType;
	}

	public Boolean getDeleteHeldOnShiftClosing() {
		return deleteHeldOnShiftClosing;
	}

	public void setDeleteHeldOnShiftClosing(Boolean deleteHeldOnShiftClosing) {
		this.deleteHeldOnShiftClosing = deleteHeldOnShiftClosing;
	}

	public EntityReferenceData getDeliveryCost() {
		return deliveryCost;
	}

	public void setDeliveryCost(EntityReferenceData deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	public EntityReferenceData getDeliveryItem() {
		return deliveryItem;
	}

	public void setDeliveryItem(EntityReferenceData deliveryItem) {
		this.deliveryItem = deliveryItem;
	}

	public Boolean getDoNotAddAmountToAnyPaymentMethod() {
		return doNotAddAmountToAnyPaymentMethod;
	}

	public void setDoNotAddAmountToAnyPaymentMethod(Boolean doNotAddAmountToAnyPaymentMethod) {
		this.doNotAddAmountToAnyPaymentMethod = doNotAddAmountToAnyPaymentMethod;
	}

	public Boolean getDoNotAddCustomerWhenOffline() {
		return doNotAddCustomerWhenOffline;
	}

	public void setDoNotAddCustomerWhenOffline(Boolean doNotAddCustomerWhenOffline) {
		this.doNotAddCustomerWhenOffline = doNotAddCustomerWhenOffline;
	}

	public Boolean getDoNotAddItemIfPriceZero() {
		return doNotAddItemIfPriceZero;
	}

	public void setDoNotAddItemIfPriceZero(Boolean doNotAddItemIfPriceZero) {
		this.doNotAddItemIfPriceZero = doNotAddItemIfPriceZero;
	}

	public Boolean getDoNotCalcPriceIfExistsInBarcode() {
		return doNotCalcPriceIfExistsInBarcode;
	}

	public void setDoNotCalcPriceIfExistsInBarcode(Boolean doNotCalcPriceIfExistsInBarcode) {
		this.doNotCalcPriceIfExistsInBarcode = doNotCalcPriceIfExistsInBarcode;
	}

	public Boolean getDoNotCheckItemsWithoutPriceList() {
		return doNotCheckItemsWithoutPriceList;
	}

	public void setDoNotCheckItemsWithoutPriceList(Boolean doNotCheckItemsWithoutPriceList) {
		this.doNotCheckItemsWithoutPriceList = doNotCheckItemsWithoutPriceList;
	}

	public Boolean getDoNotConsiderCurrentDiscount1ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount1ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount1ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount1ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount1ValuesWhenRecalculating = doNotConsiderCurrentDiscount1ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount2ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount2ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount2ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount2ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount2ValuesWhenRecalculating = doNotConsiderCurrentDiscount2ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount3ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount3ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount3ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount3ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount3ValuesWhenRecalculating = doNotConsiderCurrentDiscount3ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount4ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount4ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount4ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount4ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount4ValuesWhenRecalculating = doNotConsiderCurrentDiscount4ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount5ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount5ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount5ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount5ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount5ValuesWhenRecalculating = doNotConsiderCurrentDiscount5ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount6ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount6ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount6ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount6ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount6ValuesWhenRecalculating = doNotConsiderCurrentDiscount6ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount7ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount7ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount7ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount7ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount7ValuesWhenRecalculating = doNotConsiderCurrentDiscount7ValuesWhenRecalculating;
	}

	public Boolean getDoNotConsiderCurrentDiscount8ValuesWhenRecalculating() {
		return doNotConsiderCurrentDiscount8ValuesWhenRecalculating;
	}

	public void setDoNotConsiderCurrentDiscount8ValuesWhenRecalculating(Boolean doNotConsiderCurrentDiscount8ValuesWhenRecalculating) {
		this.doNotConsiderCurrentDiscount8ValuesWhenRecalculating = doNotConsiderCurrentDiscount8ValuesWhenRecalculating;
	}

	public Boolean getDoNotDisplayReturnedLinesWhenSelectingInv() {
		return doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public void setDoNotDisplayReturnedLinesWhenSelectingInv(Boolean doNotDisplayReturnedLinesWhenSelectingInv) {
		this.doNotDisplayReturnedLinesWhenSelectingInv = doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public Boolean getDoNotHideFieldsIfUserHasNotCapability() {
		return doNotHideFieldsIfUserHasNotCapability;
	}

	public void setDoNotHideFieldsIfUserHasNotCapability(Boolean doNotHideFieldsIfUserHasNotCapability) {
		this.doNotHideFieldsIfUserHasNotCapability = doNotHideFieldsIfUserHasNotCapability;
	}

	public Boolean getDoNotMergeSalesLines() {
		return doNotMergeSalesLines;
	}

	public void setDoNotMergeSalesLines(Boolean doNotMergeSalesLines) {
		this.doNotMergeSalesLines = doNotMergeSalesLines;
	}

	public Boolean getDoNotSaveLastInvoiceScreen() {
		return doNotSaveLastInvoiceScreen;
	}

	public void setDoNotSaveLastInvoiceScreen(Boolean doNotSaveLastInvoiceScreen) {
		this.doNotSaveLastInvoiceScreen = doNotSaveLastInvoiceScreen;
	}

	public Boolean getDoNotSaveLastReplacementScreen() {
		return doNotSaveLastReplacementScreen;
	}

	public void setDoNotSaveLastReplacementScreen(Boolean doNotSaveLastReplacementScreen) {
		this.doNotSaveLastReplacementScreen = doNotSaveLastReplacementScreen;
	}

	public Boolean getDoNotSaveLastReturnScreen() {
		return doNotSaveLastReturnScreen;
	}

	public void setDoNotSaveLastReturnScreen(Boolean doNotSaveLastReturnScreen) {
		this.doNotSaveLastReturnScreen = doNotSaveLastReturnScreen;
	}

	public Boolean getDoNotSaveLastStockTakingScreen() {
		return doNotSaveLastStockTakingScreen;
	}

	public void setDoNotSaveLastStockTakingScreen(Boolean doNotSaveLastStockTakingScreen) {
		this.doNotSaveLastStockTakingScreen = doNotSaveLastStockTakingScreen;
	}

	public Boolean getDoNotSaveLastStockTransferScreen() {
		return doNotSaveLastStockTransferScreen;
	}

	public void setDoNotSaveLastStockTransferScreen(Boolean doNotSaveLastStockTransferScreen) {
		this.doNotSaveLastStockTransferScreen = doNotSaveLastStockTransferScreen;
	}

	public Boolean getDoNotShowPaymentDialogInReservation() {
		return doNotShowPaymentDialogInReservation;
	}

	public void setDoNotShowPaymentDialogInReservation(Boolean doNotShowPaymentDialogInReservation) {
		this.doNotShowPaymentDialogInReservation = doNotShowPaymentDialogInReservation;
	}

	public Boolean getDoNotUpdatePriceWithCustomer() {
		return doNotUpdatePriceWithCustomer;
	}

	public void setDoNotUpdatePriceWithCustomer(Boolean doNotUpdatePriceWithCustomer) {
		this.doNotUpdatePriceWithCustomer = doNotUpdatePriceWithCustomer;
	}

	public Boolean getDoNotUpdatePriceWithInvClass() {
		return doNotUpdatePriceWithInvClass;
	}

	public void setDoNotUpdatePriceWithInvClass(Boolean doNotUpdatePriceWithInvClass) {
		this.doNotUpdatePriceWithInvClass = doNotUpdatePriceWithInvClass;
	}

	public Boolean getDoNotUpdatePriceWithPClass1() {
		return doNotUpdatePriceWithPClass1;
	}

	public void setDoNotUpdatePriceWithPClass1(Boolean doNotUpdatePriceWithPClass1) {
		this.doNotUpdatePriceWithPClass1 = doNotUpdatePriceWithPClass1;
	}

	public Boolean getDoNotUpdatePriceWithPClass2() {
		return doNotUpdatePriceWithPClass2;
	}

	public void setDoNotUpdatePriceWithPClass2(Boolean doNotUpdatePriceWithPClass2) {
		this.doNotUpdatePriceWithPClass2 = doNotUpdatePriceWithPClass2;
	}

	public Boolean getDoNotUpdatePriceWithPClass3() {
		return doNotUpdatePriceWithPClass3;
	}

	public void setDoNotUpdatePriceWithPClass3(Boolean doNotUpdatePriceWithPClass3) {
		this.doNotUpdatePriceWithPClass3 = doNotUpdatePriceWithPClass3;
	}

	public Boolean getDoNotUpdatePriceWithPClass4() {
		return doNotUpdatePriceWithPClass4;
	}

	public void setDoNotUpdatePriceWithPClass4(Boolean doNotUpdatePriceWithPClass4) {
		this.doNotUpdatePriceWithPClass4 = doNotUpdatePriceWithPClass4;
	}

	public Boolean getDoNotUpdatePriceWithPClass5() {
		return doNotUpdatePriceWithPClass5;
	}

	public void setDoNotUpdatePriceWithPClass5(Boolean doNotUpdatePriceWithPClass5) {
		this.doNotUpdatePriceWithPClass5 = doNotUpdatePriceWithPClass5;
	}

	public Boolean getDoNotUpdatePricesWhenThereSalesDocInFromDoc() {
		return doNotUpdatePricesWhenThereSalesDocInFromDoc;
	}

	public void setDoNotUpdatePricesWhenThereSalesDocInFromDoc(Boolean doNotUpdatePricesWhenThereSalesDocInFromDoc) {
		this.doNotUpdatePricesWhenThereSalesDocInFromDoc = doNotUpdatePricesWhenThereSalesDocInFromDoc;
	}

	public Boolean getDoNotUseItemWithPriceZero() {
		return doNotUseItemWithPriceZero;
	}

	public void setDoNotUseItemWithPriceZero(Boolean doNotUseItemWithPriceZero) {
		this.doNotUseItemWithPriceZero = doNotUseItemWithPriceZero;
	}

	public Boolean getDoNotValidateOnLocatorInSales() {
		return doNotValidateOnLocatorInSales;
	}

	public void setDoNotValidateOnLocatorInSales(Boolean doNotValidateOnLocatorInSales) {
		this.doNotValidateOnLocatorInSales = doNotValidateOnLocatorInSales;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesInvoices() {
		return doNotValidateRSDFieldsInSalesInvoices;
	}

	public void setDoNotValidateRSDFieldsInSalesInvoices(Boolean doNotValidateRSDFieldsInSalesInvoices) {
		this.doNotValidateRSDFieldsInSalesInvoices = doNotValidateRSDFieldsInSalesInvoices;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesReturns() {
		return doNotValidateRSDFieldsInSalesReturns;
	}

	public void setDoNotValidateRSDFieldsInSalesReturns(Boolean doNotValidateRSDFieldsInSalesReturns) {
		this.doNotValidateRSDFieldsInSalesReturns = doNotValidateRSDFieldsInSalesReturns;
	}

	public Boolean getDoNotValidateReservationDateAndTime() {
		return doNotValidateReservationDateAndTime;
	}

	public void setDoNotValidateReservationDateAndTime(Boolean doNotValidateReservationDateAndTime) {
		this.doNotValidateReservationDateAndTime = doNotValidateReservationDateAndTime;
	}

	public Boolean getDocCategoryRequiredInPOSPayScreen() {
		return docCategoryRequiredInPOSPayScreen;
	}

	public void setDocCategoryRequiredInPOSPayScreen(Boolean docCategoryRequiredInPOSPayScreen) {
		this.docCategoryRequiredInPOSPayScreen = docCategoryRequiredInPOSPayScreen;
	}

	public Boolean getDocCategoryRequiredInPOSReceiptScreen() {
		return docCategoryRequiredInPOSReceiptScreen;
	}

	public void setDocCategoryRequiredInPOSReceiptScreen(Boolean docCategoryRequiredInPOSReceiptScreen) {
		this.docCategoryRequiredInPOSReceiptScreen = docCategoryRequiredInPOSReceiptScreen;
	}

	public Boolean getDonotUseItemsImage() {
		return donotUseItemsImage;
	}

	public void setDonotUseItemsImage(Boolean donotUseItemsImage) {
		this.donotUseItemsImage = donotUseItemsImage;
	}

	public Boolean getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment() {
		return dontAutoAddFreeItemsClaimByScanOrResolveAtPayment;
	}

	public void setDontAutoAddFreeItemsClaimByScanOrResolveAtPayment(Boolean dontAutoAddFreeItemsClaimByScanOrResolveAtPayment) {
		this.dontAutoAddFreeItemsClaimByScanOrResolveAtPayment = dontAutoAddFreeItemsClaimByScanOrResolveAtPayment;
	}

	public YesNo getEnableDeliveryCostInPOSReservationDoc() {
		return enableDeliveryCostInPOSReservationDoc;
	}

	public void setEnableDeliveryCostInPOSReservationDoc(YesNo enableDeliveryCostInPOSReservationDoc) {
		this.enableDeliveryCostInPOSReservationDoc = enableDeliveryCostInPOSReservationDoc;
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

	public void setEnableMinChargeInPOSReservationDoc(YesNo enableMinChargeInPOSReservationDoc) {
		this.enableMinChargeInPOSReservationDoc = enableMinChargeInPOSReservationDoc;
	}

	public YesNo getEnableServiceChargeInPOSReservationDoc() {
		return enableServiceChargeInPOSReservationDoc;
	}

	public void setEnableServiceChargeInPOSReservationDoc(YesNo enableServiceChargeInPOSReservationDoc) {
		this.enableServiceChargeInPOSReservationDoc = enableServiceChargeInPOSReservationDoc;
	}

	public String getFavItemDisplayMethod() {
		return favItemDisplayMethod;
	}

	public void setFavItemDisplayMethod(String favItemDisplayMethod) {
		this.favItemDisplayMethod = favItemDisplayMethod;
	}

	public List<DTOPOSConfigFavouriteDocLine> getFavouriteDocs() {
		return favouriteDocs;
	}

	public void setFavouriteDocs(List<DTOPOSConfigFavouriteDocLine> favouriteDocs) {
		this.favouriteDocs = favouriteDocs;
	}

	public List<DTOPOSFavouriteItemLine> getFavouriteItems() {
		return favouriteItems;
	}

	public void setFavouriteItems(List<DTOPOSFavouriteItemLine> favouriteItems) {
		this.favouriteItems = favouriteItems;
	}

	public String getFavouriteItemsQuery() {
		return favouriteItemsQuery;
	}

	public void setFavouriteItemsQuery(String favouriteItemsQuery) {
		this.favouriteItemsQuery = favouriteItemsQuery;
	}

	public Boolean getFillActualWithSystemValueInShifts() {
		return fillActualWithSystemValueInShifts;
	}

	public void setFillActualWithSystemValueInShifts(Boolean fillActualWithSystemValueInShifts) {
		this.fillActualWithSystemValueInShifts = fillActualWithSystemValueInShifts;
	}

	public List<DTOPOSFilterDimensionsLine> getFilterDimensionsLines() {
		return filterDimensionsLines;
	}

	public void setFilterDimensionsLines(List<DTOPOSFilterDimensionsLine> filterDimensionsLines) {
		this.filterDimensionsLines = filterDimensionsLines;
	}

	public List<DTOPOSConfigFilteredHeldInvoicesButtonLine> getFilteredHeldInvoicesButtons() {
		return filteredHeldInvoicesButtons;
	}

	public void setFilteredHeldInvoicesButtons(List<DTOPOSConfigFilteredHeldInvoicesButtonLine> filteredHeldInvoicesButtons) {
		this.filteredHeldInvoicesButtons = filteredHeldInvoicesButtons;
	}

	public List<DTONamaPOSFixedFavouriteItemsLine> getFixedFavouriteItems() {
		return fixedFavouriteItems;
	}

	public void setFixedFavouriteItems(List<DTONamaPOSFixedFavouriteItemsLine> fixedFavouriteItems) {
		this.fixedFavouriteItems = fixedFavouriteItems;
	}

	public Boolean getForceItemPricesFromUnits() {
		return forceItemPricesFromUnits;
	}

	public void setForceItemPricesFromUnits(Boolean forceItemPricesFromUnits) {
		this.forceItemPricesFromUnits = forceItemPricesFromUnits;
	}

	public Boolean getForcePriceLists() {
		return forcePriceLists;
	}

	public void setForcePriceLists(Boolean forcePriceLists) {
		this.forcePriceLists = forcePriceLists;
	}

	public Boolean getFullScreenPaymentDialogs() {
		return fullScreenPaymentDialogs;
	}

	public void setFullScreenPaymentDialogs(Boolean fullScreenPaymentDialogs) {
		this.fullScreenPaymentDialogs = fullScreenPaymentDialogs;
	}

	public List<DTOPOSConfigGiftCardLine> getGiftCards() {
		return giftCards;
	}

	public void setGiftCards(List<DTOPOSConfigGiftCardLine> giftCards) {
		this.giftCards = giftCards;
	}

	public String getHeaderDiscount2Location() {
		return headerDiscount2Location;
	}

	public void setHeaderDiscount2Location(String headerDiscount2Location) {
		this.headerDiscount2Location = headerDiscount2Location;
	}

	public Boolean getHideDefaultSystemCashMethod() {
		return hideDefaultSystemCashMethod;
	}

	public void setHideDefaultSystemCashMethod(Boolean hideDefaultSystemCashMethod) {
		this.hideDefaultSystemCashMethod = hideDefaultSystemCashMethod;
	}

	public Boolean getHideDefaultSystemDebitMethod() {
		return hideDefaultSystemDebitMethod;
	}

	public void setHideDefaultSystemDebitMethod(Boolean hideDefaultSystemDebitMethod) {
		this.hideDefaultSystemDebitMethod = hideDefaultSystemDebitMethod;
	}

	public Boolean getHideDefaultTypesInPaymentsAndReceipts() {
		return hideDefaultTypesInPaymentsAndReceipts;
	}

	public void setHideDefaultTypesInPaymentsAndReceipts(Boolean hideDefaultTypesInPaymentsAndReceipts) {
		this.hideDefaultTypesInPaymentsAndReceipts = hideDefaultTypesInPaymentsAndReceipts;
	}

	public Boolean getIgnoreCurrentPriceWhenCalculatingPrices() {
		return ignoreCurrentPriceWhenCalculatingPrices;
	}

	public void setIgnoreCurrentPriceWhenCalculatingPrices(Boolean ignoreCurrentPriceWhenCalculatingPrices) {
		this.ignoreCurrentPriceWhenCalculatingPrices = ignoreCurrentPriceWhenCalculatingPrices;
	}

	public Boolean getIgnoreForcePriceListWithFreeItem() {
		return ignoreForcePriceListWithFreeItem;
	}

	public void setIgnoreForcePriceListWithFreeItem(Boolean ignoreForcePriceListWithFreeItem) {
		this.ignoreForcePriceListWithFreeItem = ignoreForcePriceListWithFreeItem;
	}

	public Boolean getIncludeColorInItemPriceSearch() {
		return includeColorInItemPriceSearch;
	}

	public void setIncludeColorInItemPriceSearch(Boolean includeColorInItemPriceSearch) {
		this.includeColorInItemPriceSearch = includeColorInItemPriceSearch;
	}

	public Boolean getIncludeRevisionIdInItemPriceSearch() {
		return includeRevisionIdInItemPriceSearch;
	}

	public void setIncludeRevisionIdInItemPriceSearch(Boolean includeRevisionIdInItemPriceSearch) {
		this.includeRevisionIdInItemPriceSearch = includeRevisionIdInItemPriceSearch;
	}

	public Boolean getIncludeSizeInItemPriceSearch() {
		return includeSizeInItemPriceSearch;
	}

	public void setIncludeSizeInItemPriceSearch(Boolean includeSizeInItemPriceSearch) {
		this.includeSizeInItemPriceSearch = includeSizeInItemPriceSearch;
	}

	public EntityReferenceData getInvSavingSettings() {
		return invSavingSettings;
	}

	public void setInvSavingSettings(EntityReferenceData invSavingSettings) {
		this.invSavingSettings = invSavingSettings;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public void setInvoiceClassification(EntityReferenceData invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public String getItemNotFoundAlertPath() {
		return itemNotFoundAlertPath;
	}

	public void setItemNotFoundAlertPath(String itemNotFoundAlertPath) {
		this.itemNotFoundAlertPath = itemNotFoundAlertPath;
	}

	public EntityReferenceData getItemQtyUpdateConfig() {
		return itemQtyUpdateConfig;
	}

	public void setItemQtyUpdateConfig(EntityReferenceData itemQtyUpdateConfig) {
		this.itemQtyUpdateConfig = itemQtyUpdateConfig;
	}

	public String getLinesCollectionMethod() {
		return linesCollectionMethod;
	}

	public void setLinesCollectionMethod(String linesCollectionMethod) {
		this.linesCollectionMethod = linesCollectionMethod;
	}

	public String getMainColor() {
		return mainColor;
	}

	public void setMainColor(String mainColor) {
		this.mainColor = mainColor;
	}

	public Boolean getMakeHeldInvoiceDeletionReasonRequired() {
		return makeHeldInvoiceDeletionReasonRequired;
	}

	public void setMakeHeldInvoiceDeletionReasonRequired(Boolean makeHeldInvoiceDeletionReasonRequired) {
		this.makeHeldInvoiceDeletionReasonRequired = makeHeldInvoiceDeletionReasonRequired;
	}

	public BigDecimal getMaxFractionDiscountValue() {
		return maxFractionDiscountValue;
	}

	public void setMaxFractionDiscountValue(BigDecimal maxFractionDiscountValue) {
		this.maxFractionDiscountValue = maxFractionDiscountValue;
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

	public void setMinChargeCalcType(String minChargeCalcType) {
		this.minChargeCalcType = minChargeCalcType;
	}

	public EntityReferenceData getMinChargeItem() {
		return minChargeItem;
	}

	public void setMinChargeItem(EntityReferenceData minChargeItem) {
		this.minChargeItem = minChargeItem;
	}

	public EntityReferenceData getMinChargeSettings() {
		return minChargeSettings;
	}

	public void setMinChargeSettings(EntityReferenceData minChargeSettings) {
		this.minChargeSettings = minChargeSettings;
	}

	public EntityReferenceData getMobileUISettings() {
		return mobileUISettings;
	}

	public void setMobileUISettings(EntityReferenceData mobileUISettings) {
		this.mobileUISettings = mobileUISettings;
	}

	public Boolean getMoveAmountToFirstPaymentMethod() {
		return moveAmountToFirstPaymentMethod;
	}

	public void setMoveAmountToFirstPaymentMethod(Boolean moveAmountToFirstPaymentMethod) {
		this.moveAmountToFirstPaymentMethod = moveAmountToFirstPaymentMethod;
	}

	public Boolean getMustAddItemFreeItemsBeforePayment() {
		return mustAddItemFreeItemsBeforePayment;
	}

	public void setMustAddItemFreeItemsBeforePayment(Boolean mustAddItemFreeItemsBeforePayment) {
		this.mustAddItemFreeItemsBeforePayment = mustAddItemFreeItemsBeforePayment;
	}

	public ViewNotificationContent getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(ViewNotificationContent notificationContent) {
		this.notificationContent = notificationContent;
	}

	public Boolean getOpenDrawerWithPayment() {
		return openDrawerWithPayment;
	}

	public void setOpenDrawerWithPayment(Boolean openDrawerWithPayment) {
		this.openDrawerWithPayment = openDrawerWithPayment;
	}

	public List<DTOPOSConfigPayMethodLine> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<DTOPOSConfigPayMethodLine> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public String getPaymentSoundPath() {
		return paymentSoundPath;
	}

	public void setPaymentSoundPath(String paymentSoundPath) {
		this.paymentSoundPath = paymentSoundPath;
	}

	public List<SubsidiaryTypeLine> getPaymentSubsidiaryTypes() {
		return paymentSubsidiaryTypes;
	}

	public void setPaymentSubsidiaryTypes(List<SubsidiaryTypeLine> paymentSubsidiaryTypes) {
		this.paymentSubsidiaryTypes = paymentSubsidiaryTypes;
	}

	public EntityReferenceData getPaymentTerminal() {
		return paymentTerminal;
	}

	public void setPaymentTerminal(EntityReferenceData paymentTerminal) {
		this.paymentTerminal = paymentTerminal;
	}

	public String getPosCodeDatePartFormat() {
		return posCodeDatePartFormat;
	}

	public void setPosCodeDatePartFormat(String posCodeDatePartFormat) {
		this.posCodeDatePartFormat = posCodeDatePartFormat;
	}

	public Integer getPosCodeSuffixLength() {
		return posCodeSuffixLength;
	}

	public void setPosCodeSuffixLength(Integer posCodeSuffixLength) {
		this.posCodeSuffixLength = posCodeSuffixLength;
	}

	public EntityReferenceData getPosItemBarcodeParser() {
		return posItemBarcodeParser;
	}

	public void setPosItemBarcodeParser(EntityReferenceData posItemBarcodeParser) {
		this.posItemBarcodeParser = posItemBarcodeParser;
	}

	public Boolean getPreventCashAmountAutoUpdate() {
		return preventCashAmountAutoUpdate;
	}

	public void setPreventCashAmountAutoUpdate(Boolean preventCashAmountAutoUpdate) {
		this.preventCashAmountAutoUpdate = preventCashAmountAutoUpdate;
	}

	public Boolean getPreventCloseOnHoldDocExist() {
		return preventCloseOnHoldDocExist;
	}

	public void setPreventCloseOnHoldDocExist(Boolean preventCloseOnHoldDocExist) {
		this.preventCloseOnHoldDocExist = preventCloseOnHoldDocExist;
	}

	public Boolean getPreventLoginIfShiftOpenedByAnotherUserUnlessHasCapability() {
		return preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability;
	}

	public void setPreventLoginIfShiftOpenedByAnotherUserUnlessHasCapability(Boolean preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability) {
		this.preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability = preventLoginIfShiftOpenedByAnotherUserUnlessHasCapability;
	}

	public Boolean getPreventSavingShiftByShortcut() {
		return preventSavingShiftByShortcut;
	}

	public void setPreventSavingShiftByShortcut(Boolean preventSavingShiftByShortcut) {
		this.preventSavingShiftByShortcut = preventSavingShiftByShortcut;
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

	public void setPreventShiftCloseOnUnusedCreditNotes(Boolean preventShiftCloseOnUnusedCreditNotes) {
		this.preventShiftCloseOnUnusedCreditNotes = preventShiftCloseOnUnusedCreditNotes;
	}

	public Boolean getPrintLastDocIfNoCurrentOpenDoc() {
		return printLastDocIfNoCurrentOpenDoc;
	}

	public void setPrintLastDocIfNoCurrentOpenDoc(Boolean printLastDocIfNoCurrentOpenDoc) {
		this.printLastDocIfNoCurrentOpenDoc = printLastDocIfNoCurrentOpenDoc;
	}

	public Boolean getPrintToDialog() {
		return printToDialog;
	}

	public void setPrintToDialog(Boolean printToDialog) {
		this.printToDialog = printToDialog;
	}

	public List<SubsidiaryTypeLine> getReceiptSubsidiaryTypes() {
		return receiptSubsidiaryTypes;
	}

	public void setReceiptSubsidiaryTypes(List<SubsidiaryTypeLine> receiptSubsidiaryTypes) {
		this.receiptSubsidiaryTypes = receiptSubsidiaryTypes;
	}

	public Boolean getRemarksRequiredInSalesReturn() {
		return remarksRequiredInSalesReturn;
	}

	public void setRemarksRequiredInSalesReturn(Boolean remarksRequiredInSalesReturn) {
		this.remarksRequiredInSalesReturn = remarksRequiredInSalesReturn;
	}

	public Boolean getReplacePOSCustomerWithServerCustomerIfCodeRepeated() {
		return replacePOSCustomerWithServerCustomerIfCodeRepeated;
	}

	public void setReplacePOSCustomerWithServerCustomerIfCodeRepeated(Boolean replacePOSCustomerWithServerCustomerIfCodeRepeated) {
		this.replacePOSCustomerWithServerCustomerIfCodeRepeated = replacePOSCustomerWithServerCustomerIfCodeRepeated;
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

	public void setReturnAndReplaceInvoicesLocallyIfConnectionDown(Boolean returnAndReplaceInvoicesLocallyIfConnectionDown) {
		this.returnAndReplaceInvoicesLocallyIfConnectionDown = returnAndReplaceInvoicesLocallyIfConnectionDown;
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

	public void setRewardPointsConfig(EntityReferenceData rewardPointsConfig) {
		this.rewardPointsConfig = rewardPointsConfig;
	}

	public Boolean getRunPosInBackground() {
		return runPosInBackground;
	}

	public void setRunPosInBackground(Boolean runPosInBackground) {
		this.runPosInBackground = runPosInBackground;
	}

	public Boolean getSalesManIsRequired() {
		return salesManIsRequired;
	}

	public void setSalesManIsRequired(Boolean salesManIsRequired) {
		this.salesManIsRequired = salesManIsRequired;
	}

	public String getSalesReplacementColor() {
		return salesReplacementColor;
	}

	public void setSalesReplacementColor(String salesReplacementColor) {
		this.salesReplacementColor = salesReplacementColor;
	}

	public String getSalesReturnColor() {
		return salesReturnColor;
	}

	public void setSalesReturnColor(String salesReturnColor) {
		this.salesReturnColor = salesReturnColor;
	}

	public Boolean getSaveDocWithErrorsAsDraft() {
		return saveDocWithErrorsAsDraft;
	}

	public void setSaveDocWithErrorsAsDraft(Boolean saveDocWithErrorsAsDraft) {
		this.saveDocWithErrorsAsDraft = saveDocWithErrorsAsDraft;
	}

	public Boolean getSearchForItemPriceInUnitsFirstly() {
		return searchForItemPriceInUnitsFirstly;
	}

	public void setSearchForItemPriceInUnitsFirstly(Boolean searchForItemPriceInUnitsFirstly) {
		this.searchForItemPriceInUnitsFirstly = searchForItemPriceInUnitsFirstly;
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

	public void setServiceCharge(DTOPosServiceCharge serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public EntityReferenceData getServiceChargeSettings() {
		return serviceChargeSettings;
	}

	public void setServiceChargeSettings(EntityReferenceData serviceChargeSettings) {
		this.serviceChargeSettings = serviceChargeSettings;
	}

	public Boolean getShiftCloseResetCash() {
		return shiftCloseResetCash;
	}

	public void setShiftCloseResetCash(Boolean shiftCloseResetCash) {
		this.shiftCloseResetCash = shiftCloseResetCash;
	}

	public EntityReferenceData getShortcuts() {
		return shortcuts;
	}

	public void setShortcuts(EntityReferenceData shortcuts) {
		this.shortcuts = shortcuts;
	}

	public String getSizeDisplayType() {
		return sizeDisplayType;
	}

	public void setSizeDisplayType(String sizeDisplayType) {
		this.sizeDisplayType = sizeDisplayType;
	}

	public Boolean getStartWithNewShiftUI() {
		return startWithNewShiftUI;
	}

	public void setStartWithNewShiftUI(Boolean startWithNewShiftUI) {
		this.startWithNewShiftUI = startWithNewShiftUI;
	}

	public Boolean getStockTransferDocCategoryIsRequired() {
		return stockTransferDocCategoryIsRequired;
	}

	public void setStockTransferDocCategoryIsRequired(Boolean stockTransferDocCategoryIsRequired) {
		this.stockTransferDocCategoryIsRequired = stockTransferDocCategoryIsRequired;
	}

	public Boolean getSubsidiaryRequiredInPayments() {
		return subsidiaryRequiredInPayments;
	}

	public void setSubsidiaryRequiredInPayments(Boolean subsidiaryRequiredInPayments) {
		this.subsidiaryRequiredInPayments = subsidiaryRequiredInPayments;
	}

	public List<DTONamaPOSRegisterShiftTakenElement> getTakenElementsPerShift() {
		return takenElementsPerShift;
	}

	public void setTakenElementsPerShift(List<DTONamaPOSRegisterShiftTakenElement> takenElementsPerShift) {
		this.takenElementsPerShift = takenElementsPerShift;
	}

	public EntityReferenceData getTaxPlan() {
		return taxPlan;
	}

	public void setTaxPlan(EntityReferenceData taxPlan) {
		this.taxPlan = taxPlan;
	}

	public Boolean getTempAutoSaveCurrentDoc() {
		return tempAutoSaveCurrentDoc;
	}

	public void setTempAutoSaveCurrentDoc(Boolean tempAutoSaveCurrentDoc) {
		this.tempAutoSaveCurrentDoc = tempAutoSaveCurrentDoc;
	}

	public YesNoInheritedPolicy getTrackInvoiceRemovedLines() {
		return trackInvoiceRemovedLines;
	}

	public void setTrackInvoiceRemovedLines(YesNoInheritedPolicy trackInvoiceRemovedLines) {
		this.trackInvoiceRemovedLines = trackInvoiceRemovedLines;
	}

	public List<DTOPOSTransferWithSaveDocLine> getTransferWithSaveDocs() {
		return transferWithSaveDocs;
	}

	public void setTransferWithSaveDocs(List<DTOPOSTransferWithSaveDocLine> transferWithSaveDocs) {
		this.transferWithSaveDocs = transferWithSaveDocs;
	}

	public EntityReferenceData getUiSettings() {
		return uiSettings;
	}

	public void setUiSettings(EntityReferenceData uiSettings) {
		this.uiSettings = uiSettings;
	}

	public String getUomDisplayType() {
		return uomDisplayType;
	}

	public void setUomDisplayType(String uomDisplayType) {
		this.uomDisplayType = uomDisplayType;
	}

	public Boolean getUseCoupons() {
		return useCoupons;
	}

	public void setUseCoupons(Boolean useCoupons) {
		this.useCoupons = useCoupons;
	}

	public Boolean getUseCreditNotes() {
		return useCreditNotes;
	}

	public void setUseCreditNotes(Boolean useCreditNotes) {
		this.useCreditNotes = useCreditNotes;
	}

	public Boolean getUsePurchasePriceListInStockReceipt() {
		return usePurchasePriceListInStockReceipt;
	}

	public void setUsePurchasePriceListInStockReceipt(Boolean usePurchasePriceListInStockReceipt) {
		this.usePurchasePriceListInStockReceipt = usePurchasePriceListInStockReceipt;
	}

	public Boolean getUseReservationDoc() {
		return useReservationDoc;
	}

	public void setUseReservationDoc(Boolean useReservationDoc) {
		this.useReservationDoc = useReservationDoc;
	}

	public Boolean getUseTables() {
		return useTables;
	}

	public void setUseTables(Boolean useTables) {
		this.useTables = useTables;
	}

	public Boolean getUseUserAsSalesMan() {
		return useUserAsSalesMan;
	}

	public void setUseUserAsSalesMan(Boolean useUserAsSalesMan) {
		this.useUserAsSalesMan = useUserAsSalesMan;
	}

	public Boolean getValidateCustomerTaxInfoIfTaxble() {
		return validateCustomerTaxInfoIfTaxble;
	}

	public void setValidateCustomerTaxInfoIfTaxble(Boolean validateCustomerTaxInfoIfTaxble) {
		this.validateCustomerTaxInfoIfTaxble = validateCustomerTaxInfoIfTaxble;
	}

	public Date getWorkShiftTime() {
		return workShiftTime;
	}

	public void setWorkShiftTime(Date workShiftTime) {
		this.workShiftTime = workShiftTime;
	}

	public DTOPOSConditionGroup getConditionGroup() {
		return conditionGroup;
	}

	public void setConditionGroup(DTOPOSConditionGroup conditionGroup) {
		this.conditionGroup = conditionGroup;
	}

	public Boolean getFillSalesManInDetails() {
		return fillSalesManInDetails;
	}

	public void setFillSalesManInDetails(Boolean fillSalesManInDetails) {
		this.fillSalesManInDetails = fillSalesManInDetails;
	}

	public Integer getNumberOfTimesForResending() {
		return numberOfTimesForResending;
	}

	public void setNumberOfTimesForResending(Integer numberOfTimesForResending) {
		this.numberOfTimesForResending = numberOfTimesForResending;
	}

	public String getPrintPrepFormWithHold() {
		return printPrepFormWithHold;
	}

	public void setPrintPrepFormWithHold(String printPrepFormWithHold) {
		this.printPrepFormWithHold = printPrepFormWithHold;
	}

	public String getPrintPrepFormWithPayment() {
		return printPrepFormWithPayment;
	}

	public void setPrintPrepFormWithPayment(String printPrepFormWithPayment) {
		this.printPrepFormWithPayment = printPrepFormWithPayment;
	}

	public String getPrintPrepFormWithDelayPay() {
		return printPrepFormWithDelayPay;
	}

	public void setPrintPrepFormWithDelayPay(String printPrepFormWithDelayPay) {
		this.printPrepFormWithDelayPay = printPrepFormWithDelayPay;
	}

	/** One subsidiary type offered on the payment or receipt screen. */
	public static class SubsidiaryTypeLine implements IDTOPosSubsidType {
		private String entityTypeDF;

		@Override
		public String getEntityTypeDF() {
			return entityTypeDF;
		}

		public void setEntityTypeDF(String entityTypeDF) {
			this.entityTypeDF = entityTypeDF;
		}
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSFixedFavouriteItemsLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterContactInfoLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterShiftTakenElement;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterUserLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSTableLine;
import com.alrito.modules.namapos.contracts.details.DTONamaRegisterCurrencyLine;
import com.alrito.modules.namapos.contracts.details.DTONamaRegisterMethodLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteDocLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteItemLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPOSConditionGroup;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPOSRegister extends MasterFileDTO {
	private String addDeliveryItemAutomaticallyInInv;
	private String addDeliveryItemByInvoiceClassification;
	private String addDeliveryItemWithCustomer;
	private String addMinChargeItemByInvClassification;
	private String addServiceItemAutomaticallyInInv;
	private String addServiceItemByInvClassification;
	private String addServiceItemWhenSelectingTable;
	private String allowCustomerToOverpayByNonCash;
	private List<DTONamaPOSRegisterUserLine> allowedUsers = new ArrayList<>();
	private Boolean alwaysPrintFullInvoice;
	private Boolean availableInMobileApp;
	private Boolean callCenterMode;
	private Boolean collectPayMethodsByGroup;
	private DTOPOSConditionGroup conditionGroup;
	private String connectionProperties;
	private List<DTONamaPOSRegisterContactInfoLine> contacts = new ArrayList<>();
	private List<DTONamaRegisterCurrencyLine> currencies = new ArrayList<>();
	private Boolean currentRegister;
	private String customPriceQuery;
	private EntityReferenceData customerPhoneCountryCodes;
	private EntityReferenceData defaultDocCategory;
	private String defaultPaySubsidiaryType;
	private String defaultRecSubsidiaryType;
	private EntityReferenceData defaultsTemplate;
	private EntityReferenceData deliveryCost;
	private EntityReferenceData deliveryItem;
	private String description1;
	private Boolean doNotDisplayReturnedLinesWhenSelectingInv;
	private Boolean doNotPrintNormalWithFullForm;
	private Boolean doNotValidateRSDFieldsInSalesInvoices;
	private Boolean doNotValidateRSDFieldsInSalesReturns;
	private List<DTOPOSRegisterDocsCodingParam> docsCodingParams = new ArrayList<>();
	private Integer documentsPrintCount;
	private Boolean downloadLatestRelease;
	private EntityReferenceData extraFilters;
	private List<DTOPOSFavouriteDocLine> favouriteDocs = new ArrayList<>();
	private List<DTOPOSFavouriteItemLine> favouriteItems = new ArrayList<>();
	private String favouriteItemsQuery;
	private List<DTONamaPOSFixedFavouriteItemsLine> fixedFavouriteItems = new ArrayList<>();
	private Boolean inActive;
	private EntityReferenceData invSavingSettings;
	private EntityReferenceData invoiceClassification;
	private EntityReferenceData itemQtyUpdateConfig;
	private String linesCollectionMethod;
	private EntityReferenceData locator;
	private String machineIpAddress;
	private Integer machinePort;
	private BigDecimal maxFractionDiscountValue;
	private String minChargeCalcType;
	private EntityReferenceData minChargeItem;
	private EntityReferenceData minChargeSettings;
	private EntityReferenceData mobileUISettings;
	private String openDrawerCmd;
	private List<DTONamaRegisterMethodLine> paymentMethods = new ArrayList<>();
	private EntityReferenceData paymentMethodsSettings;
	private EntityReferenceData paymentTerminal;
	private EntityReferenceData poleDisplaySpecs;
	private String posCodeDatePartFormat;
	private EntityReferenceData posItemBarcodeParser;
	private String priceListDefaultPrice;
	private String printPrepFormWithDelayPay;
	private String printPrepFormWithHold;
	private String printPrepFormWithPayment;
	private String printerName;
	private Boolean reSendPOSDataToNama;
	private Boolean readOnlineOrdersFromCallCenter;
	private Boolean readPropertiesFromRegister;
	private EntityReferenceData ref1;
	private EntityReferenceData ref2;
	private EntityReferenceData ref3;
	private EntityReferenceData ref4;
	private EntityReferenceData ref5;
	private String registerLoginTitle;
	private DTOLargeData registerLogo;
	private Integer removeDocsFromPOSAfter;
	private Integer returnInvoicesWithIn;
	private EntityReferenceData rewardPointsConfig;
	private String screenProperties;
	private DTOPosServiceCharge serviceCharge;
	private EntityReferenceData serviceChargeSettings;
	private EntityReferenceData shortcuts;
	private Boolean showFavoritesWithNoNextLevels;
	private Boolean stopTaxes;
	private Boolean subRegisterForCaptainOrder;
	private SubsidiaryAccounts subsidiaryAccounts;
	private List<DTONamaPOSTableLine> tables = new ArrayList<>();
	private List<DTONamaPOSRegisterShiftTakenElement> takenElementsPerShift = new ArrayList<>();
	private String trackInvoiceRemovedLines;
	private EntityReferenceData uiSettings;
	private Boolean updatePOSRegisterProperties;
	private Boolean useFavouritesColorCodeAsBG;
	private EntityReferenceData warehouse;

	public String getAddDeliveryItemAutomaticallyInInv() {
		return addDeliveryItemAutomaticallyInInv;
	}

	public void setAddDeliveryItemAutomaticallyInInv(String addDeliveryItemAutomaticallyInInv) {
		this.addDeliveryItemAutomaticallyInInv = addDeliveryItemAutomaticallyInInv;
	}

	public String getAddDeliveryItemByInvoiceClassification() {
		return addDeliveryItemByInvoiceClassification;
	}

	public void setAddDeliveryItemByInvoiceClassification(String addDeliveryItemByInvoiceClassification) {
		this.addDeliveryItemByInvoiceClassification = addDeliveryItemByInvoiceClassification;
	}

	public String getAddDeliveryItemWithCustomer() {
		return addDeliveryItemWithCustomer;
	}

	public void setAddDeliveryItemWithCustomer(String addDeliveryItemWithCustomer) {
		this.addDeliveryItemWithCustomer = addDeliveryItemWithCustomer;
	}

	public String getAddMinChargeItemByInvClassification() {
		return addMinChargeItemByInvClassification;
	}

	public void setAddMinChargeItemByInvClassification(String addMinChargeItemByInvClassification) {
		this.addMinChargeItemByInvClassification = addMinChargeItemByInvClassification;
	}

	public String getAddServiceItemAutomaticallyInInv() {
		return addServiceItemAutomaticallyInInv;
	}

	public void setAddServiceItemAutomaticallyInInv(String addServiceItemAutomaticallyInInv) {
		this.addServiceItemAutomaticallyInInv = addServiceItemAutomaticallyInInv;
	}

	public String getAddServiceItemByInvClassification() {
		return addServiceItemByInvClassification;
	}

	public void setAddServiceItemByInvClassification(String addServiceItemByInvClassification) {
		this.addServiceItemByInvClassification = addServiceItemByInvClassification;
	}

	public String getAddServiceItemWhenSelectingTable() {
		return addServiceItemWhenSelectingTable;
	}

	public void setAddServiceItemWhenSelectingTable(String addServiceItemWhenSelectingTable) {
		this.addServiceItemWhenSelectingTable = addServiceItemWhenSelectingTable;
	}

	public String getAllowCustomerToOverpayByNonCash() {
		return allowCustomerToOverpayByNonCash;
	}

	public void setAllowCustomerToOverpayByNonCash(String allowCustomerToOverpayByNonCash) {
		this.allowCustomerToOverpayByNonCash = allowCustomerToOverpayByNonCash;
	}

	public List<DTONamaPOSRegisterUserLine> getAllowedUsers() {
		return allowedUsers;
	}

	public void setAllowedUsers(List<DTONamaPOSRegisterUserLine> allowedUsers) {
		this.allowedUsers = allowedUsers;
	}

	public Boolean getAlwaysPrintFullInvoice() {
		return alwaysPrintFullInvoice;
	}

	public void setAlwaysPrintFullInvoice(Boolean alwaysPrintFullInvoice) {
		this.alwaysPrintFullInvoice = alwaysPrintFullInvoice;
	}

	public Boolean getAvailableInMobileApp() {
		return availableInMobileApp;
	}

	public void setAvailableInMobileApp(Boolean availableInMobileApp) {
		this.availableInMobileApp = availableInMobileApp;
	}

	public Boolean getCallCenterMode() {
		return callCenterMode;
	}

	public void setCallCenterMode(Boolean callCenterMode) {
		this.callCenterMode = callCenterMode;
	}

	public Boolean getCollectPayMethodsByGroup() {
		return collectPayMethodsByGroup;
	}

	public void setCollectPayMethodsByGroup(Boolean collectPayMethodsByGroup) {
		this.collectPayMethodsByGroup = collectPayMethodsByGroup;
	}

	public DTOPOSConditionGroup getConditionGroup() {
		return conditionGroup;
	}

	public void setConditionGroup(DTOPOSConditionGroup conditionGroup) {
		this.conditionGroup = conditionGroup;
	}

	public String getConnectionProperties() {
		return connectionProperties;
	}

	public void setConnectionProperties(String connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public List<DTONamaPOSRegisterContactInfoLine> getContacts() {
		return contacts;
	}

	public void setContacts(List<DTONamaPOSRegisterContactInfoLine> contacts) {
		this.contacts = contacts;
	}

	public List<DTONamaRegisterCurrencyLine> getCurrencies() {
		return currencies;
	}

	public void setCurrencies(List<DTONamaRegisterCurrencyLine> currencies) {
		this.currencies = currencies;
	}

	public Boolean getCurrentRegister() {
		return currentRegister;
	}

	public void setCurrentRegister(Boolean currentRegister) {
		this.currentRegister = currentRegister;
	}

	public String getCustomPriceQuery() {
		return customPriceQuery;
	}

	public void setCustomPriceQuery(String customPriceQuery) {
		this.customPriceQuery = customPriceQuery;
	}

	public EntityReferenceData getCustomerPhoneCountryCodes() {
		return customerPhoneCountryCodes;
	}

	public void setCustomerPhoneCountryCodes(EntityReferenceData customerPhoneCountryCodes) {
		this.customerPhoneCountryCodes = customerPhoneCountryCodes;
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

	public EntityReferenceData getDefaultsTemplate() {
		return defaultsTemplate;
	}

	public void setDefaultsTemplate(EntityReferenceData defaultsTemplate) {
		this.defaultsTemplate = defaultsTemplate;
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

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public Boolean getDoNotDisplayReturnedLinesWhenSelectingInv() {
		return doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public void setDoNotDisplayReturnedLinesWhenSelectingInv(Boolean doNotDisplayReturnedLinesWhenSelectingInv) {
		this.doNotDisplayReturnedLinesWhenSelectingInv = doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public Boolean getDoNotPrintNormalWithFullForm() {
		return doNotPrintNormalWithFullForm;
	}

	public void setDoNotPrintNormalWithFullForm(Boolean doNotPrintNormalWithFullForm) {
		this.doNotPrintNormalWithFullForm = doNotPrintNormalWithFullForm;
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

	public List<DTOPOSRegisterDocsCodingParam> getDocsCodingParams() {
		return docsCodingParams;
	}

	public void setDocsCodingParams(List<DTOPOSRegisterDocsCodingParam> docsCodingParams) {
		this.docsCodingParams = docsCodingParams;
	}

	public Integer getDocumentsPrintCount() {
		return documentsPrintCount;
	}

	public void setDocumentsPrintCount(Integer documentsPrintCount) {
		this.documentsPrintCount = documentsPrintCount;
	}

	public Boolean getDownloadLatestRelease() {
		return downloadLatestRelease;
	}

	public void setDownloadLatestRelease(Boolean downloadLatestRelease) {
		this.downloadLatestRelease = downloadLatestRelease;
	}

	public EntityReferenceData getExtraFilters() {
		return extraFilters;
	}

	public void setExtraFilters(EntityReferenceData extraFilters) {
		this.extraFilters = extraFilters;
	}

	public List<DTOPOSFavouriteDocLine> getFavouriteDocs() {
		return favouriteDocs;
	}

	public void setFavouriteDocs(List<DTOPOSFavouriteDocLine> favouriteDocs) {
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

	public List<DTONamaPOSFixedFavouriteItemsLine> getFixedFavouriteItems() {
		return fixedFavouriteItems;
	}

	public void setFixedFavouriteItems(List<DTONamaPOSFixedFavouriteItemsLine> fixedFavouriteItems) {
		this.fixedFavouriteItems = fixedFavouriteItems;
	}

	public Boolean getInActive() {
		return inActive;
	}

	public void setInActive(Boolean inActive) {
		this.inActive = inActive;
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

	public EntityReferenceData getLocator() {
		return locator;
	}

	public void setLocator(EntityReferenceData locator) {
		this.locator = locator;
	}

	public String getMachineIpAddress() {
		return machineIpAddress;
	}

	public void setMachineIpAddress(String machineIpAddress) {
		this.machineIpAddress = machineIpAddress;
	}

	public Integer getMachinePort() {
		return machinePort;
	}

	public void setMachinePort(Integer machinePort) {
		this.machinePort = machinePort;
	}

	public BigDecimal getMaxFractionDiscountValue() {
		return maxFractionDiscountValue;
	}

	public void setMaxFractionDiscountValue(BigDecimal maxFractionDiscountValue) {
		this.maxFractionDiscountValue = maxFractionDiscountValue;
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

	public String getOpenDrawerCmd() {
		return openDrawerCmd;
	}

	public void setOpenDrawerCmd(String openDrawerCmd) {
		this.openDrawerCmd = openDrawerCmd;
	}

	public List<DTONamaRegisterMethodLine> getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(List<DTONamaRegisterMethodLine> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public EntityReferenceData getPaymentMethodsSettings() {
		return paymentMethodsSettings;
	}

	public void setPaymentMethodsSettings(EntityReferenceData paymentMethodsSettings) {
		this.paymentMethodsSettings = paymentMethodsSettings;
	}

	public EntityReferenceData getPaymentTerminal() {
		return paymentTerminal;
	}

	public void setPaymentTerminal(EntityReferenceData paymentTerminal) {
		this.paymentTerminal = paymentTerminal;
	}

	public EntityReferenceData getPoleDisplaySpecs() {
		return poleDisplaySpecs;
	}

	public void setPoleDisplaySpecs(EntityReferenceData poleDisplaySpecs) {
		this.poleDisplaySpecs = poleDisplaySpecs;
	}

	public String getPosCodeDatePartFormat() {
		return posCodeDatePartFormat;
	}

	public void setPosCodeDatePartFormat(String posCodeDatePartFormat) {
		this.posCodeDatePartFormat = posCodeDatePartFormat;
	}

	public EntityReferenceData getPosItemBarcodeParser() {
		return posItemBarcodeParser;
	}

	public void setPosItemBarcodeParser(EntityReferenceData posItemBarcodeParser) {
		this.posItemBarcodeParser = posItemBarcodeParser;
	}

	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public void setPriceListDefaultPrice(String priceListDefaultPrice) {
		this.priceListDefaultPrice = priceListDefaultPrice;
	}

	public String getPrintPrepFormWithDelayPay() {
		return printPrepFormWithDelayPay;
	}

	public void setPrintPrepFormWithDelayPay(String printPrepFormWithDelayPay) {
		this.printPrepFormWithDelayPay = printPrepFormWithDelayPay;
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

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public Boolean getReSendPOSDataToNama() {
		return reSendPOSDataToNama;
	}

	public void setReSendPOSDataToNama(Boolean reSendPOSDataToNama) {
		this.reSendPOSDataToNama = reSendPOSDataToNama;
	}

	public Boolean getReadOnlineOrdersFromCallCenter() {
		return readOnlineOrdersFromCallCenter;
	}

	public void setReadOnlineOrdersFromCallCenter(Boolean readOnlineOrdersFromCallCenter) {
		this.readOnlineOrdersFromCallCenter = readOnlineOrdersFromCallCenter;
	}

	public Boolean getReadPropertiesFromRegister() {
		return readPropertiesFromRegister;
	}

	public void setReadPropertiesFromRegister(Boolean readPropertiesFromRegister) {
		this.readPropertiesFromRegister = readPropertiesFromRegister;
	}

	public EntityReferenceData getRef1() {
		return ref1;
	}

	public void setRef1(EntityReferenceData ref1) {
		this.ref1 = ref1;
	}

	public EntityReferenceData getRef2() {
		return ref2;
	}

	public void setRef2(EntityReferenceData ref2) {
		this.ref2 = ref2;
	}

	public EntityReferenceData getRef3() {
		return ref3;
	}

	public void setRef3(EntityReferenceData ref3) {
		this.ref3 = ref3;
	}

	public EntityReferenceData getRef4() {
		return ref4;
	}

	public void setRef4(EntityReferenceData ref4) {
		this.ref4 = ref4;
	}

	public EntityReferenceData getRef5() {
		return ref5;
	}

	public void setRef5(EntityReferenceData ref5) {
		this.ref5 = ref5;
	}

	public String getRegisterLoginTitle() {
		return registerLoginTitle;
	}

	public void setRegisterLoginTitle(String registerLoginTitle) {
		this.registerLoginTitle = registerLoginTitle;
	}

	public DTOLargeData getRegisterLogo() {
		return registerLogo;
	}

	public void setRegisterLogo(DTOLargeData registerLogo) {
		this.registerLogo = registerLogo;
	}

	public Integer getRemoveDocsFromPOSAfter() {
		return removeDocsFromPOSAfter;
	}

	public void setRemoveDocsFromPOSAfter(Integer removeDocsFromPOSAfter) {
		this.removeDocsFromPOSAfter = removeDocsFromPOSAfter;
	}

	public Integer getReturnInvoicesWithIn() {
		return returnInvoicesWithIn;
	}

	public void setReturnInvoicesWithIn(Integer returnInvoicesWithIn) {
		this.returnInvoicesWithIn = returnInvoicesWithIn;
	}

	public EntityReferenceData getRewardPointsConfig() {
		return rewardPointsConfig;
	}

	public void setRewardPointsConfig(EntityReferenceData rewardPointsConfig) {
		this.rewardPointsConfig = rewardPointsConfig;
	}

	public String getScreenProperties() {
		return screenProperties;
	}

	public void setScreenProperties(String screenProperties) {
		this.screenProperties = screenProperties;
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

	public EntityReferenceData getShortcuts() {
		return shortcuts;
	}

	public void setShortcuts(EntityReferenceData shortcuts) {
		this.shortcuts = shortcuts;
	}

	public Boolean getShowFavoritesWithNoNextLevels() {
		return showFavoritesWithNoNextLevels;
	}

	public void setShowFavoritesWithNoNextLevels(Boolean showFavoritesWithNoNextLevels) {
		this.showFavoritesWithNoNextLevels = showFavoritesWithNoNextLevels;
	}

	public Boolean getStopTaxes() {
		return stopTaxes;
	}

	public void setStopTaxes(Boolean stopTaxes) {
		this.stopTaxes = stopTaxes;
	}

	public Boolean getSubRegisterForCaptainOrder() {
		return subRegisterForCaptainOrder;
	}

	public void setSubRegisterForCaptainOrder(Boolean subRegisterForCaptainOrder) {
		this.subRegisterForCaptainOrder = subRegisterForCaptainOrder;
	}

	public SubsidiaryAccounts getSubsidiaryAccounts() {
		return subsidiaryAccounts;
	}

	public void setSubsidiaryAccounts(SubsidiaryAccounts subsidiaryAccounts) {
		this.subsidiaryAccounts = subsidiaryAccounts;
	}

	public List<DTONamaPOSTableLine> getTables() {
		return tables;
	}

	public void setTables(List<DTONamaPOSTableLine> tables) {
		this.tables = tables;
	}

	public List<DTONamaPOSRegisterShiftTakenElement> getTakenElementsPerShift() {
		return takenElementsPerShift;
	}

	public void setTakenElementsPerShift(List<DTONamaPOSRegisterShiftTakenElement> takenElementsPerShift) {
		this.takenElementsPerShift = takenElementsPerShift;
	}

	public String getTrackInvoiceRemovedLines() {
		return trackInvoiceRemovedLines;
	}

	public void setTrackInvoiceRemovedLines(String trackInvoiceRemovedLines) {
		this.trackInvoiceRemovedLines = trackInvoiceRemovedLines;
	}

	public EntityReferenceData getUiSettings() {
		return uiSettings;
	}

	public void setUiSettings(EntityReferenceData uiSettings) {
		this.uiSettings = uiSettings;
	}

	public Boolean getUpdatePOSRegisterProperties() {
		return updatePOSRegisterProperties;
	}

	public void setUpdatePOSRegisterProperties(Boolean updatePOSRegisterProperties) {
		this.updatePOSRegisterProperties = updatePOSRegisterProperties;
	}

	public Boolean getUseFavouritesColorCodeAsBG() {
		return useFavouritesColorCodeAsBG;
	}

	public void setUseFavouritesColorCodeAsBG(Boolean useFavouritesColorCodeAsBG) {
		this.useFavouritesColorCodeAsBG = useFavouritesColorCodeAsBG;
	}

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(EntityReferenceData warehouse) {
		this.warehouse = warehouse;
	}

	/** The register's subsidiary accounts; the program reads their currency. */
	public static class SubsidiaryAccounts extends NaMaDTO {
		private EntityReferenceData currency;

		public EntityReferenceData getCurrency() {
			return currency;
		}

		public void setCurrency(EntityReferenceData currency) {
			this.currency = currency;
		}
	}
}

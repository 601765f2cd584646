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

	public String getAddDeliveryItemByInvoiceClassification() {
		return addDeliveryItemByInvoiceClassification;
	}

	public String getAddDeliveryItemWithCustomer() {
		return addDeliveryItemWithCustomer;
	}

	public String getAddMinChargeItemByInvClassification() {
		return addMinChargeItemByInvClassification;
	}

	public String getAddServiceItemAutomaticallyInInv() {
		return addServiceItemAutomaticallyInInv;
	}

	public String getAddServiceItemByInvClassification() {
		return addServiceItemByInvClassification;
	}

	public String getAddServiceItemWhenSelectingTable() {
		return addServiceItemWhenSelectingTable;
	}

	public String getAllowCustomerToOverpayByNonCash() {
		return allowCustomerToOverpayByNonCash;
	}

	public List<DTONamaPOSRegisterUserLine> getAllowedUsers() {
		return allowedUsers;
	}

	public Boolean getAlwaysPrintFullInvoice() {
		return alwaysPrintFullInvoice;
	}

	public Boolean getAvailableInMobileApp() {
		return availableInMobileApp;
	}

	public Boolean getCallCenterMode() {
		return callCenterMode;
	}

	public Boolean getCollectPayMethodsByGroup() {
		return collectPayMethodsByGroup;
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

	public List<DTONamaRegisterCurrencyLine> getCurrencies() {
		return currencies;
	}

	public Boolean getCurrentRegister() {
		return currentRegister;
	}

	public String getCustomPriceQuery() {
		return customPriceQuery;
	}

	public EntityReferenceData getCustomerPhoneCountryCodes() {
		return customerPhoneCountryCodes;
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

	public EntityReferenceData getDefaultsTemplate() {
		return defaultsTemplate;
	}

	public EntityReferenceData getDeliveryCost() {
		return deliveryCost;
	}

	public EntityReferenceData getDeliveryItem() {
		return deliveryItem;
	}

	public String getDescription1() {
		return description1;
	}

	public Boolean getDoNotDisplayReturnedLinesWhenSelectingInv() {
		return doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public Boolean getDoNotPrintNormalWithFullForm() {
		return doNotPrintNormalWithFullForm;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesInvoices() {
		return doNotValidateRSDFieldsInSalesInvoices;
	}

	public Boolean getDoNotValidateRSDFieldsInSalesReturns() {
		return doNotValidateRSDFieldsInSalesReturns;
	}

	public List<DTOPOSRegisterDocsCodingParam> getDocsCodingParams() {
		return docsCodingParams;
	}

	public Integer getDocumentsPrintCount() {
		return documentsPrintCount;
	}

	public Boolean getDownloadLatestRelease() {
		return downloadLatestRelease;
	}

	public EntityReferenceData getExtraFilters() {
		return extraFilters;
	}

	public List<DTOPOSFavouriteDocLine> getFavouriteDocs() {
		return favouriteDocs;
	}

	public List<DTOPOSFavouriteItemLine> getFavouriteItems() {
		return favouriteItems;
	}

	public String getFavouriteItemsQuery() {
		return favouriteItemsQuery;
	}

	public List<DTONamaPOSFixedFavouriteItemsLine> getFixedFavouriteItems() {
		return fixedFavouriteItems;
	}

	public Boolean getInActive() {
		return inActive;
	}

	public EntityReferenceData getInvSavingSettings() {
		return invSavingSettings;
	}

	public EntityReferenceData getInvoiceClassification() {
		return invoiceClassification;
	}

	public EntityReferenceData getItemQtyUpdateConfig() {
		return itemQtyUpdateConfig;
	}

	public String getLinesCollectionMethod() {
		return linesCollectionMethod;
	}

	public EntityReferenceData getLocator() {
		return locator;
	}

	public String getMachineIpAddress() {
		return machineIpAddress;
	}

	public Integer getMachinePort() {
		return machinePort;
	}

	public BigDecimal getMaxFractionDiscountValue() {
		return maxFractionDiscountValue;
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

	public String getOpenDrawerCmd() {
		return openDrawerCmd;
	}

	public List<DTONamaRegisterMethodLine> getPaymentMethods() {
		return paymentMethods;
	}

	public EntityReferenceData getPaymentMethodsSettings() {
		return paymentMethodsSettings;
	}

	public EntityReferenceData getPaymentTerminal() {
		return paymentTerminal;
	}

	public EntityReferenceData getPoleDisplaySpecs() {
		return poleDisplaySpecs;
	}

	public String getPosCodeDatePartFormat() {
		return posCodeDatePartFormat;
	}

	public EntityReferenceData getPosItemBarcodeParser() {
		return posItemBarcodeParser;
	}

	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public String getPrintPrepFormWithDelayPay() {
		return printPrepFormWithDelayPay;
	}

	public String getPrintPrepFormWithHold() {
		return printPrepFormWithHold;
	}

	public String getPrintPrepFormWithPayment() {
		return printPrepFormWithPayment;
	}

	public String getPrinterName() {
		return printerName;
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

	public Boolean getReadPropertiesFromRegister() {
		return readPropertiesFromRegister;
	}

	public void setReadPropertiesFromRegister(Boolean readPropertiesFromRegister) {
		this.readPropertiesFromRegister = readPropertiesFromRegister;
	}

	public EntityReferenceData getRef1() {
		return ref1;
	}

	public EntityReferenceData getRef2() {
		return ref2;
	}

	public EntityReferenceData getRef3() {
		return ref3;
	}

	public EntityReferenceData getRef4() {
		return ref4;
	}

	public EntityReferenceData getRef5() {
		return ref5;
	}

	public String getRegisterLoginTitle() {
		return registerLoginTitle;
	}

	public DTOLargeData getRegisterLogo() {
		return registerLogo;
	}

	public Integer getRemoveDocsFromPOSAfter() {
		return removeDocsFromPOSAfter;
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

	public EntityReferenceData getShortcuts() {
		return shortcuts;
	}

	public Boolean getShowFavoritesWithNoNextLevels() {
		return showFavoritesWithNoNextLevels;
	}

	public Boolean getStopTaxes() {
		return stopTaxes;
	}

	public Boolean getSubRegisterForCaptainOrder() {
		return subRegisterForCaptainOrder;
	}

	public SubsidiaryAccounts getSubsidiaryAccounts() {
		return subsidiaryAccounts;
	}

	public List<DTONamaPOSTableLine> getTables() {
		return tables;
	}

	public List<DTONamaPOSRegisterShiftTakenElement> getTakenElementsPerShift() {
		return takenElementsPerShift;
	}

	public String getTrackInvoiceRemovedLines() {
		return trackInvoiceRemovedLines;
	}

	public EntityReferenceData getUiSettings() {
		return uiSettings;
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

	public EntityReferenceData getWarehouse() {
		return warehouse;
	}

	/** The register's subsidiary accounts; the program reads their currency. */
	public static class SubsidiaryAccounts extends NaMaDTO {
		private EntityReferenceData currency;

		public EntityReferenceData getCurrency() {
			return currency;
		}
	}
}

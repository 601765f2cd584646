/*
 * Holds one point-of-sale register's settings as a persisted entity and applies updates that
 * arrive as a register DTO. updateData copies scalar fields, turns DTO references into local
 * entities, and replaces each child line list. When the DTO's code matches the locally configured
 * register code, it also resends pending data, starts an upgrade, syncs property files and
 * rebuilds static caches in POSResourcesUtil. Those shared caches (currencies, methods, tables,
 * halls, pgwMethods) are filled here and read back by methods such as fetchCashMethodId and
 * preventOthersCurrenciesAndMethodsUsage. Most reference getters materialize their lazy entity,
 * and list getters create an empty list on first access.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.constants.AttachmentType;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.IHasPriceListDefaultPrice;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.requests.ReadAttachmentRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ReadAttachmentResult;
import com.alrito.contracts.common.services.CoreWS;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueRequest;
import com.alrito.modules.namapos.contracts.common.DTORegisterUpdater;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSFixedFavouriteItemsLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterContactInfoLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterShiftTakenElement;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSRegisterUserLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSTableLine;
import com.alrito.modules.namapos.contracts.details.DTONamaRegisterCurrencyLine;
import com.alrito.modules.namapos.contracts.details.DTONamaRegisterMethodLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSConfigPayMethodLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteDocLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavouriteItemLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSRegister;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPOSConditionGroup;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.PosMobileUISettings;
import com.alrito.pos.domain.PosUISettings;
import com.alrito.pos.domain.details.POSHallTableLine;
import com.alrito.pos.domain.details.POSRegisterContactInfoLine;
import com.alrito.pos.domain.details.POSRegisteryCodingParam;
import com.alrito.pos.domain.details.POSRegisteryCurrecyLine;
import com.alrito.pos.domain.details.POSRegisteryFavouriteDocLine;
import com.alrito.pos.domain.details.POSRegisteryFavouriteLine;
import com.alrito.pos.domain.details.POSRegisteryFixedFavouriteLine;
import com.alrito.pos.domain.details.POSRegisteryMethodLine;
import com.alrito.pos.domain.details.POSRegisteryUserLine;
import com.alrito.pos.domain.details.POSTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.PosMethodGroupLine;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.upgrader.POSUpgrader;
import com.alrito.pos.util.POSCustomerPhoneUtil;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.PosSalesUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;

/**
 * Implements IPOSHasLogo through fetchLogoStream, which hands out the in-memory logo filled by
 * initializeLists. The Session-taking updateData override is where server data enters, and
 * postCommitAction and afterCommitSuccessfully refresh shared caches once the entity has been
 * committed.
 */
@Entity
public class POSRegistery extends POSMasterFile<DTONamaPOSRegister>
	implements IPOSHasLogo, POSHasUpdateDataWithSession<DTONamaPOSRegister>, IHasPriceListDefaultPrice {

	/**
	 * Set from the DTO in updateData. The local side effects in updateData do not read this flag;
	 * they compare the DTO code with POSGeneralSettings.getRegisterCode() instead.
	 */
	private Boolean currentRegister;
	/**
	 * Taken from the currency reference in the DTO's subsidiary accounts. fetchCurrency loads the
	 * entity from it, and addBasicCurrencyIfNotAdded reads this field from the main register to
	 * keep that currency in the shared cache.
	 */
	private UUID currencyId;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation location;
	/**
	 * updateData fills this from the DTO's condition group when that value is non-zero, and
	 * otherwise from the POS config's condition group.
	 */
	private Integer replaceWithIn;
	/**
	 * The five text conditions use the same fallback as replaceWithIn: a non-empty DTO value is
	 * kept, otherwise the config condition group's value is used.
	 */
	private String textCondition1;
	private String textCondition2;
	private String textCondition3;
	private String textCondition4;
	private String textCondition5;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification invoiceClassification;
	private String printerName;

	private String openDrawerCmd;
	private Boolean reSendPOSDataToNama;
	private Boolean downloadLatestRelease;
	private Boolean alwaysPrintFullInvoice;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosPaymentTerminal paymentTerminal;
	/**
	 * Child lines owned by this register. orphanRemoval deletes a line once it leaves the list,
	 * and the lineNumber column stores each line's position. updateData clears and refills the
	 * list on every update, so the stored lines always mirror the last DTO.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryCurrecyLine> currencies;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryMethodLine> paymentMethods;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryCodingParam> docsCodingParams;
	/**
	 * Stored as a plain id rather than an entity reference. updateData leaves it unchanged when
	 * the DTO carries no barcode parser.
	 */
	private UUID itemBarcodeParserId;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryFavouriteLine> favouriteLines;
	/**
	 * This one-to-many has neither mappedBy nor a join column, so by JPA default it is mapped
	 * through a join table. assignIds therefore sets no register back-reference on these lines and
	 * lets each line assign its own ids.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryFixedFavouriteLine> fixedFavouriteLines;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryFavouriteDocLine> favouriteDocs;

	private String machineIpAddress;
	private Integer machinePort;
	private Integer returnInvoicesWithIn;

	private Boolean inActive;
	private String favouriteItemsQuery;
	private Date workShiftTime;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosDocCategory docCategory;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosUISettings uiSettings;
	private Boolean collectPayMethodsByGroup;
	private Boolean useFavouritesColorCodeAsBG;
	private Boolean showFavoritesWithNoNextLevels;
	private Boolean doNotPrintNormalWithFullForm;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosPoleDisplaySpecs posPoleDisplaySpecs;
	private String defaultPaySubsidiaryType;
	private String defaultRecSubsidiaryType;
	private String linesCollectionMethod;
	private String customPriceQuery;
	private Integer documentsPrintCount;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxFractionDiscountValue;
	private Boolean availableInMobileApp;
	private Boolean stopTaxes;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem serviceChargeItem;
	@Column(precision = 20, scale = 10)
	private BigDecimal serviceChargePercent;

	private String serviceItemCalcType;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSServiceChargeSettings serviceChargeSettings;

	private String addServiceItemByInvClassification;
	private String addServiceItemWhenSelectingTable;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosDeliveryCost deliveryCost;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem deliveryItem;
	private String addDeliveryItemByInvoiceClassification;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "register")
	@OrderColumn(name = "lineNumber")
	private List<POSHallTableLine> tableLines;
	/**
	 * A unidirectional mapping: the register_id column is written from this side, so assignIds
	 * only calls getId on these lines and sets no register on them.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "register_id")
	private List<POSTakenElementsPerShiftLine> takenElementsPerShiftLines;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem minChargeItem;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosMinCharge minChargeSettings;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSavingSettings savingSettings;
	private String minChargeCalcType;
	private String addMinChargeItemByInvClassification;
	private String printPrepFormWithPayment;
	private String printPrepFormWithHold;
	private String printPrepFormWithDelayPay;
	/**
	 * Cleared to null by updateData when the DTO has no quantity update config, unlike
	 * itemBarcodeParserId, which is then left as it was.
	 */
	private UUID posItemQtyUpdateConfigId;

	@ManyToOne(fetch = FetchType.LAZY)
	private PosMobileUISettings mobileUISettings;
	/**
	 * The persisted logo bytes. initializeLists copies them into logoStream, which is what
	 * fetchLogoStream returns.
	 */
	@Lob
	private Blob logo;
	/**
	 * A Java transient field, so it is neither persisted nor serialized. It stays null until
	 * initializeLists runs while a logo blob is present.
	 */
	private transient ByteArrayInputStream logoStream;
	private String registerLoginTitle;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosDefaultsTemplate defaultsTemplate;
	private Boolean doNotDisplayReturnedLinesWhenSelectingInv;
	private Boolean doNotValidateRSDFieldsInSalesInvoices;
	private Boolean doNotValidateRSDFieldsInSalesReturns;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSExtraFilter extraFilters;
	private String codeDatePartFormat;
	private String addServiceItemAutomaticallyInInv;
	private String addDeliveryItemAutomaticallyInInv;
	private String addDeliveryItemWithCustomer;
	private Integer removeDocsAfter;
	/**
	 * Shortcuts, phone country codes and payment method settings are kept as ids only.
	 * fetchShortcuts and fetchCustomerPhoneCountryCodes load the entities by id on each call.
	 */
	private UUID shortcuts;
	private UUID customerPhoneCountryCodes;
	private String priceListDefaultPrice;
	private UUID paymentMethodsSettings;
	private String trackInvoiceRemovedLines;
	/**
	 * Not persisted. fetchLegalEntityRef fills it on first use and returns the same value
	 * afterwards.
	 */
	@Transient
	private EntityReferenceData legalEntityRef;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSRewardPointConfig rewardPointConfig;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	private List<POSRegisterContactInfoLine> contacts;
	/**
	 * The five ref ids are filled from the DTO's ref1 to ref5 through fetchRefUUID, and are null
	 * when the reference or its id is missing.
	 */
	private UUID ref1UUID;
	private UUID ref2UUID;
	private UUID ref3UUID;
	private UUID ref4UUID;
	private UUID ref5UUID;
	private Boolean subRegisterForCaptainOrder;
	private Boolean callCenterMode;
	private Boolean readOnlineOrdersFromCallCenter;
	private String description1;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderColumn(name = "lineNumber")
	private List<POSRegisteryUserLine> allowedUsers;
	private String allowCustomerToOverpayByNonCash;

	/**
	 * Not persisted. fetchContactsAddresses fills it with address:port strings and returns it as a
	 * cache while it is non-empty.
	 */
	@Transient
	private List<String> contactsAddresses = new ArrayList<>();


	public Boolean getAlwaysPrintFullInvoice() {
		return alwaysPrintFullInvoice;
	}

	public void setAlwaysPrintFullInvoice(Boolean alwaysPrintFullInvoice) {
		this.alwaysPrintFullInvoice = alwaysPrintFullInvoice;
	}

	@Override
	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public void setPriceListDefaultPrice(String priceListDefaultPrice) {
		this.priceListDefaultPrice = priceListDefaultPrice;
	}


	public PosDefaultsTemplate getDefaultsTemplate() {
		// Like most reference getters here, this stores the materialized object back in the field,
		// so later calls work on the same instance.
		return defaultsTemplate = POSPersister.materialize(PosDefaultsTemplate.class, defaultsTemplate);
	}

	public void setDefaultsTemplate(PosDefaultsTemplate defaultsHeader) {
		this.defaultsTemplate = defaultsHeader;
	}

	public Blob getLogo() {
		return logo;
	}

	public void setLogo(Blob logo) {
		this.logo = logo;
	}

	@Override
	public InputStream fetchLogoStream() {
		return logoStream;
	}

	public String getRegisterLoginTitle() {
		return registerLoginTitle;
	}

	public void setRegisterLoginTitle(String registerLoginTitle) {
		this.registerLoginTitle = registerLoginTitle;
	}

	public PosMobileUISettings getMobileUISettings() {
		return mobileUISettings = POSPersister.materialize(PosMobileUISettings.class, mobileUISettings);
	}

	public void setMobileUISettings(PosMobileUISettings mobileUISettings) {
		this.mobileUISettings = mobileUISettings;
	}

	public String getPrintPrepFormWithPayment() {
		return printPrepFormWithPayment;
	}

	public void setPrintPrepFormWithPayment(String printPrepFormWithPayment) {
		this.printPrepFormWithPayment = printPrepFormWithPayment;
	}

	public String getPrintPrepFormWithHold() {
		return printPrepFormWithHold;
	}

	public void setPrintPrepFormWithHold(String printPrepFormWithHold) {
		this.printPrepFormWithHold = printPrepFormWithHold;
	}

	public String getPrintPrepFormWithDelayPay() {
		return printPrepFormWithDelayPay;
	}

	public void setPrintPrepFormWithDelayPay(String printPrepFormWithDelayPay) {
		this.printPrepFormWithDelayPay = printPrepFormWithDelayPay;
	}

	public POSItem getMinChargeItem() {
		return minChargeItem = POSPersister.materialize(POSItem.class, minChargeItem);
	}

	public void setMinChargeItem(POSItem minChargeItem) {
		this.minChargeItem = minChargeItem;
	}

	public PosMinCharge getMinChargeSettings() {
		return minChargeSettings = POSPersister.materialize(PosMinCharge.class, minChargeSettings);
	}

	public void setMinChargeSettings(PosMinCharge minChargeSettings) {
		this.minChargeSettings = minChargeSettings;
	}

	public String getMinChargeCalcType() {
		return minChargeCalcType;
	}

	public void setMinChargeCalcType(String minChargeCalcType) {
		this.minChargeCalcType = minChargeCalcType;
	}

	public String getAddMinChargeItemByInvClassification() {
		return addMinChargeItemByInvClassification;
	}

	public void setAddMinChargeItemByInvClassification(String addMinChargeByInvClassification) {
		this.addMinChargeItemByInvClassification = addMinChargeByInvClassification;
	}

	public POSSavingSettings getSavingSettings() {
		return savingSettings = POSPersister.materialize(POSSavingSettings.class, savingSettings);
	}

	public void setSavingSettings(POSSavingSettings savingSettings) {
		this.savingSettings = savingSettings;
	}

	public POSItem getDeliveryItem() {
		return deliveryItem = POSPersister.materialize(POSItem.class, deliveryItem);
	}

	public void setDeliveryItem(POSItem deliveryItem) {
		this.deliveryItem = deliveryItem;
	}

	public PosDeliveryCost getDeliveryCost() {
		return deliveryCost = POSPersister.materialize(PosDeliveryCost.class, deliveryCost);
	}

	public void setDeliveryCost(PosDeliveryCost deliveryCost) {
		this.deliveryCost = deliveryCost;
	}

	public String getAddDeliveryItemByInvoiceClassification() {
		return addDeliveryItemByInvoiceClassification;
	}

	public void setAddDeliveryItemByInvoiceClassification(String addDeliveryItemByInvoiceClassification) {
		this.addDeliveryItemByInvoiceClassification = addDeliveryItemByInvoiceClassification;
	}

	public String getServiceItemCalcType() {
		return serviceItemCalcType;
	}

	public void setServiceItemCalcType(String serviceItemCalcType) {
		this.serviceItemCalcType = serviceItemCalcType;
	}

	public POSItem getServiceChargeItem() {
		return serviceChargeItem = POSPersister.materialize(POSItem.class, serviceChargeItem);
	}

	public void setServiceChargeItem(POSItem serviceChargeItem) {
		this.serviceChargeItem = serviceChargeItem;
	}

	/**
	 * A missing percentage is replaced by zero in the field itself, so callers can compute with
	 * the result without a null check.
	 */
	public BigDecimal getServiceChargePercent() {
		if (ObjectChecker.isEmptyOrNull(serviceChargePercent)) {
			serviceChargePercent = BigDecimal.ZERO;
		}
		return serviceChargePercent;
	}

	public POSServiceChargeSettings getServiceChargeSettings() {
		return serviceChargeSettings = POSPersister.materialize(POSServiceChargeSettings.class, serviceChargeSettings);
	}

	public void setServiceChargeSettings(POSServiceChargeSettings serviceChargeSettings) {
		this.serviceChargeSettings = serviceChargeSettings;
	}

	public void setServiceChargePercent(BigDecimal serviceChargePercent) {
		this.serviceChargePercent = serviceChargePercent;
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

	/**
	 * A null flag becomes false and is written back to the field, so the field holds false from
	 * then on. getStopTaxes and getDoNotPrintNormalWithFullForm behave the same way.
	 */
	public Boolean getAvailableInMobileApp() {
		if (ObjectChecker.isEmptyOrNull(availableInMobileApp)) {
			availableInMobileApp = false;
		}
		return availableInMobileApp;
	}

	public void setAvailableInMobileApp(Boolean availableInMobileApp) {
		this.availableInMobileApp = availableInMobileApp;
	}

	public Boolean getStopTaxes() {
		if (ObjectChecker.isEmptyOrNull(stopTaxes)) {
			stopTaxes = false;
		}
		return stopTaxes;
	}

	public void setStopTaxes(Boolean stopTaxes) {
		this.stopTaxes = stopTaxes;
	}

	public BigDecimal getMaxFractionDiscountValue() {
		return maxFractionDiscountValue;
	}

	public void setMaxFractionDiscountValue(BigDecimal maxFractionDiscountValue) {
		this.maxFractionDiscountValue = maxFractionDiscountValue;
	}

	/**
	 * Null or zero becomes 1 and is written back. For example, a register whose stored print count
	 * is 0 reports 1 from here on.
	 */
	public Integer getDocumentsPrintCount() {
		if (ObjectChecker.isEmptyOrZero(documentsPrintCount)) {
			documentsPrintCount = 1;
		}
		return documentsPrintCount;
	}

	public void setDocumentsPrintCount(Integer documentsPrintCount) {
		this.documentsPrintCount = documentsPrintCount;
	}

	public Boolean getDoNotPrintNormalWithFullForm() {
		if (ObjectChecker.isEmptyOrNull(doNotPrintNormalWithFullForm)) {
			doNotPrintNormalWithFullForm = false;
		}
		return doNotPrintNormalWithFullForm;
	}

	public void setDoNotPrintNormalWithFullForm(Boolean doNotPrintNormalWithFullForm) {
		this.doNotPrintNormalWithFullForm = doNotPrintNormalWithFullForm;
	}

	public String getCustomPriceQuery() {
		return customPriceQuery;
	}

	public void setCustomPriceQuery(String customPriceQuery) {
		this.customPriceQuery = customPriceQuery;
	}

	public String getLinesCollectionMethod() {
		return linesCollectionMethod;
	}

	public void setLinesCollectionMethod(String linesCollectionMethod) {
		this.linesCollectionMethod = linesCollectionMethod;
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

	public PosPoleDisplaySpecs getPosPoleDisplaySpecs() {
		return posPoleDisplaySpecs = POSPersister.materialize(PosPoleDisplaySpecs.class, posPoleDisplaySpecs);
	}

	public void setPosPoleDisplaySpecs(PosPoleDisplaySpecs posPoleDisplaySpecs) {
		this.posPoleDisplaySpecs = posPoleDisplaySpecs;
	}

	public Boolean getShowFavoritesWithNoNextLevels() {
		return showFavoritesWithNoNextLevels;
	}

	public void setShowFavoritesWithNoNextLevels(Boolean showFavoritesWithNoNextLevels) {
		this.showFavoritesWithNoNextLevels = showFavoritesWithNoNextLevels;
	}

	/**
	 * Unlike the neighbouring Boolean getters, this returns false for a missing value without
	 * writing it back, so the field itself stays null.
	 */
	public Boolean getUseFavouritesColorCodeAsBG() {
		if (ObjectChecker.isEmptyOrNull(useFavouritesColorCodeAsBG)) {
			return false;
		}
		return useFavouritesColorCodeAsBG;
	}

	public void setUseFavouritesColorCodeAsBG(Boolean useFavouritesColorCodeAsBG) {
		this.useFavouritesColorCodeAsBG = useFavouritesColorCodeAsBG;
	}

	public Boolean getCollectPayMethodsByGroup() {
		return collectPayMethodsByGroup;
	}

	public void setCollectPayMethodsByGroup(Boolean collectPayMethodsByGroup) {
		this.collectPayMethodsByGroup = collectPayMethodsByGroup;
	}

	public PosUISettings getUiSettings() {
		return uiSettings = POSPersister.materialize(PosUISettings.class, uiSettings);
	}

	public void setUiSettings(PosUISettings uiSettings) {
		this.uiSettings = uiSettings;
	}

	public PosDocCategory getDocCategory() {
		return docCategory = POSPersister.materialize(PosDocCategory.class, docCategory);
	}

	public void setDocCategory(PosDocCategory docCategory) {
		this.docCategory = docCategory;
	}

	public void setWorkShiftTime(Date workShiftTime) {
		this.workShiftTime = workShiftTime;
	}

	public Date getWorkShiftTime() {
		return workShiftTime;
	}

	public String getFavouriteItemsQuery() {
		return favouriteItemsQuery;
	}

	public void setFavouriteItemsQuery(String favouriteItemsQuery) {
		this.favouriteItemsQuery = favouriteItemsQuery;
	}

	public Boolean getInActive() {
		return inActive;
	}

	public void setInActive(Boolean inActive) {
		this.inActive = inActive;
	}

	public POSRegistery() {
	}

	/**
	 * Passes the code and both names to the master file constructor, then sets the
	 * current-register flag.
	 */
	public POSRegistery(String code, String name1, String name2, boolean currentRegister) {
		super(code, name1, name2);
		setCurrentRegister(currentRegister);
	}

	public Integer getReplaceWithIn() {
		return replaceWithIn;
	}

	public void setReplaceWithIn(Integer replaceWithIn) {
		this.replaceWithIn = replaceWithIn;
	}

	public String getTextCondition1() {
		return textCondition1;
	}

	public void setTextCondition1(String textCondition1) {
		this.textCondition1 = textCondition1;
	}

	public String getTextCondition2() {
		return textCondition2;
	}

	public void setTextCondition2(String textCondition2) {
		this.textCondition2 = textCondition2;
	}

	public String getTextCondition3() {
		return textCondition3;
	}

	public void setTextCondition3(String textCondition3) {
		this.textCondition3 = textCondition3;
	}

	public String getTextCondition4() {
		return textCondition4;
	}

	public void setTextCondition4(String textCondition4) {
		this.textCondition4 = textCondition4;
	}

	public String getTextCondition5() {
		return textCondition5;
	}

	public void setTextCondition5(String textCondition5) {
		this.textCondition5 = textCondition5;
	}

	public Boolean getCurrentRegister() {
		return currentRegister;
	}

	public void setCurrentRegister(Boolean currentRegister) {
		this.currentRegister = currentRegister;
	}

	/**
	 * Creates and keeps an empty list when the field is null. This lets updateData and assignIds
	 * clear, add and iterate without null checks; the other list getters follow the same rule.
	 */
	public List<POSRegisteryFavouriteDocLine> getFavouriteDocs() {
		if (favouriteDocs == null) {
			return favouriteDocs = new ArrayList<>();
		}
		return favouriteDocs;
	}

	public void setFavouriteDocs(List<POSRegisteryFavouriteDocLine> favouriteDocs) {
		this.favouriteDocs = favouriteDocs;
	}


	public List<POSHallTableLine> getTableLines() {
		if (tableLines == null) {
			return tableLines = new ArrayList<>();
		}
		return tableLines;
	}

	public Boolean getDoNotDisplayReturnedLinesWhenSelectingInv() {
		return doNotDisplayReturnedLinesWhenSelectingInv;
	}

	public void setDoNotDisplayReturnedLinesWhenSelectingInv(Boolean doNotDisplayReturnedLinesWhenSelectingInv) {
		this.doNotDisplayReturnedLinesWhenSelectingInv = doNotDisplayReturnedLinesWhenSelectingInv;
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

	public void setTableLines(List<POSHallTableLine> tableLines) {
		this.tableLines = tableLines;
	}

	public List<POSTakenElementsPerShiftLine> getTakenElementsPerShiftLines() {
		if (takenElementsPerShiftLines == null) {
			takenElementsPerShiftLines = new ArrayList<>();
		}
		return takenElementsPerShiftLines;
	}

	public void setTakenElementsPerShiftLines(List<POSTakenElementsPerShiftLine> takenElementsPerShiftLines) {
		this.takenElementsPerShiftLines = takenElementsPerShiftLines;
	}

	public POSExtraFilter getExtraFilters() {
		return extraFilters = POSPersister.materialize(POSExtraFilter.class, extraFilters);
	}

	public void setExtraFilters(POSExtraFilter extraFilters) {
		this.extraFilters = extraFilters;
	}

	public String getCodeDatePartFormat() {
		return codeDatePartFormat;
	}

	public void setCodeDatePartFormat(String codeDatePartFormat) {
		this.codeDatePartFormat = codeDatePartFormat;
	}

	public String getAddServiceItemAutomaticallyInInv() {
		return addServiceItemAutomaticallyInInv;
	}

	public void setAddServiceItemAutomaticallyInInv(String addServiceItemAutomaticallyInInv) {
		this.addServiceItemAutomaticallyInInv = addServiceItemAutomaticallyInInv;
	}

	public String getAddDeliveryItemAutomaticallyInInv() {
		return addDeliveryItemAutomaticallyInInv;
	}

	public void setAddDeliveryItemAutomaticallyInInv(String addDeliveryItemAutomaticallyInInv) {
		this.addDeliveryItemAutomaticallyInInv = addDeliveryItemAutomaticallyInInv;
	}

	public String getAddDeliveryItemWithCustomer() {
		return addDeliveryItemWithCustomer;
	}

	public void setAddDeliveryItemWithCustomer(String addDeliveryItemWithCustomer) {
		this.addDeliveryItemWithCustomer = addDeliveryItemWithCustomer;
	}

	public Integer getRemoveDocsAfter() {
		return removeDocsAfter;
	}

	public void setRemoveDocsAfter(Integer removeDocsAfter) {
		this.removeDocsAfter = removeDocsAfter;
	}

	public UUID getShortcuts() {
		return shortcuts;
	}

	/**
	 * Looks the entity up by the stored id on every call; the result is not cached on this object.
	 */
	public Shortcuts fetchShortcuts() {
		return POSPersister.findByID(Shortcuts.class, shortcuts);
	}

	public void setShortcuts(UUID shortcuts) {
		this.shortcuts = shortcuts;
	}

	public UUID getCustomerPhoneCountryCodes() {
		return customerPhoneCountryCodes;
	}

	public POSCustomerPhoneCountryCodes fetchCustomerPhoneCountryCodes() {
		return POSPersister.findByID(POSCustomerPhoneCountryCodes.class, customerPhoneCountryCodes);
	}

	public void setCustomerPhoneCountryCodes(UUID customerPhoneCountryCodes) {
		this.customerPhoneCountryCodes = customerPhoneCountryCodes;
	}

	public UUID getPaymentMethodsSettings() {
		return paymentMethodsSettings;
	}

	public void setPaymentMethodsSettings(UUID paymentMethodsSettings) {
		this.paymentMethodsSettings = paymentMethodsSettings;
	}

	public String getTrackInvoiceRemovedLines() {
		return trackInvoiceRemovedLines;
	}

	public void setTrackInvoiceRemovedLines(String trackInvoiceRemovedLines) {
		this.trackInvoiceRemovedLines = trackInvoiceRemovedLines;
	}

	/**
	 * Unlike the other reference getters, the materialized value is returned without being written
	 * back to the field.
	 */
	public POSRewardPointConfig getRewardPointConfig() {
		return POSPersister.materialize(POSRewardPointConfig.class, rewardPointConfig);
	}

	public void setRewardPointConfig(POSRewardPointConfig rewardPointConfig) {
		this.rewardPointConfig = rewardPointConfig;
	}

	public List<POSRegisterContactInfoLine> getContacts() {
		if (contacts == null) {
			contacts = new ArrayList<>();
		}
		return contacts;
	}

	public void setContacts(List<POSRegisterContactInfoLine> contacts) {
		this.contacts = contacts;
	}

	public UUID getRef1UUID() {
		return ref1UUID;
	}

	public void setRef1UUID(UUID ref1UUID) {
		this.ref1UUID = ref1UUID;
	}

	public UUID getRef2UUID() {
		return ref2UUID;
	}

	public void setRef2UUID(UUID ref2UUID) {
		this.ref2UUID = ref2UUID;
	}

	public UUID getRef3UUID() {
		return ref3UUID;
	}

	public void setRef3UUID(UUID ref3UUID) {
		this.ref3UUID = ref3UUID;
	}

	public UUID getRef4UUID() {
		return ref4UUID;
	}

	public void setRef4UUID(UUID ref4UUID) {
		this.ref4UUID = ref4UUID;
	}

	public UUID getRef5UUID() {
		return ref5UUID;
	}

	public void setRef5UUID(UUID ref5UUID) {
		this.ref5UUID = ref5UUID;
	}

	public Boolean getSubRegisterForCaptainOrder() {
		return subRegisterForCaptainOrder;
	}

	public void setSubRegisterForCaptainOrder(Boolean subRegisterForCaptainOrder) {
		this.subRegisterForCaptainOrder = subRegisterForCaptainOrder;
	}

	public Boolean getCallCenterMode() {
		return callCenterMode;
	}

	public void setCallCenterMode(Boolean callCenter) {
		this.callCenterMode = callCenter;
	}

	public Boolean getReadOnlineOrdersFromCallCenter() {
		return readOnlineOrdersFromCallCenter;
	}

	public void setReadOnlineOrdersFromCallCenter(Boolean acceptOnlineOrders) {
		this.readOnlineOrdersFromCallCenter = acceptOnlineOrders;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public List<POSRegisteryUserLine> getAllowedUsers() {
		if (allowedUsers == null) {
			allowedUsers = new ArrayList<>();
		}
		return allowedUsers;
	}

	public void setAllowedUsers(List<POSRegisteryUserLine> users) {
		this.allowedUsers = users;
	}

	public String getAllowCustomerToOverpayByNonCash() {
		return allowCustomerToOverpayByNonCash;
	}

	public void setAllowCustomerToOverpayByNonCash(String allowCustomerToOverpayByNonCash) {
		this.allowCustomerToOverpayByNonCash = allowCustomerToOverpayByNonCash;
	}


	@Override
	public void updateData(DTONamaPOSRegister dtoRegistry, Session session) {
		// The base master-file part of the DTO is applied before any register-specific field.
		super.updateData(dtoRegistry);
		setCurrentRegister(dtoRegistry.getCurrentRegister());

		// The DTO's payment terminal is used when present. Otherwise the POS config's terminal is
		// used, and fromReference turns the chosen reference into the local entity.
		setPaymentTerminal(fromReference(ObjectChecker.getFirstNotNullObj(dtoRegistry.getPaymentTerminal(), POSResourcesUtil.fetchPOSConfig().getPaymentTerminal())));
		setAlwaysPrintFullInvoice(dtoRegistry.getAlwaysPrintFullInvoice());
		// With no barcode parser in the DTO the stored id is kept. The quantity update config just
		// below is cleared to null instead.
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getPosItemBarcodeParser()))
			setItemBarcodeParserId(ServerStringUtils.strToUUID(dtoRegistry.getPosItemBarcodeParser().getId()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getItemQtyUpdateConfig()))
			setPosItemQtyUpdateConfigId(ServerStringUtils.strToUUID(dtoRegistry.getItemQtyUpdateConfig().getId()));
		else {
			setPosItemQtyUpdateConfigId(null);
		}
		setWarehouse(fromReference(dtoRegistry.getWarehouse()));
		setDeliveryCost(fromReference(dtoRegistry.getDeliveryCost()));
		setAddDeliveryItemByInvoiceClassification(dtoRegistry.getAddDeliveryItemByInvoiceClassification());
		setMinChargeSettings(fromReference(dtoRegistry.getMinChargeSettings()));
		setMinChargeCalcType(dtoRegistry.getMinChargeCalcType());
		setSavingSettings(POSSavable.staticFromReference(dtoRegistry.getInvSavingSettings()));
		setPrintPrepFormWithDelayPay(dtoRegistry.getPrintPrepFormWithDelayPay());
		setPrintPrepFormWithPayment(dtoRegistry.getPrintPrepFormWithPayment());
		setPrintPrepFormWithHold(dtoRegistry.getPrintPrepFormWithHold());
		setMinChargeItem(fromReference(dtoRegistry.getMinChargeItem()));
		setAddMinChargeItemByInvClassification(dtoRegistry.getAddMinChargeItemByInvClassification());
		setMobileUISettings(fromReference(dtoRegistry.getMobileUISettings()));
		setDefaultPaySubsidiaryType(dtoRegistry.getDefaultPaySubsidiaryType());
		setDefaultRecSubsidiaryType(dtoRegistry.getDefaultRecSubsidiaryType());
		setLinesCollectionMethod(dtoRegistry.getLinesCollectionMethod());

		setLocation(fromReference(dtoRegistry.getLocator()));
		setInvoiceClassification(fromReference(dtoRegistry.getInvoiceClassification()));
		setDocCategory(fromReference(dtoRegistry.getDefaultDocCategory()));
		setGenericDims(POSGenericDims.calcDims(dtoRegistry));
		setCollectPayMethodsByGroup(dtoRegistry.getCollectPayMethodsByGroup());
		setAvailableInMobileApp(dtoRegistry.getAvailableInMobileApp());
		setStopTaxes(dtoRegistry.getStopTaxes());
		// A missing service charge block is replaced by an empty one on the DTO itself, so the
		// three reads below get null fields instead of failing.
		if (dtoRegistry.getServiceCharge() == null)
			dtoRegistry.setServiceCharge(new DTOPosServiceCharge());
		setServiceItemCalcType(dtoRegistry.getServiceCharge().getServiceItemCalcType());
		setServiceChargePercent(dtoRegistry.getServiceCharge().getPercentage());
		setServiceChargeItem(POSSavable.staticFromReference(dtoRegistry.getServiceCharge().getItem()));
		setServiceChargeSettings(POSSavable.staticFromReference(dtoRegistry.getServiceChargeSettings()));
		setAddServiceItemByInvClassification(dtoRegistry.getAddServiceItemByInvClassification());
		setAddServiceItemWhenSelectingTable(dtoRegistry.getAddServiceItemWhenSelectingTable());
		// The currency id is only updated when the DTO carries subsidiary accounts; otherwise the
		// stored currencyId keeps its previous value.
		if (dtoRegistry.getSubsidiaryAccounts() != null) {
			fromReference(dtoRegistry.getSubsidiaryAccounts().getCurrency());
			setCurrencyId(ServerStringUtils.strToUUID(dtoRegistry.getSubsidiaryAccounts().getCurrency().getId()));
		}
		String registerId = ServerStringUtils.toUUIDStr(dtoRegistry.getId());
		// This local flag comes from comparing the DTO's code with the locally configured register
		// code. It gates every device-side action below and is separate from the persisted
		// currentRegister set at the top.
		boolean currentRegister = ObjectChecker.areEqual(dtoRegistry.getCode(), POSGeneralSettings.getRegisterCode());
		// Runs only when the DTO asks for a resend and this is the local register. Write-failure
		// counters are reset, the data is written out, and then the server is sent a
		// DTORegisterUpdater with false. If an earlier step throws, the error is logged, that last
		// call is skipped, and the update continues.
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getReSendPOSDataToNama()) && dtoRegistry.getReSendPOSDataToNama()
				&& currentRegister)
			try {
				resetFailureTimesAction();
				POSDataWriterUtil.writeData(this);
				POSWSClient.instance.updateRegisterResendOption(
						new SendRequest(new DTORegisterUpdater(registerId, false)));
			} catch (Exception e) {
				POSLogger.error(e);
			}
		// Same pattern for upgrades: the upgrader is started without a confirmation step, and only
		// afterwards is the server sent the updater with false. A failure is logged and does not
		// stop updateData.
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getDownloadLatestRelease())
				&& dtoRegistry.getDownloadLatestRelease() && currentRegister) {
			try {
				POSUpgrader.downloadUpgraderAndStartItWithoutConfirmation();
				POSWSClient.instance.updateDownloadReleaseOption(
						new SendRequest(new DTORegisterUpdater(registerId, false)));
			} catch (Exception e) {
				POSLogger.error(e);
			}
		}
		// An empty condition group is replaced by a new one, so each field below can fall back to
		// the config's condition group without a null check.
		if (ObjectChecker.isEmptyOrNull(dtoRegistry.getConditionGroup()))
			dtoRegistry.setConditionGroup(new DTOPOSConditionGroup());
		// For example, a DTO replaceWithIn of 0 or null takes the config value passed through
		// POSResourcesUtil.safeGetValue, while 7 is kept as is.
		if (ObjectChecker.isNotEmptyOrZero(dtoRegistry.getConditionGroup().getReplaceWithIn()))
			setReplaceWithIn(dtoRegistry.getConditionGroup().getReplaceWithIn());
		else
			setReplaceWithIn(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getReplaceWithIn()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getConditionGroup().getTextCondition1()))
			setTextCondition1(dtoRegistry.getConditionGroup().getTextCondition1());
		else
			setTextCondition1(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getTextCondition1()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getConditionGroup().getTextCondition2()))
			setTextCondition2(dtoRegistry.getConditionGroup().getTextCondition2());
		else
			setTextCondition2(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getTextCondition2()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getConditionGroup().getTextCondition3()))
			setTextCondition3(dtoRegistry.getConditionGroup().getTextCondition3());
		else
			setTextCondition3(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getTextCondition3()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getConditionGroup().getTextCondition4()))
			setTextCondition4(dtoRegistry.getConditionGroup().getTextCondition4());
		else
			setTextCondition4(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getTextCondition4()));
		if (ObjectChecker.isNotEmptyOrNull(dtoRegistry.getConditionGroup().getTextCondition5()))
			setTextCondition5(dtoRegistry.getConditionGroup().getTextCondition5());
		else
			setTextCondition5(
					POSResourcesUtil.safeGetValue(POSResourcesUtil.fetchConfigConditionGroup().getTextCondition5()));

		setPrinterName(dtoRegistry.getPrinterName());
		setOpenDrawerCmd(dtoRegistry.getOpenDrawerCmd());
		// Writes the DTO's screen properties to screenProperties.properties and its connection
		// properties to the settings file path. The server is then sent the updater for this
		// register id with false, as the resend and upgrade branches do.
		if (currentRegister && ObjectChecker.isTrue(dtoRegistry.getUpdatePOSRegisterProperties())) {
			POSGeneralSettings.updateProperties(dtoRegistry.getScreenProperties(),
					"screenProperties.properties");
			POSGeneralSettings.updateProperties(dtoRegistry.getConnectionProperties(),
					POSGeneralSettings.settingsFilePath);
			POSWSClient.instance.updatePOSRegisterProperties(
					new SendRequest(new DTORegisterUpdater(registerId, false)));
		}
		// The opposite direction: the current screen and connection settings are loaded, turned
		// into text by getPropertyAsString, and sent to the server with the register code.
		if (currentRegister && ObjectChecker.isTrue(dtoRegistry.getReadPropertiesFromRegister())) {
			DTOPOSReadQueueRequest request = new DTOPOSReadQueueRequest();
			request.setRegisterCode(dtoRegistry.getCode());
			request.setScreenProps(getPropertyAsString(POSScreenSettings.load()));
			request.setConnectionProps(getPropertyAsString(POSGeneralSettings.load()));
			POSWSClient.instance.readPropertiesFromRegister(new SendRequest(request));
		}

		// Each child list is cleared and refilled rather than replaced by a new list. The
		// persistent collection instance is kept, and orphanRemoval deletes the lines that were
		// dropped.
		getCurrencies().clear();
		getCurrencies().addAll(CollectionsUtility.convert(dtoRegistry.getCurrencies(),
				item -> new POSRegisteryCurrecyLine((DTONamaRegisterCurrencyLine) item)));

		getPaymentMethods().clear();
		// Each payment method line is built from its DTO line together with the whole register
		// DTO.
		getPaymentMethods().addAll(CollectionsUtility.convert(dtoRegistry.getPaymentMethods(), item -> {
			return new POSRegisteryMethodLine((DTONamaRegisterMethodLine) item, dtoRegistry);
		}));
		getDocsCodingParams().clear();
		getDocsCodingParams().addAll(CollectionsUtility.convert(dtoRegistry.getDocsCodingParams(),
				item -> new POSRegisteryCodingParam((DTOPOSRegisterDocsCodingParam) item)));
		getTableLines().clear();
		getTableLines().addAll(CollectionsUtility.convert(dtoRegistry.getTables(),
				item -> new POSHallTableLine((DTONamaPOSTableLine) item)));
		// Caching must run after currencies, payment methods and table lines are refilled above,
		// because it reads the new lines. preventOthersCurrenciesAndMethodsUsage must follow
		// cacheRegisteryFields, because it blocks every currency and method that is not in the
		// caches just filled.
		if (ObjectChecker.areEqual(POSGeneralSettings.getRegisterCode(), this.getCode())) {
			// cacheTablesAndHalls, called from here, reads getTableLines(), which is refilled
			// above, so the hall and table caches are built from the lines of this update.
			// The currencies cache is rebuilt from this register's lines.
			POSResourcesUtil.currencies.clear();
			cacheRegisteryFields();
			preventOthersCurrenciesAndMethodsUsage();
			POSResourcesUtil.fieldAllowedValues.clear();

		}

		getFavouriteLines().clear();
		getFavouriteLines().addAll(CollectionsUtility.convert(dtoRegistry.getFavouriteItems(),
				item -> new POSRegisteryFavouriteLine((DTOPOSFavouriteItemLine) item)));
		getFixedFavouriteLines().clear();
		getFixedFavouriteLines().addAll(CollectionsUtility.convert(dtoRegistry.getFixedFavouriteItems(),
				item -> new POSRegisteryFixedFavouriteLine((DTONamaPOSFixedFavouriteItemsLine) item)));
		getFavouriteDocs().clear();
		getFavouriteDocs().addAll(CollectionsUtility.convert(dtoRegistry.getFavouriteDocs(),
				item -> new POSRegisteryFavouriteDocLine((DTOPOSFavouriteDocLine) item)));

		setMachineIpAddress(dtoRegistry.getMachineIpAddress());
		setMachinePort(dtoRegistry.getMachinePort());
		setReturnInvoicesWithIn(dtoRegistry.getReturnInvoicesWithIn());
		setInActive(dtoRegistry.getInActive());
		setSubRegisterForCaptainOrder(dtoRegistry.getSubRegisterForCaptainOrder());
		setCallCenterMode(dtoRegistry.getCallCenterMode());
		setReadOnlineOrdersFromCallCenter(dtoRegistry.getReadOnlineOrdersFromCallCenter());
		setFavouriteItemsQuery(dtoRegistry.getFavouriteItemsQuery());

		setUiSettings(fromReference(dtoRegistry.getUiSettings()));
		setUseFavouritesColorCodeAsBG(dtoRegistry.getUseFavouritesColorCodeAsBG());
		// Only for the local register are report definitions cached again and the cached
		// favourites cleared; the favourite lists have just been refilled above.
		if (currentRegister) {
			POSDataReaderUtil.cacheReportDefinitions();
			POSResourcesUtil.clearCachedFavourites();
		}

		setShowFavoritesWithNoNextLevels(dtoRegistry.getShowFavoritesWithNoNextLevels());
		setPosPoleDisplaySpecs(fromReference(dtoRegistry.getPoleDisplaySpecs()));
		// The getter materializes the specs set on the previous line. A display-pole connector is
		// set up only when specs exist and this is the local register.
		if (ObjectChecker.isNotEmptyOrNull(this.getPosPoleDisplaySpecs()) && currentRegister) {
			DisplayPoleConnectorUtil.createDisplayPoleConnectorIfNeeded(this);
		}
		setCustomPriceQuery(dtoRegistry.getCustomPriceQuery());
		setDoNotPrintNormalWithFullForm(dtoRegistry.getDoNotPrintNormalWithFullForm());
		setDocumentsPrintCount(dtoRegistry.getDocumentsPrintCount());
		setMaxFractionDiscountValue(dtoRegistry.getMaxFractionDiscountValue());
		setDeliveryItem(fromReference(dtoRegistry.getDeliveryItem()));
		getTakenElementsPerShiftLines().clear();
		getTakenElementsPerShiftLines().addAll(CollectionsUtility.convert(dtoRegistry.getTakenElementsPerShift(),
				item -> new POSTakenElementsPerShiftLine((DTONamaPOSRegisterShiftTakenElement) item)));
		setRegisterLoginTitle(dtoRegistry.getRegisterLoginTitle());
		// read logo
		DTOLargeData logo = dtoRegistry.getRegisterLogo();
		// A null logo clears the stored blob. Otherwise the file is read through the core web
		// service by its attachment file id and turned into a blob in the given session.
		// dataLength is cast to int, so the size is taken as fitting in an int.
		if (logo == null)
			setLogo(null);
		else {
			ReadAttachmentResult readAttachmentResponse = readAttachment(logo.getAttachmentInfo().getFileId());
			setLogo(POSReportDefinition.createBlobFromDataHanler(readAttachmentResponse.getData(),
					(int) logo.getDataLength(), session));
		}
		setDefaultsTemplate(fromReference(dtoRegistry.getDefaultsTemplate()));
		setDoNotDisplayReturnedLinesWhenSelectingInv(dtoRegistry.getDoNotDisplayReturnedLinesWhenSelectingInv());
		setDoNotValidateRSDFieldsInSalesInvoices(dtoRegistry.getDoNotValidateRSDFieldsInSalesInvoices());
		setDoNotValidateRSDFieldsInSalesReturns(dtoRegistry.getDoNotValidateRSDFieldsInSalesReturns());
		setExtraFilters(POSSavable.staticFromReference(dtoRegistry.getExtraFilters()));
		// The extra filters cache is reset right after the reference changes.
		POSResourcesUtil.resetExtraFilters();
		setCodeDatePartFormat(dtoRegistry.getPosCodeDatePartFormat());

		setAddServiceItemAutomaticallyInInv(dtoRegistry.getAddServiceItemAutomaticallyInInv());
		setAddDeliveryItemWithCustomer(dtoRegistry.getAddDeliveryItemWithCustomer());
		setAddDeliveryItemAutomaticallyInInv(dtoRegistry.getAddDeliveryItemAutomaticallyInInv());
		setRemoveDocsAfter(dtoRegistry.getRemoveDocsFromPOSAfter());

		// Each missing reference becomes a null id; the ternary avoids calling getId on a null
		// reference.
		setShortcuts(ServerStringUtils.strToUUID(dtoRegistry.getShortcuts() == null ? null : dtoRegistry.getShortcuts().getId()));
		setCustomerPhoneCountryCodes(ServerStringUtils.strToUUID(dtoRegistry.getCustomerPhoneCountryCodes() == null ? null : dtoRegistry.getCustomerPhoneCountryCodes().getId()));
		setPaymentMethodsSettings(ServerStringUtils.strToUUID(dtoRegistry.getPaymentMethodsSettings() == null ? null : dtoRegistry.getPaymentMethodsSettings().getId()));
		// These caches are reset because payment method settings, charge items and delivery cost
		// may all have changed earlier in this update.
		POSResourcesUtil.resetPaymentMethodsSettings();
		PosSalesUtil.evictChargeItemsAndDeliveryCostCache();
		setPriceListDefaultPrice(dtoRegistry.getPriceListDefaultPrice());
		setTrackInvoiceRemovedLines(dtoRegistry.getTrackInvoiceRemovedLines());
		setRewardPointConfig(POSSavable.staticFromReference(dtoRegistry.getRewardPointsConfig()));
		getContacts().clear();
		getContacts().addAll(CollectionsUtility.convert(dtoRegistry.getContacts(), item -> new POSRegisterContactInfoLine((DTONamaPOSRegisterContactInfoLine) item)));
		// fetchRefUUID maps a null reference or an empty id to null.
		setRef1UUID(fetchRefUUID(dtoRegistry.getRef1()));
		setRef2UUID(fetchRefUUID(dtoRegistry.getRef2()));
		setRef3UUID(fetchRefUUID(dtoRegistry.getRef3()));
		setRef4UUID(fetchRefUUID(dtoRegistry.getRef4()));
		setRef5UUID(fetchRefUUID(dtoRegistry.getRef5()));
		setDescription1(dtoRegistry.getDescription1());
		getAllowedUsers().clear();
		getAllowedUsers().addAll(CollectionsUtility.convert(dtoRegistry.getAllowedUsers(), item -> new POSRegisteryUserLine((DTONamaPOSRegisterUserLine) item)));
		setAllowCustomerToOverpayByNonCash(dtoRegistry.getAllowCustomerToOverpayByNonCash());
	}

	/**
	 * Adds each currency from this register's lines to the shared currencies cache, skipping those
	 * already present, then adds the main register's currency. After that it rebuilds the payment
	 * methods and the table and hall caches. Exceptions from those last two steps are logged, not
	 * thrown, so the currency cache stays filled and the caller continues.
	 */
	public void cacheRegisteryFields() {
		for (POSRegisteryCurrecyLine currecyLine : getCurrencies()) {
			if (!POSResourcesUtil.currencies.contains(currecyLine.getCurrency()))
				POSResourcesUtil.currencies.add(currecyLine.getCurrency());
		}
		addBasicCurrencyIfNotAdded();

		try {
			cachePaymentMethods();
			cacheTablesAndHalls();
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	/**
	 * Returns null for null properties and an empty string when there are no entries. Otherwise
	 * Properties.store writes a first comment line holding the write time; it is removed after
	 * line breaks are normalized to \n. For example, a single entry a=1 yields the text a=1. A
	 * failure in store is only logged, and whatever text was written is processed.
	 */
	public static String getPropertyAsString(Properties properties) {
		if (properties == null)
			return null;
		if (properties.isEmpty())
			return "";

		StringWriter writer = new StringWriter();
		try {
			properties.store(writer, null);
		} catch (Exception e) {
			POSLogger.error(e);
		}
		String text = normalizeNewLines(writer.toString());
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the
		// remove below would throw on it.
		List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n")));
		lines.remove(0); // remove comment
		return lines.stream().collect(Collectors.joining("\n"));
	}

	private static String normalizeNewLines(String text) {
		return text.replace("\r\n", "\n").replace("\r", "\n");
	}

	/**
	 * Replaces the shared tables and halls caches with the non-empty table and hall of each line.
	 * A line may add both, one or neither, and repeated entries are kept.
	 */
	private void cacheTablesAndHalls() {
		POSResourcesUtil.tables.clear();
		POSResourcesUtil.tables.addAll(getTableLines().stream()
				.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getPosTable())).map(POSHallTableLine::getPosTable)
				.collect(Collectors.toList()));

		POSResourcesUtil.halls.clear();
		POSResourcesUtil.halls.addAll(getTableLines().stream()
				.filter(l -> ObjectChecker.isNotEmptyOrNull(l.getPosHall())).map(POSHallTableLine::getPosHall)
				.collect(Collectors.toList()));
	}

	/**
	 * The register's own method lines take precedence. Only when it has none are the POS config's
	 * method lines used, each looked up by id. The result goes into the shared methods cache
	 * without duplicates. For example, register lines A, A, B give [A, B], while no lines and a
	 * config holding C give [C].
	 */
	private void cachePaymentMethods() {
		POSResourcesUtil.methods.clear();
		List<POSPaymentMethod> appliedMethods = new ArrayList<>();
		List<POSRegisteryMethodLine> configLines = CollectionsUtility
				.convert(POSResourcesUtil.fetchPOSConfig().getPaymentMethods(),
						item -> new POSRegisteryMethodLine((DTOPOSConfigPayMethodLine) item, null, true));
		if (ObjectChecker.isNotEmptyOrNull(getPaymentMethods()))
			appliedMethods.addAll(
					getPaymentMethods().stream().map(POSRegisteryMethodLine::getPaymentMethod)
							.collect(Collectors.toList()));
		else if (ObjectChecker.isNotEmptyOrNull(configLines))
			appliedMethods.addAll(configLines.stream().map(l -> POSPersister.findByID(POSPaymentMethod.class, l.getPaymentMethod().getId())).collect(Collectors.toList()));
		appliedMethods.forEach(m -> {
			if (!POSResourcesUtil.methods.contains(m))
				POSResourcesUtil.methods.add(m);
		});

	}

	/**
	 * Static: it reads the main register from POSResourcesUtil, not this instance. Once a main
	 * register exists, its currency is in the cache; with none, nothing happens.
	 */
	public static void addBasicCurrencyIfNotAdded() {
		if (POSResourcesUtil.fetchMainRegister() == null)
			return;
		POSCurrency currency = POSPersister.findByID(POSCurrency.class,
				POSResourcesUtil.fetchMainRegister().getCurrencyId());
		if (!POSResourcesUtil.currencies.contains(currency))
			POSResourcesUtil.currencies.add(currency);
	}

	/**
	 * Every stored currency and method is allowed first, then each one missing from the shared
	 * caches is blocked, so the result depends only on the caches at call time. With an empty
	 * cache, every currency or method ends up blocked.
	 */
	public void preventOthersCurrenciesAndMethodsUsage() {
		// currencies
		List<POSCurrency> allCurrencies = POSPersister.listAll(POSCurrency.class);
		for (POSCurrency posCurrency : allCurrencies) {
			posCurrency.allowUsage();
		}
		List<POSCurrency> otherCurrencies = CollectionsUtility.filter(allCurrencies,
				item -> !POSResourcesUtil.currencies.contains((POSCurrency) item));
		for (POSCurrency posCurrency : otherCurrencies) {
			posCurrency.preventItFromUsage();
		}
		// payment methods
		List<POSPaymentMethod> allMethods = POSPersister.listAll(POSPaymentMethod.class);
		for (POSPaymentMethod method : allMethods) {
			method.allowUsage();
		}
		List<POSPaymentMethod> otherPaymentMethods = CollectionsUtility.filter(allMethods,
				item -> !POSResourcesUtil.methods.contains((POSPaymentMethod) item));
		for (POSPaymentMethod method : otherPaymentMethods) {
			method.preventItFromUsage();
		}
	}

	/**
	 * Builds a request for the original attachment of a file owned by a register and sends it
	 * through the core web service client. updateData uses it to fetch the logo.
	 */
	public static ReadAttachmentResult readAttachment(String fileId) {
		ReadAttachmentRequest attachmentRequest = new ReadAttachmentRequest();
		attachmentRequest.setOwnerEntityType("NamaPOSRegister");
		attachmentRequest.setFileId(fileId);
		attachmentRequest.setAttachmentType(AttachmentType.ORIGINAL);
		CoreWS corews = (CoreWS) ServiceUtility.getServiceClient(CoreWS.class);
		return corews.readAttachment(attachmentRequest);
	}

	/**
	 * A non-empty id that is not in UUID form makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	private UUID fetchRefUUID(EntityReferenceData ref) {
		if (ref == null || ObjectChecker.isEmptyOrNull(ref.getId()))
			return null;
		return UUID.fromString(ref.getId());
	}

	public POSLocation getLocation() {
		return location = POSPersister.materialize(POSLocation.class, location);
	}

	public void setLocation(POSLocation location) {
		this.location = location;
	}

	public POSWarehouse getWarehouse() {
		return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
	}

	public void setWarehouse(POSWarehouse warehouse) {
		this.warehouse = warehouse;
	}

	public UUID getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(UUID currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * Loads the currency by the stored id on each call; nothing is cached.
	 */
	public POSCurrency fetchCurrency() {
		return POSPersister.findByID(POSCurrency.class, getCurrencyId());
	}

	/**
	 * The same entity type string that readAttachment sends as the owner type.
	 */
	@Override
	public String calcNamaEntityType() {
		return "NamaPOSRegister";
	}

	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, invoiceClassification);
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getOpenDrawerCmd() {
		return openDrawerCmd;
	}

	public void setOpenDrawerCmd(String openDrawerCmd) {
		this.openDrawerCmd = openDrawerCmd;
	}

	public List<POSRegisteryCurrecyLine> getCurrencies() {
		if (currencies == null) {
			return currencies = new ArrayList<>();
		}
		return currencies;
	}

	public void setCurrencies(List<POSRegisteryCurrecyLine> currencies) {
		this.currencies = currencies;
	}

	public List<POSRegisteryMethodLine> getPaymentMethods() {
		if (paymentMethods == null) {
			return paymentMethods = new ArrayList<>();
		}
		return paymentMethods;
	}

	public void setPaymentMethods(List<POSRegisteryMethodLine> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	/**
	 * Calling size() on each list forces lazy collections to load, and the getters turn null
	 * fields into empty lists. The logo blob is then read fully into a byte-array stream. Any read
	 * failure is rethrown unchecked, so a broken logo fails the whole call.
	 */
	@Override
	public void initializeLists() {
		getCurrencies().size();
		getPaymentMethods().size();
		getDocsCodingParams().size();
		getFavouriteLines().size();
		getFixedFavouriteLines().size();
		getFavouriteDocs().size();
		getTableLines().size();
		getTakenElementsPerShiftLines().size();
		getContacts().size();
		getAllowedUsers().size();

		if (getLogo() != null)
			try (InputStream binaryStream = getLogo().getBinaryStream()) {
				logoStream = new ByteArrayInputStream(IOUtils.toByteArray(binaryStream));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
	}

	public void setFavouriteLines(List<POSRegisteryFavouriteLine> favouriteLines) {
		this.favouriteLines = favouriteLines;
	}

	public List<POSRegisteryFavouriteLine> getFavouriteLines() {
		if (favouriteLines == null) {
			return favouriteLines = new ArrayList<>();
		}
		return favouriteLines;
	}

	public List<POSRegisteryFixedFavouriteLine> getFixedFavouriteLines() {
		if (fixedFavouriteLines == null) {
			return fixedFavouriteLines = new ArrayList<>();
		}
		return fixedFavouriteLines;
	}

	public void setFixedFavouriteLines(List<POSRegisteryFixedFavouriteLine> fixedFavouriteLines) {
		this.fixedFavouriteLines = fixedFavouriteLines;
	}

	/**
	 * For the mappedBy lists, the line owns the relation, so each line's register back-reference
	 * is set here for the foreign key to be written. getId is called on each line only for its
	 * effect; its result is dropped.
	 */
	@Override
	public void assignIds() {
		super.assignIds();
		for (POSRegisteryCurrecyLine line : getCurrencies()) {
			line.getId();
			line.setRegister(this);
		}
		for (POSRegisteryMethodLine line : getPaymentMethods()) {
			line.getId();
			line.setRegister(this);
		}
		for (POSRegisteryCodingParam line : getDocsCodingParams()) {
			line.getId();
			line.setRegister(this);
		}
		for (POSRegisteryFavouriteLine line : getFavouriteLines()) {
			line.getId();
			line.setRegister(this);
		}
		// Fixed favourite lines assign their own ids and get no register back-reference, matching
		// their mapping without mappedBy.
		getFixedFavouriteLines().forEach(l -> l.assignIds());
		for (POSRegisteryFavouriteDocLine line : getFavouriteDocs()) {
			line.getId();
			line.setRegister(this);
		}
		for (POSHallTableLine line : getTableLines()) {
			line.getId();
			line.setRegister(this);
		}
		// Shift lines, contacts and allowed users get no back-reference either, since none of
		// their mappings uses mappedBy.
		for (POSTakenElementsPerShiftLine takenItemsPerShiftLine : getTakenElementsPerShiftLines()) {
			takenItemsPerShiftLine.getId();
		}
		getContacts().forEach(POSRegisterContactInfoLine::getId);
		getAllowedUsers().forEach(POSRegisteryUserLine::getId);
	}

	/**
	 * Scans the shared methods cache, not this register's lines, so the result depends on
	 * cachePaymentMethods having run. It returns the id of the first method flagged as cash, or an
	 * empty string when none is.
	 */
	public String fetchCashMethodId() {
		for (POSPaymentMethod method : POSResourcesUtil.methods) {
			if (ObjectChecker.isTrue(method.getCashMethod()))
				return method.getId().toString();
		}
		return "";
	}

	/**
	 * Runs one bulk update per listed entity type, setting every positive writeFailures counter
	 * back to 0. updateData calls it before writing data out again.
	 */
	public static void resetFailureTimesAction() {
		resetFailureTimes(POSCustomer.class);
		resetFailureTimes(POSSalesInvoice.class);
		resetFailureTimes(POSSalesReturn.class);
		resetFailureTimes(POSSalesReplacement.class);
		resetFailureTimes(POSStockTransferReq.class);
		resetFailureTimes(POSPaymentToRegistery.class);
		resetFailureTimes(POSReceiptFromRegistery.class);
		resetFailureTimes(POSShiftOpen.class);
		resetFailureTimes(POSShiftClose.class);
		resetFailureTimes(POSInventory.class);
		resetFailureTimes(POSInternalMessage.class);
		resetFailureTimes(POSCreditNote.class);
	}

	/**
	 * The class's simple name is used as the entity name in the query, so each listed type must be
	 * a mapped entity with a writeFailures field.
	 */
	private static void resetFailureTimes(Class<? extends POSMasterFile> klass) {
		String oql = "Update " + klass.getSimpleName() + " set writeFailures = 0 where writeFailures > 0";
		POSPersister.execute(oql);
	}

	public List<POSRegisteryCodingParam> getDocsCodingParams() {
		if (docsCodingParams == null) {
			return docsCodingParams = new ArrayList<>();
		}
		return docsCodingParams;
	}

	/**
	 * Among coding params of the given type, none gives null and a single one is returned as is.
	 * With several, the one whose prefix equals POSGeneralSettings.codePrefix() wins, otherwise
	 * the first. For example, two params with prefixes X and Y and a local prefix of Y return the
	 * Y one.
	 */
	public POSRegisteryCodingParam fetchPOSRegisteryCodingParam(String entityType) {
		List<POSRegisteryCodingParam> typeCodes = getDocsCodingParams().stream().filter(
				ObjectChecker.equalsPredicate(entityType, POSRegisteryCodingParam::getType))
				.collect(Collectors.toList());
		if (ObjectChecker.isEmptyOrNull(typeCodes))
			return null;
		if (typeCodes.size() == 1)
			return typeCodes.get(0);
		return typeCodes.stream()
				.filter(ObjectChecker.equalsPredicate(POSGeneralSettings.codePrefix(), POSRegisteryCodingParam::getPerfix))
				.findFirst().orElse(typeCodes.get(0));
	}

	public UUID getItemBarcodeParserId() {
		return itemBarcodeParserId;
	}

	public void setItemBarcodeParserId(UUID itemBarcodeParserId) {
		this.itemBarcodeParserId = itemBarcodeParserId;
	}


	/**
	 * Clears the cached defaults template, then refreshes the pgwMethods cache when this is the
	 * main register.
	 */
	@Override
	public void postCommitAction(Session session) {
		POSResourcesUtil.defaultsTemplate = null;
		cachePgwMethods(this);
	}

	/**
	 * Does nothing unless the given register has the main register's id. The register's own
	 * terminal is used, else the config's terminal looked up by id. With no terminal the cache
	 * becomes empty; with a method group that has details, it holds those methods not hidden in
	 * the payment dialog. A terminal without a group or details leaves the cache unchanged.
	 */
	public static void cachePgwMethods(POSRegistery registery) {
		POSRegistery currentRegister = POSResourcesUtil.fetchMainRegister();
		if (currentRegister == null)
			return;
		if (ObjectChecker.areNotEqual(currentRegister.getId(), registery.getId()))
			return;
		// pgw methods
		PosPaymentTerminal registerTerminal = registery.getPaymentTerminal();
		if (registerTerminal == null && POSResourcesUtil.fetchPOSConfig().getPaymentTerminal() != null)
			registerTerminal = POSPersister.findByID(PosPaymentTerminal.class, UUID.fromString(POSResourcesUtil.fetchPOSConfig().getPaymentTerminal().getId()));
		if (registerTerminal == null)
			POSResourcesUtil.pgwMethods = new ArrayList<>();
		else if (ObjectChecker.isNotEmptyOrNull(registerTerminal.getMethodGroup()) && ObjectChecker.isNotEmptyOrNull(registerTerminal.getMethodGroup().getDetails()))
			POSResourcesUtil.pgwMethods = registerTerminal.getMethodGroup().getDetails().stream().map(PosMethodGroupLine::getPaymentMethod).filter(pm -> ObjectChecker.isFalseOrNull(pm.getHideInPaymentDialog())).collect(Collectors.toList());
	}

	/**
	 * The register cache and phone country codes are dropped after any register commits. Only when
	 * the code is the local register code is the register fetched again with true and its config
	 * fields cached.
	 */
	@Override
	public void afterCommitSuccessfully() {
		POSResourcesUtil.clearRegisteryCache();
		POSCustomerPhoneUtil.resetCountryCodes();

		if (ObjectChecker.areNotEqual(POSGeneralSettings.getRegisterCode(), this.getCode()))
			return;
		POSResourcesUtil.fetchRegister(true);
		POSResourcesUtil.cacheRegisterConfigFields();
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

	public PosPaymentTerminal getPaymentTerminal() {
		return paymentTerminal = POSPersister.materialize(PosPaymentTerminal.class, paymentTerminal);
	}

	public void setPaymentTerminal(PosPaymentTerminal paymentTerminal) {
		this.paymentTerminal = paymentTerminal;
	}


	/**
	 * Falls back from the register's own logo to the branch's logo, then the legal entity's; the
	 * first non-null stream is returned.
	 */
	public InputStream fetchLogo() {
		InputStream logoStream = fetchLogoFor(POSRegistery.class, getId());
		if (logoStream == null)
			logoStream = fetchLogoFor(POSBranch.class, getGenericDims().getBranch().getId());
		if (logoStream == null)
			logoStream = fetchLogoFor(POSLegalEntity.class, getGenericDims().getLegalEntity().getId());
		return logoStream;
	}

	/**
	 * Returns null for an empty id or when no entity is found. Otherwise it returns whatever the
	 * container's fetchLogoStream gives, which may itself be null.
	 */
	public <T extends IPOSHasLogo & POSSavable> InputStream fetchLogoFor(Class<T> forClass, UUID logoContainerID) {
		if (ObjectChecker.isEmptyOrNull(logoContainerID))
			return null;
		IPOSHasLogo logoContainer = (IPOSHasLogo) POSPersister.findByID(forClass, logoContainerID);
		return logoContainer == null ? null : logoContainer.fetchLogoStream();
	}

	/**
	 * Picks the dimension by the class's simple name. Any name not listed, POSLegalEntity
	 * included, uses the legal entity dimension. It returns null when that dimension or its id is
	 * empty, and otherwise loads an entity of the given class by that id.
	 */
	public POSSavable fetchDim(Class klass) {

		POSDimInfo dim = getGenericDims().getLegalEntity();
		switch (klass.getSimpleName()) {
		case "POSSector":
			dim = getGenericDims().getSector();
			break;
		case "POSBranch":
			dim = getGenericDims().getBranch();
			break;
		case "POSDepartment":
			dim = getGenericDims().getDepartment();
			break;
		case "POSAnalysisset":
			dim = getGenericDims().getAnalysisSet();
			break;
		}

		if (ObjectChecker.isEmptyOrNull(dim))
			return null;
		UUID dimId = dim.getId();
		if (ObjectChecker.isEmptyOrNull(dimId))
			return null;
		return POSPersister.findByID(klass, dimId);
	}

	/**
	 * Relies on fetchDim's default dimension, since POSLegalEntity has no case of its own there.
	 */
	public POSLegalEntity fetchLegalEntity() {
		return (POSLegalEntity) fetchDim(POSLegalEntity.class);

	}

	public Integer getReturnInvoicesWithIn() {
		return returnInvoicesWithIn;
	}

	public void setReturnInvoicesWithIn(Integer returnInvoicesWithIn) {
		this.returnInvoicesWithIn = returnInvoicesWithIn;
	}

	/**
	 * True when a non-zero machine port is set; the IP address is not checked.
	 */
	public boolean hasSpringBootProps() {
		return ObjectChecker.isNotEmptyOrZero(getMachinePort());
	}

	public UUID getPosItemQtyUpdateConfigId() {
		return posItemQtyUpdateConfigId;
	}

	public void setPosItemQtyUpdateConfigId(UUID posItemQtyUpdateConfigId) {
		this.posItemQtyUpdateConfigId = posItemQtyUpdateConfigId;
	}

	/**
	 * Built from the legal entity on first call and then reused for the life of this object, even
	 * if the dims change later.
	 */
	public EntityReferenceData fetchLegalEntityRef() {
		if (legalEntityRef == null) {
			legalEntityRef = fetchLegalEntity().toEntityReferenceData();
		}
		return legalEntityRef;
	}

	/**
	 * Order of preference: the register's own login title, then the legal entity's name in the
	 * current language, then a fixed default string.
	 */
	public String fetchRegisterLoginTitle() {
		if (ObjectChecker.isNotEmptyOrNull(getRegisterLoginTitle()))
			return getRegisterLoginTitle();
		if (fetchLegalEntity() != null)
			return fetchLegalEntity().nameByLanguage();
		return "Alrito";
	}

	/**
	 * Returns the cached list when it is non-empty. With no contacts it returns a new empty list
	 * that is not stored. Because only emptiness is checked, a query that finds no rows is run
	 * again on the next call.
	 */
	public List<String> fetchContactsAddresses() {
		if (ObjectChecker.isNotEmptyOrNull(contactsAddresses))
			return contactsAddresses;
		if (ObjectChecker.isEmptyOrNull(getContacts()))
			return new ArrayList<>();
		// Each contact's register id is written as a 0x-prefixed hex literal of its UUID (the dashes
		// dropped), so it can be used in the IN list below.
		String registers = getContacts().stream().map(l -> "0x" + ServerStringUtils.toUUIDStr(l.getRegisterId()).replace("-", "")).collect(Collectors.joining(","));
		// Each row holds the machine address and port in that order. Both are joined as text with
		// a colon, so a null port appears as host:null.
		List<Object[]> registersInfo = POSPersister.executeSelect("SELECT MachineIpAddress,MachinePort FROM POSRegistery ", " id in (" + registers + ")", new HashMap<>());
		for (Object[] objects : registersInfo) {
			contactsAddresses.add(objects[0] + ":" + objects[1]);
		}
		return contactsAddresses;
	}

}

/*
 * Keeps a sales document's header, lines and payments in step while a cashier scans, edits,
 * discounts and pays. A scanned text passes through addItemToTableSpeceificIndex and parseBarcode
 * into addSalesLine. That method builds a new line or adds to a matching one, and prices it in
 * calcUnitPriceAndFreeLines from a price cache or a price request. Free lines are tied back to
 * their source through masterRowId. updateLineValues and updateLineAndTotalMoney then roll line
 * money into the header totals and the screen. Transient state such as invoiceMoney,
 * lastModifiedLine, the repricing map and the free-item flags lives only while the document is
 * being edited. postCommitAction applies financial effects at most once per instance, until
 * allowPostCommitActionRerun clears its guard.
 */
package com.alrito.pos.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.AbsPOSSalesTableLine;
import com.alrito.pos.domain.details.PosTableLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.util.PosSalesUtil;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javafx.beans.property.SimpleDoubleProperty;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.contracts.common.dtos.ListOfGenericValues;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.enums.YesNoInheritedPolicy;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.details.POSSalesInvoiceRemovedLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import javafx.application.Platform;
import com.alrito.common.utilities.MoneyEffectType;
import com.alrito.common.utilities.NaMaProfiler;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.PosAdditionalItemsDialog;
import com.alrito.pos.domain.details.POSDepreciationReasonDiscLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTakingDetailsDoc;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceReq;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqType;
import com.alrito.pos.util.POSMediaUtil;
import com.alrito.pos.util.POSPurchasePriceUtil;
import com.alrito.pos.util.POSSalesHeaderDiscountResp;
import com.alrito.pos.util.POSSalesPriceUtil;
import java.math.RoundingMode;
import java.util.stream.IntStream;
import static com.alrito.common.utilities.NaMaMath.calcPercentageValue;
import static com.alrito.common.utilities.NaMaMath.round;
import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.areEqual;
import static com.alrito.common.utilities.ObjectChecker.equalsPredicate;
import static com.alrito.common.utilities.ObjectChecker.isAnyEqualToFirst;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isAnyNotEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isEmptyOrZero;
import static com.alrito.common.utilities.ObjectChecker.isFalse;
import static com.alrito.common.utilities.ObjectChecker.isFalseOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isNotNegative;
import static com.alrito.common.utilities.ObjectChecker.isTrue;
import static com.alrito.common.utilities.ObjectChecker.toStringOrEmpty;
import static com.alrito.common.utilities.ObjectChecker.toZeroIfNull;
import static com.alrito.pos.util.POSMoneyUtils.getPercentageScale;
import com.alrito.common.Pair;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.modules.namapos.enums.POSLineCollectionMethod;
import com.alrito.pos.application.POSFreeItemsGroupDialog;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceRes;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import java.util.function.BiConsumer;
import javafx.collections.ObservableList;
import static com.alrito.common.utilities.ObjectChecker.areAllEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.areNotEqual;
import static com.alrito.common.utilities.ObjectChecker.getFirstNotNullObj;
import static com.alrito.common.utilities.ObjectChecker.isNotEmptyOrZero;
import static com.alrito.common.utils.ServerStringUtils.strToUUID;
import static com.alrito.pos.application.POSResourcesUtil.fetchMainRegister;
import static com.alrito.pos.application.POSResourcesUtil.fetchPOSConfig;
import static com.alrito.pos.application.POSResourcesUtil.fillSalesManInDetails;
import static jakarta.persistence.FetchType.LAZY;
import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;
import static java.util.Arrays.asList;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.details.POSLegalEntityTax;
import com.alrito.pos.domain.entities.POSItemCodeType;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.entities.PosRevisionFile;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSGeneralSettings;
import java.time.LocalDate;
import java.util.Objects;
import com.alrito.modules.namapos.enums.PosServiceItemCalcType;
import com.alrito.modules.namapos.enums.WarehouseIssueMethod;
import com.alrito.pos.domain.details.IPosHasCosts;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.PosDeliveryCost;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.util.POSPricesCachingUtil;
import java.util.Set;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.supplychain.enums.FreeGroupPolicy;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.domain.details.POSServiceChargeLine;
import com.alrito.pos.domain.details.POSSpecialItemLine;
import com.alrito.pos.domain.details.PosMinChargeLine;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosMinCharge;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.util.POSFinancialUtil;
import com.alrito.pos.util.TableCellCreatorUtil;
import java.util.HashSet;
import org.hibernate.Session;
import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.MultiKeyHash;
import com.alrito.common.utils.ItemBarCodeParser.GS1DataMatrixParser;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.common.utils.ItemBarCodeParser.CommonItemBarcodeParser;
import com.alrito.common.utils.ItemBarCodeParser.CommonReferencePropertyValueParser;
import com.alrito.common.utils.ItemBarCodeParser.DTOCommonItemBarcodePart;
import com.alrito.common.utils.ItemBarCodeParser.DTOCommonItemBarcodeSpecs;
import com.alrito.modules.namapos.enums.PosReqFieldRelationWithRef;
import com.alrito.pos.application.PaymentDialogHelper;
import com.alrito.pos.domain.details.AbsPOSItemBarcodePart;
import com.alrito.pos.domain.entities.POSItemBarcodeParser;
import com.alrito.pos.domain.entities.POSItemBarcodeSpecs;
import com.alrito.pos.domain.entities.PosCancelReservation;
import com.alrito.pos.util.POSEntityUtil;
import java.util.stream.Stream;

/**
 * Base mapping shared by sales documents; as a mapped superclass its fields become columns of each
 * concrete subclass's table, and there is no table of its own.
 *
 * Shared base for POS sales documents. It holds the header fields and the money recalculation, and
 * gives line duplication and deletion. Subclasses supply the lines and payments through
 * fetchDetails and fetchPayments.
 *
 * Abstract base for POS sales documents. As a JPA mapped superclass, its persistent fields are
 * stored in each subclass's own table.
 *
 * Base for POS sales documents. It holds the rules that decide which delivery cost, minimum charge
 * and service charge lines apply, and how lines are repriced and discounted. It also applies the
 * financial effects once after a commit.
 */
@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	/**
	 * Written by fetchTotal as the plain sum of line total prices; like every money column here it
	 * keeps 20 digits with 10 after the point.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal lineTotalsBeforeDiscs;

	/**
	 * Sum of the lines' total prices, rebuilt from zero by updateTotalPrice each time it is
	 * called.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal totalPrice;

	/**
	 * Header discount percentage; updateLineValues uses it before discountValue when it is
	 * non-zero, and stores it back rounded to the percentage scale.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal discountPercent;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountValue;

	/**
	 * Rounded sum of the line nets from updateLineValues, which updateLineAndTotalMoney then
	 * reduces by discount2Value.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal netPrice;

	/**
	 * Copied from the customer by updateCustomer and cleared together with it.
	 */
	private String customerCode;
	private String customerName;
	private String address;

	/**
	 * Held documents are skipped by postCommitAction and count as unpaid in
	 * isPaidPersistedInvoice.
	 */
	private Boolean hold = false;
	/**
	 * Changed through setSent, which can log a trace the first time it turns true.
	 */
	private Boolean sent = false;
	/**
	 * Set only in the stored copy written by savePendingServerConfirmationCopy; the in-memory
	 * document resets it straight after that save.
	 */
	private Boolean pendingServerConfirmation = false;
	/**
	 * Transient, so the value is never stored and is false again on every load.
	 *
	 * Transient, so it is not persisted and reads false again after reload.
	 */
	@Transient
	private Boolean rejectedByServer = false;

	/**
	 * Filled together with shiftId by updateShiftData, and copied onto every payment line by
	 * assignIds.
	 */
	private String shiftCode;

	@Column(length = 16)
	private UUID shiftId;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation location;

	/**
	 * Date-only value used for the currency rate lookup, the tax configuration and the date
	 * windows of delivery, minimum and service charge settings.
	 */
	@Temporal(TemporalType.DATE)
	private Date valueDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee salesMan;

	/**
	 * Cash handed over; assignIds counts paidCash minus change toward totalPaid when paidCash is
	 * non-zero.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal paidCash;

	@Column(precision = 20, scale = 10)
	private BigDecimal change;

	/**
	 * Rebuilt by assignIds from the payment lines plus cash minus change.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal totalPaid;

	/**
	 * Single header table; calcTables adds it to the tables of the table lines when it is not
	 * already among them.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSTable table;

	private Date holdTime;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification posInvoiceClassification;

	@ManyToOne(fetch = FetchType.LAZY)
	private PosDocCategory docCategory;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier1 priceClassifier1;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier2 priceClassifier2;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier3 priceClassifier3;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier4 priceClassifier4;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceClassifier5 priceClassifier5;

	/**
	 * Working money object for recalculation; updateMoney builds a fresh one, and updateLineValues
	 * builds it on first use.
	 */
	@Transient
	private DTOInvoiceMoney invoiceMoney;

	/**
	 * Register that the document belongs to; shouldApplyFinancialEffects compares it with the main
	 * register, and register() looks it up.
	 */
	@Column(length = 16)
	private UUID registerId;

	/**
	 * Fixed amount that updateLineAndTotalMoney subtracts from netPrice after the line totals are
	 * rolled up.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal discount2Value;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSUser currentUser;

	@Transient
	private Boolean fromRemoteRegister = false;

	/**
	 * Guards postCommitAction so a later commit of the same instance does not apply financial
	 * effects again.
	 */
	@Transient
	private Boolean postCommitActionsApplied = false;

	@Temporal(TemporalType.TIME)
	private Date valueTime;

	@Column(precision = 20, scale = 10)
	private BigDecimal currencyRate;

	private UUID subsidiaryID;

	private String subsidiaryType;

	private String subsidiaryNamaType;

	private String subsidiaryCode;

	/**
	 * Set by addSalesLine and calcUnitPriceAndFreeLines to the line most recently added or priced.
	 */
	@Transient
	@JsonIgnore
	private AbsPOSSalesLine lastModifiedLine;

	/**
	 * Set by deleteSalesLine to the line it removed.
	 */
	@Transient
	@JsonIgnore
	private AbsPOSSalesLine lastDeletedLine;

	private String attach1FilePath;
	private String attach2FilePath;
	private String attach3FilePath;
	private String attach4FilePath;
	private String attach5FilePath;

	/**
	 * tax1Total and tax2Total are copies of the invoiceMoney tax totals, rounded to the currency's
	 * fraction places by updateLineValues.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal tax1Total;

	@Column(precision = 20, scale = 10)
	private BigDecimal tax2Total;

	/**
	 * afterDiscount1 to 8 and discount1Total to 8 mirror the matching invoiceMoney totals, each
	 * rounded to the currency's fraction places by updateLineValues.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount1;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount2;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount3;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount4;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount5;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount6;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount7;
	@Column(precision = 20, scale = 10)
	private BigDecimal afterDiscount8;

	@Column(precision = 20, scale = 10)
	private BigDecimal discount1Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount2Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount3Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount4Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount5Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount6Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount7Total;
	@Column(precision = 20, scale = 10)
	private BigDecimal discount8Total;
	@ManyToOne(fetch = FetchType.LAZY)
	private PosAddressRegion addressRegion;
	private String customerTaxRegNo;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee driver;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSOrderReservation reservation;
	/**
	 * isPaidPersistedInvoice treats a document whose payment is delayed as unpaid.
	 */
	private Boolean paymentDelayed = false;

	@Temporal(TemporalType.DATE)
	private Date deliveryDate;
	private String strDeliveryTime;

	/**
	 * Bound display total; when a screen is passed it is set to the net price rounded to display
	 * places, or 0.0 when the net is zero or there are no lines.
	 */
	@Transient
	@JsonIgnore
	public SimpleDoubleProperty totalProperty = new SimpleDoubleProperty();

	/**
	 * Static maps, so one instance is shared by every sales document.
	 *
	 * Maps discount numbers 1 to 8 to the matching line discount getter.
	 *
	 * Maps a discount number to the function that returns that line's discount object. It is
	 * static, so it is shared by all instances.
	 */
	private static final Map<Integer, Function<AbsPOSSalesLine, POSDiscountTax>> DISCOUNTS = new HashMap<>();
	/**
	 * Static map from a calc-type name to the line amount it sums; it is filled on the first call
	 * of the method of the same name and then shared by every document.
	 */
	private static final Map<String, Function<AbsPOSSalesLine, BigDecimal>> serviceChargeCalcFrom = new HashMap<>();

	/**
	 * When non-zero, calculateDeliveryCost returns it as it is and skips the delivery cost
	 * settings.
	 */
	@Transient
	private BigDecimal customDeliveryCost;

	// Only set while updateSalesPrices is repricing the lines
	@Transient
	@JsonIgnore
	private Map<UUID, POSMasterFile<?>> applyOnItemsSharedByAllLinesWhileRepricing;

	/**
	 * Per-instance map handed out through its getter for PosSalesUtil; nothing in this class reads
	 * it.
	 */
	@Transient
	@JsonIgnore
	private Map<UUID, List<PosSalesUtil.FreeItemEntitlement>> cachedFreeItemEntitlements = new HashMap<>();

	/**
	 * Exposed only through its getter and setter; nothing in this class reads it.
	 */
	@Transient
	@JsonIgnore
	private boolean suppressFreeItemReconciliation;

	/**
	 * True only while calcUnitPriceAndFreeLinesAfterQtyEdit runs, so code reached from that call
	 * can tell a quantity edit by the user from other repricing.
	 */
	@Transient
	@JsonIgnore
	private boolean lineQtyBeingEditedByUser;

	/**
	 * Field ids shared by every document kind; SalesDocCommonFieldIds below starts with them.
	 */
	public static final List<String> allDocsCommonFields = Arrays.asList(new String[]{"details", "subsidiary",
			"attach1", "attach2", "attach3", "attach4", "attach5"});

	/**
	 * Joins the shared ids with the sales header field ids into one public list.
	 */
	public static final List<String> SalesDocCommonFieldIds = CollectionsUtility.join(new List[]{AbsPOSSales.allDocsCommonFields,
			Arrays.asList(new String[]{"totalPrice", "discountP", "discountV", "customer", "currency", "currencyRate",
					"warehouse", "location", "code", "salesMan", "driver", "addressRegion", "table", "docCategory",
					"priceClassifier1", "priceClassifier2", "priceClassifier3", "priceClassifier4", "priceClassifier5",
					"discount2Val", "customerAddress", "n1", "n2", "n3", "n4", "n5", "date1", "date2", "date3", "date4",
					"date5", "description1", "description2", "description3", "description4", "description5", "deliveryDate",
					"deliveryTime", "posInvoiceClassification", "netPrice", "beforeDiscsTaxs"})});

	/**
	 * Filled once by namaFieldsWithPosValues and returned as it is on later calls.
	 */
	@Transient
	private Map<String, Supplier<Object>> fieldsValues = new HashMap<>();

	/**
	 * Maps each table line to its table, drops empty ones and duplicates, and joins the codes with
	 * " , "; with the base fetchTables this gives an empty string.
	 */
	public String getTablesCodes() {
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(POSTable::getCode).collect(Collectors.joining(" , "));
	}

	/**
	 * Same as the codes, but joins the table ids written as UUID strings.
	 */
	public String getTablesIDs() {
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(t -> ServerStringUtils.toUUIDStr(t.getId())).collect(Collectors.joining(" , "));
	}

	/**
	 * Discards the value; the codes are always derived from the table lines.
	 */
	public void setTablesCodes(String codes) {

	}

	public String getTablesNames() {
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(POSTable::nameByLanguage).collect(Collectors.joining(" , "));
	}

	public void setTablesNames(String tablesNames) {

	}

	/**
	 * Returns early when createTableLine gives null, as the base does. Each PosTableLine otherwise
	 * becomes a new line with ids assigned, this document as owner and its table looked up by id.
	 * The whole list then goes to updateTableLines.
	 */
	public void updateTables(List<PosTableLine> lines) {
		if (createTableLine() == null) {
			return;
		}
		List lineList = new ArrayList<>();
		lines.stream().forEach(l -> {
			AbsPOSSalesTableLine invoiceTableLine = createTableLine();
			invoiceTableLine.assignIds();
			invoiceTableLine.updateInvoice(this);
			invoiceTableLine.setPosTable(POSPersister.findByID(POSTable.class, l.getTableID()));
			lineList.add(invoiceTableLine);
		});
		updateTableLines(lineList);
	}

	/**
	 * Does nothing here; a subclass that keeps table lines replaces its list in this method.
	 */
	public <T extends AbsPOSSalesTableLine> void updateTableLines(List<T> tableLines) {

	}

	public <T extends AbsPOSSalesTableLine> T createTableLine() {
		return null;
	}

	/**
	 * The base returns a new empty list on each call, so anything added to it is lost.
	 */
	public <T extends AbsPOSSalesTableLine> List<T> fetchTables() {
		return new ArrayList<>();
	}

	@Override
	public String getSubsidiaryNamaType() {
		return subsidiaryNamaType;
	}

	public void setSubsidiaryNamaType(String subsidiaryNamaType) {
		this.subsidiaryNamaType = subsidiaryNamaType;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getStrDeliveryTime() {
		return strDeliveryTime;
	}

	public void setStrDeliveryTime(String strDeliveryTime) {
		this.strDeliveryTime = strDeliveryTime;
	}

	/**
	 * Replaces a null value with false and stores it, so callers never receive null.
	 */
	public Boolean getPaymentDelayed() {
		if (paymentDelayed == null) {
			paymentDelayed = false;
		}
		return paymentDelayed;
	}

	public void setPaymentDelayed(Boolean paymentDelayed) {
		this.paymentDelayed = paymentDelayed;
	}

	public POSOrderReservation getReservation() {
		// Stores what POSPersister.materialize returns back into the field, so later calls reuse
		// it; the other reference getters follow the same pattern.
		return reservation = POSPersister.materialize(POSOrderReservation.class, reservation);
	}

	public void setReservation(POSOrderReservation reservation) {
		this.reservation = reservation;
	}

	public POSEmployee getDriver() {
		return driver = POSPersister.materialize(POSEmployee.class, driver);
	}

	public void setDriver(POSEmployee driver) {
		this.driver = driver;
	}

	public PosAddressRegion getAddressRegion() {
		return addressRegion = POSPersister.materialize(PosAddressRegion.class, addressRegion);
	}

	public void setAddressRegion(PosAddressRegion addressRegion) {
		this.addressRegion = addressRegion;
	}

	public String getCustomerTaxRegNo() {
		return customerTaxRegNo;
	}

	public void setCustomerTaxRegNo(String customerTaxRegNo) {
		this.customerTaxRegNo = customerTaxRegNo;
	}

	public BigDecimal getTax1Total() {
		return tax1Total;
	}

	public void setTax1Total(BigDecimal tax1Total) {
		this.tax1Total = tax1Total;
	}

	public BigDecimal getTax2Total() {
		return tax2Total;
	}

	public void setTax2Total(BigDecimal tax2Total) {
		this.tax2Total = tax2Total;
	}

	public BigDecimal getAfterDiscount1() {
		return afterDiscount1;
	}

	public void setAfterDiscount1(BigDecimal afterDiscount1) {
		this.afterDiscount1 = afterDiscount1;
	}

	public BigDecimal getAfterDiscount2() {
		return afterDiscount2;
	}

	public void setAfterDiscount2(BigDecimal afterDiscount2) {
		this.afterDiscount2 = afterDiscount2;
	}

	public BigDecimal getAfterDiscount3() {
		return afterDiscount3;
	}

	public void setAfterDiscount3(BigDecimal afterDiscount3) {
		this.afterDiscount3 = afterDiscount3;
	}

	public BigDecimal getAfterDiscount4() {
		return afterDiscount4;
	}

	public void setAfterDiscount4(BigDecimal afterDiscount4) {
		this.afterDiscount4 = afterDiscount4;
	}

	public BigDecimal getAfterDiscount5() {
		return afterDiscount5;
	}

	public void setAfterDiscount5(BigDecimal afterDiscount5) {
		this.afterDiscount5 = afterDiscount5;
	}

	public BigDecimal getAfterDiscount6() {
		return afterDiscount6;
	}

	public void setAfterDiscount6(BigDecimal afterDiscount6) {
		this.afterDiscount6 = afterDiscount6;
	}

	public BigDecimal getAfterDiscount7() {
		return afterDiscount7;
	}

	public void setAfterDiscount7(BigDecimal afterDiscount7) {
		this.afterDiscount7 = afterDiscount7;
	}

	public BigDecimal getAfterDiscount8() {
		return afterDiscount8;
	}

	public void setAfterDiscount8(BigDecimal afterDiscount8) {
		this.afterDiscount8 = afterDiscount8;
	}

	public BigDecimal getDiscount1Total() {
		return discount1Total;
	}

	public void setDiscount1Total(BigDecimal discount1Total) {
		this.discount1Total = discount1Total;
	}

	public BigDecimal getDiscount2Total() {
		return discount2Total;
	}

	public void setDiscount2Total(BigDecimal discount2Total) {
		this.discount2Total = discount2Total;
	}

	public BigDecimal getDiscount3Total() {
		return discount3Total;
	}

	public void setDiscount3Total(BigDecimal discount3Total) {
		this.discount3Total = discount3Total;
	}

	public BigDecimal getDiscount4Total() {
		return discount4Total;
	}

	public void setDiscount4Total(BigDecimal discount4Total) {
		this.discount4Total = discount4Total;
	}

	public BigDecimal getDiscount5Total() {
		return discount5Total;
	}

	public void setDiscount5Total(BigDecimal discount5Total) {
		this.discount5Total = discount5Total;
	}

	public BigDecimal getDiscount6Total() {
		return discount6Total;
	}

	public void setDiscount6Total(BigDecimal discount6Total) {
		this.discount6Total = discount6Total;
	}

	public BigDecimal getDiscount7Total() {
		return discount7Total;
	}

	public void setDiscount7Total(BigDecimal discount7Total) {
		this.discount7Total = discount7Total;
	}

	public BigDecimal getDiscount8Total() {
		return discount8Total;
	}

	public void setDiscount8Total(BigDecimal discount8Total) {
		this.discount8Total = discount8Total;
	}

	public String getAttach3FilePath() {
		return attach3FilePath;
	}

	public void setAttach3FilePath(String attach3FilePath) {
		this.attach3FilePath = attach3FilePath;
	}

	public String getAttach4FilePath() {
		return attach4FilePath;
	}

	public void setAttach4FilePath(String attach4FilePath) {
		this.attach4FilePath = attach4FilePath;
	}

	public String getAttach5FilePath() {
		return attach5FilePath;
	}

	public void setAttach5FilePath(String attach5FilePath) {
		this.attach5FilePath = attach5FilePath;
	}

	public String getAttach1FilePath() {
		return attach1FilePath;
	}

	public void setAttach1FilePath(String attach1FilePath) {
		this.attach1FilePath = attach1FilePath;
	}

	public String getAttach2FilePath() {
		return attach2FilePath;
	}

	public void setAttach2FilePath(String attach2FilePath) {
		this.attach2FilePath = attach2FilePath;
	}


	@Override
	public UUID getSubsidiaryID() {
		return subsidiaryID;
	}

	public void setSubsidiaryID(UUID subsidiaryID) {
		this.subsidiaryID = subsidiaryID;
	}

	@Override
	public String getSubsidiaryType() {
		return subsidiaryType;
	}

	public void setSubsidiaryType(String subsidiaryType) {
		this.subsidiaryType = subsidiaryType;
	}

	public String getSubsidiaryCode() {
		return subsidiaryCode;
	}

	public void setSubsidiaryCode(String subsidiaryCode) {
		this.subsidiaryCode = subsidiaryCode;
	}

	public BigDecimal getCurrencyRate() {
		return currencyRate;
	}

	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}

	public Date getValueTime() {
		return valueTime;
	}

	public void setValueTime(Date valueTime) {
		this.valueTime = valueTime;
	}

	public Boolean getFromRemoteRegister() {
		return fromRemoteRegister;
	}

	public void setFromRemoteRegister(Boolean fromRemoteRegister) {
		this.fromRemoteRegister = fromRemoteRegister;
	}

	public UUID getRegisterId() {
		return registerId;
	}

	public void setRegisterId(UUID registerId) {
		this.registerId = registerId;
	}

	public POSSalesPriceClassifier2 getPriceClassifier2() {
		return priceClassifier2 = POSPersister.materialize(POSSalesPriceClassifier2.class, priceClassifier2);
	}

	public void setPriceClassifier2(POSSalesPriceClassifier2 priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}

	public POSSalesPriceClassifier3 getPriceClassifier3() {
		return priceClassifier3 = POSPersister.materialize(POSSalesPriceClassifier3.class, priceClassifier3);
	}

	public void setPriceClassifier3(POSSalesPriceClassifier3 priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}

	public POSSalesPriceClassifier4 getPriceClassifier4() {
		return priceClassifier4 = POSPersister.materialize(POSSalesPriceClassifier4.class, priceClassifier4);
	}

	public void setPriceClassifier4(POSSalesPriceClassifier4 priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}

	public POSSalesPriceClassifier5 getPriceClassifier5() {
		return priceClassifier5 = POSPersister.materialize(POSSalesPriceClassifier5.class, priceClassifier5);
	}

	public void setPriceClassifier5(POSSalesPriceClassifier5 priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}

	public POSSalesPriceClassifier1 getPriceClassifier1() {
		return priceClassifier1 = POSPersister.materialize(POSSalesPriceClassifier1.class, priceClassifier1);
	}

	public void setPriceClassifier1(POSSalesPriceClassifier1 priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}

	public POSTable getTable() {
		return table = POSPersister.materialize(POSTable.class, table);
	}

	public PosDocCategory getDocCategory() {
		return docCategory = POSPersister.materialize(PosDocCategory.class, docCategory);
	}

	public void setDocCategory(PosDocCategory docCategory) {
		this.docCategory = docCategory;
	}

	@Override
	public PosDocCategory fetchDocCategory() {
		return getDocCategory();
	}

	public void setTable(POSTable table) {
		this.table = table;
	}

	public POSEmployee getSalesMan() {
		return salesMan = POSPersister.materialize(POSEmployee.class, salesMan);
	}

	public void setSalesMan(POSEmployee salesMan) {
		this.salesMan = salesMan;
	}

	/**
	 * A null total counts as zero; getPaidCash does the same.
	 */
	public BigDecimal getTotalPaid() {
		return ObjectChecker.toZeroIfNull(totalPaid);
	}

	public void setTotalPaid(BigDecimal totalPaid) {
		this.totalPaid = totalPaid;
	}

	public BigDecimal getPaidCash() {
		return ObjectChecker.toZeroIfNull(paidCash);
	}

	public void setPaidCash(BigDecimal paidCash) {
		this.paidCash = paidCash;
	}

	/**
	 * Returns the raw change field, which may be null, unlike getChange, which turns null into
	 * zero.
	 */
	public BigDecimal getRemainingChange() {
		return change;
	}

	public void setRemainingChange(BigDecimal remainingChange) {
		this.change = remainingChange;
	}

	public POSWarehouse getWarehouse() {
		return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
	}

	public void setWarehouse(POSWarehouse warehouse) {
		this.warehouse = warehouse;
	}

	public POSLocation getLocation() {
		return location = POSPersister.materialize(POSLocation.class, location);
	}

	public void setLocation(POSLocation location) {
		this.location = location;
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	/**
	 * Takes the id and code from the register's last open shift; the lookup result is used without
	 * a null check, so an open shift must exist.
	 */
	public void updateShiftData(POSRegistery register) {
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		shiftId = lastOpenShift.getId();
		shiftCode = lastOpenShift.getCode();
	}

	public UUID getShiftId() {
		return shiftId;
	}

	public void setShiftId(UUID shiftId) {
		this.shiftId = shiftId;
	}

	public boolean getHold() {
		return hold;
	}

	public void setHold(boolean hold) {
		this.hold = hold;
	}

	public Boolean getPendingServerConfirmation() {
		return pendingServerConfirmation;
	}

	public void setPendingServerConfirmation(Boolean pendingServerConfirmation) {
		this.pendingServerConfirmation = pendingServerConfirmation;
	}

	/**
	 * Sets the transient flag that writeDocToServerFirstThenPOS checks after writeDocToServerFirst
	 * returns.
	 */
	public void markRejectedByServer() {
		rejectedByServer = true;
	}

	@Override
	public POSCustomer getCustomer() {
		return customer = POSPersister.materialize(POSCustomer.class, customer);
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getDiscountPercent() {
		return discountPercent;
	}

	public POSCurrency getCurrency() {
		return currency = POSPersister.materialize(POSCurrency.class, currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	public void setDiscountPercent(BigDecimal discountPercent) {
		this.discountPercent = discountPercent;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public UUID getId() {
		// Generates an id on first read, so any code that reads the id, such as assignIds, fixes
		// it for good.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	@Override
	public void assignIds() {
		this.getId();
		if (ObjectChecker.isNotEmptyOrNull(fetchDetails())) {
			for (AbsPOSSalesLine l : fetchDetails()) {
				l.getId();
				l.updateInvoice(this);
			}
		}
		BigDecimal totalPaid = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(fetchPayments())) {
			for (AbsPOSPaymentLine l : fetchPayments()) {
				l.getId();
				l.updateInvoice(this);
				// Payments take the document's shift code and currency here, so both must be set
				// before assignIds runs.
				l.setShiftCode(getShiftCode());
				l.setCurrency(this.getCurrency());
				totalPaid = totalPaid.add(l.getValue());
			}
		}
		// Cash counts only when it is non-zero; a null change counts as zero.
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			totalPaid = totalPaid
					.add(ObjectChecker.toZeroIfNull(getPaidCash()).subtract(ObjectChecker.toZeroIfNull(getRemainingChange())));
		}
		this.setTotalPaid(totalPaid);
		// A reservation keeps an existing non-zero reservation amount; otherwise the amount paid
		// becomes the reservation amount.
		if (this instanceof POSOrderReservation) {
			var reservation = (POSOrderReservation) this;
			reservation.setReservationAmount(
					ObjectChecker.getFirstNotEmptyOrZero(reservation.getReservationAmount(), totalPaid));
		}
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Recalculates one line, or every line when line is null, and then rebuilds every header total
	 * from invoiceMoney. The header discount is rebuilt on each call and is always carried as a
	 * percentage.
	 */
	public void updateLineValues(AbsPOSSalesLine line) {
		DTOInvoiceMoney invoiceMoney = getInvoiceMoney();
		if (invoiceMoney == null)
			invoiceMoney = updateMoney();
		// A fresh header discount object drops any value left from the previous pass.
		invoiceMoney.setHeaderDiscount(new DTOMoneyEffectDetails());
		if (ObjectChecker.isNotEmptyOrZero(getDiscountPercent())) {
			invoiceMoney.getHeaderDiscount().setPercentage(getDiscountPercent());
		} else if (ObjectChecker.isNotEmptyOrZero(getDiscountValue())) {
			BigDecimal beforeDiscountValue = POSMoneyUtils.getBeforeHeaderDiscountTotalValue(invoiceMoney);
			invoiceMoney.getHeaderDiscount().setPercentage(
					NaMaMath.calcPercentage(beforeDiscountValue, getDiscountValue(), POSMoneyUtils.percentageScale));
		}

		// Only the given line is recalculated, but the totals below always cover every line.
		List<? extends AbsPOSSalesLine> details = Arrays.asList(line);
		if (line == null)
			details = fetchDetails();

		for (AbsPOSSalesLine salesLine : details) {
			salesLine.updateTotal();
			salesLine.setPrice(null);
		}

		// Total price is summed before applyLinePricesInMoney, so the money pass sees the current
		// line totals.
		updateTotalPrice();
		POSMoneyUtils.applyLinePricesInMoney(new ListOfGenericValues(), details, invoiceMoney, this.valueDate,
				calcNamaEntityType());

		// Header amounts are rounded to the currency's fraction places, or 2 when no currency is
		// set.
		Integer fractionDecimalPlaces = getCurrency() != null ? getCurrency().getFractionDecimalPlaces() : 2;
		// Net comes from all lines, not only the one just recalculated.
		setNetPrice(NaMaMath.round(calcInvoiceNet(fetchDetails()), fractionDecimalPlaces));
		setDiscountPercent(
				NaMaMath.round(invoiceMoney.getHeaderDiscount().getPercentage(), POSMoneyUtils.getPercentageScale()));
		setDiscountValue(NaMaMath.round(invoiceMoney.getHeaderDiscount().getValue(), fractionDecimalPlaces));
		setTax1Total(NaMaMath.round(invoiceMoney.getTax1Total(), fractionDecimalPlaces));
		setTax2Total(NaMaMath.round(invoiceMoney.getTax2Total(), fractionDecimalPlaces));
		setDiscount1Total(NaMaMath.round(invoiceMoney.getDiscount1Total(), fractionDecimalPlaces));
		setDiscount2Total(NaMaMath.round(invoiceMoney.getDiscount2Total(), fractionDecimalPlaces));
		setDiscount3Total(NaMaMath.round(invoiceMoney.getDiscount3Total(), fractionDecimalPlaces));
		setDiscount4Total(NaMaMath.round(invoiceMoney.getDiscount4Total(), fractionDecimalPlaces));
		setDiscount5Total(NaMaMath.round(invoiceMoney.getDiscount5Total(), fractionDecimalPlaces));
		setDiscount6Total(NaMaMath.round(invoiceMoney.getDiscount6Total(), fractionDecimalPlaces));
		setDiscount7Total(NaMaMath.round(invoiceMoney.getDiscount7Total(), fractionDecimalPlaces));
		setDiscount8Total(NaMaMath.round(invoiceMoney.getDiscount8Total(), fractionDecimalPlaces));
		setAfterDiscount1(NaMaMath.round(invoiceMoney.getAfterDiscount1(), fractionDecimalPlaces));
		setAfterDiscount2(NaMaMath.round(invoiceMoney.getAfterDiscount2(), fractionDecimalPlaces));
		setAfterDiscount3(NaMaMath.round(invoiceMoney.getAfterDiscount3(), fractionDecimalPlaces));
		setAfterDiscount4(NaMaMath.round(invoiceMoney.getAfterDiscount4(), fractionDecimalPlaces));
		setAfterDiscount5(NaMaMath.round(invoiceMoney.getAfterDiscount5(), fractionDecimalPlaces));
		setAfterDiscount6(NaMaMath.round(invoiceMoney.getAfterDiscount6(), fractionDecimalPlaces));
		setAfterDiscount7(NaMaMath.round(invoiceMoney.getAfterDiscount7(), fractionDecimalPlaces));
		setAfterDiscount8(NaMaMath.round(invoiceMoney.getAfterDiscount8(), fractionDecimalPlaces));

		// Only the whole-document pass stores the money object back; when it was null, updateMoney
		// has already stored it.
		if (line == null) {
			setInvoiceMoney(invoiceMoney);
		}
	}

	/**
	 * Adds the line net prices, counting null as zero; an empty list gives zero.
	 */
	protected static BigDecimal calcInvoiceNet(List<? extends AbsPOSSalesLine> salesLines) {
		BigDecimal net = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : salesLines) {
			net = net.add(ObjectChecker.toZeroIfNull(line.getNetPrice()));
		}
		return net;
	}

	/**
	 * Recalculates twice. The first pass runs with the accumulators reset and the old discount.
	 * The second runs with the new percentage and a zero value, so updateLineValues takes the
	 * percentage branch.
	 */
	public void applyHeaderDiscountPercent(BigDecimal discountPercent, AbsPosSalesScreen view) {
		getInvoiceMoney().resetAccumualtingValues();
		updateLineAndTotalMoney(view, true);
		setDiscountPercent(discountPercent);
		setDiscountValue(BigDecimal.ZERO);
		updateLineAndTotalMoney(view, true);
	}

	/**
	 * Optionally recalculates all lines, then subtracts discount2Value from the net price and
	 * rounds it to fractionalDecimalPlaces. When a screen is given, it also refreshes the table,
	 * the bound total and the header money fields.
	 */
	public void updateLineAndTotalMoney(AbsPosSalesScreen view, boolean updateTotals) {
		if (updateTotals)
			updateLineValues(null);
		BigDecimal netPrice = NaMaMath.round(getNetPrice().subtract(ObjectChecker.toZeroIfNull(this.getDiscount2Value())),
				POSMoneyUtils.fractionalDecimalPlaces);
		this.setNetPrice(netPrice);
		if (ObjectChecker.isNotEmptyOrNull(view)) {
			// The table is rebuilt through Platform.runLater because JavaFX controls must be
			// changed on the application thread.
			Platform.runLater(() -> {
				view.getSalesTable().getItems().clear();
				view.getSalesTable().getItems().addAll(fetchDetails());
				view.getItemCodeField().requestFocus();
			});
			// The bound total shows zero when the net is zero or the document has no lines,
			// whatever discount2Value did.
			if (ObjectChecker.isEmptyOrZero(netPrice) || ObjectChecker.isEmptyOrNull(fetchDetails())) {
				totalProperty.set(0.0d);
			} else
				totalProperty.set(NaMaMath.round(netPrice, POSMoneyUtils.displayDecimalPlaces).doubleValue());
			view.updateFieldsEvent(
					Arrays.asList("totalPrice", "discountV", "discountP", "beforeDiscsTaxs", "discsTotal", "taxesTotal"),
					this);
		}
	}

	/**
	 * Resets to zero first so repeated calls do not accumulate; null line totals count as zero.
	 */
	public void updateTotalPrice() {
		setTotalPrice(BigDecimal.ZERO);
		for (AbsPOSSalesLine posSalesLine : fetchDetails()) {
			setTotalPrice(getTotalPrice().add(ObjectChecker.toZeroIfNull(posSalesLine.getTotalPrice())));
		}
	}

	/**
	 * Copies a line's quantity, prices, discounts and taxes into a new line at the end; a negative
	 * index or -1 picks the last line. With sameQties the copy keeps a positive quantity.
	 * Otherwise it is negated and its money recalculated, so a line of 3 is copied as -3.
	 */
	@SuppressWarnings("unchecked")
	public void duplicateLine(int lineIndex, boolean sameQties, AbsPosSalesScreen view) {
		// Nothing is duplicated while the sales table is read-only.
		if (!view.getSalesTable().isEditable())
			return;
		if (lineIndex < 0 && fetchDetails().size() <= 0)
			return;
		AbsPOSSalesLine line = null;
		if (!ObjectChecker.isEmptyOrNull(lineIndex) && lineIndex != -1 || fetchDetails().size() <= 0) {
			if (lineIndex < fetchDetails().size())
				line = fetchDetails().get(lineIndex);
		} else
			line = fetchDetails().get(fetchDetails().size() - 1);
		if (line == null)
			return;
		// A new quantity object is built so the copy does not share the source line's quantity.
		POSQuantity qty = new POSQuantity(line.getQty().getValue(),
				ObjectChecker.isNotEmptyOrNull(line.getQty().getUom()) ? line.getQty().getUom().getCode() : "");
		AbsPOSSalesLine newLine = createBasicLine();
		newLine.setCommonValues(qty, line.getUnitPrice(), line.getTotalPrice(), line.getItem(), line.getItemCode(),
				line.getDiscount1(), line.getDiscount2(), line.getTax1(), line.getTax2(), line.getNetPrice(),
				line.getDiscount3(), line.getDiscount4(), line.getDiscount5(), line.getDiscount6(), line.getDiscount7(),
				line.getDiscount8());
		newLine.setRemarks(line.getRemarks());
		newLine.setItemActualCode(line.getItemActualCode());
		newLine.setWarehouseIssueMethod(line.getWarehouseIssueMethod());
		newLine.setCurrency(line.getCurrency());
		newLine.setItemDimensions(line.getItemDimensions());
		// The quantity is made positive first, so a copy of a negative line starts positive before
		// the optional negation.
		newLine.getQty().setValue(newLine.getQty().getValue().abs());
		if (!sameQties) {
			newLine.getQty().setValue(newLine.getQty().getValue().negate());
			updateLineValues(newLine);
		}
		((List<AbsPOSSalesLine>) fetchDetails()).add(newLine);
		view.getSalesTable().getItems().add(newLine);
		// Totals, offers and the temporary document are updated only after the line is in both the
		// document and the table.
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
	}

	/**
	 * Deletes a line after a capability check, then recalculates totals and offers and updates the
	 * entitlement caches, the display pole and the temporary document. An index outside the lines
	 * does nothing.
	 */
	public void deleteSalesLineAction(POSRegistery register, int lineIndex, AbsPosSalesScreen view) {
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		boolean isFreeLine = ObjectChecker.isTrue(fetchDetails().get(lineIndex).getFreeLine());
		// For returns, the capability only matters for free lines that came from an invoice line;
		// any other return line is deleted without it.
		if (this instanceof POSSalesReturn) {
			POSResult result = POSSecurityUtil.checkIfHasCapability(view, this,
					POSSecurityCapability.CanRemoveSalesReturnFreeItems);
			if (((POSSalesReturnLine) fetchDetails().get(lineIndex)).getInvoiceLineId() != null && isFreeLine
					&& result.isFailed())
				return;
		} else {
			if (POSSecurityUtil.checkIfHasCapability(view, this, POSSecurityCapability.CanCancelSalesLine).isFailed())
				return;
		}

		deleteSalesLine(register, lineIndex, view);
		updateTotals(view);
		if (view != null)
			refreshViewAfterAddLine(null, view, null);
		calcDiscountsFromOffers(register, view);
		// Entitlement caches are refreshed only after a non-free line is removed; removing a free
		// line leaves them as they are.
		if (!isFreeLine)
			PosSalesUtil.refreshAllEntitlementCaches(this, register);
		DisplayPoleConnectorUtil.writeDeleteLineMsg(this);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
	}

	/**
	 * Removing a non-free line first removes the free lines whose masterRowId points to it. The
	 * line is then recorded as the last deleted line, and as a removed line when tracking applies.
	 */
	private void deleteSalesLine(POSRegistery register, int lineIndex, AbsPosSalesScreen view) {
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		AbsPOSSalesLine line = fetchDetails().get(lineIndex);
		if (!line.getFreeLine())
			removeRelatedFreeLines(register, line, view);
		fetchDetails().remove(line);
		setLastDeletedLine(line);
		addToRemovedLinesIfNeeded(register, line);
		if (view != null)
			view.getSalesTable().getItems().remove(line);
	}

	/**
	 * Only sales invoices keep removed lines; the line is copied into a new removed-line record
	 * rather than moved.
	 */
	private void addToRemovedLinesIfNeeded(POSRegistery register, AbsPOSSalesLine line) {
		if (!(this instanceof POSSalesInvoice))
			return;
		if (shouldNotTrackRemovedLines(register))
			return;
		POSSalesInvoiceRemovedLine removedLine = new POSSalesInvoiceRemovedLine();
		PosSalesUtil.copySalesLine(line, removedLine, line.fetchSalesDoc());
		((POSSalesInvoice) this).getRemovedLines().add(removedLine);
	}

	/**
	 * The register policy wins: No turns tracking off and Yes turns it on. Any other value falls
	 * back to the POS configuration, where only Yes turns tracking on.
	 */
	private static boolean shouldNotTrackRemovedLines(POSRegistery register) {
		String trackRemovedLines = register.getTrackInvoiceRemovedLines();
		if (ObjectChecker.areEqual(trackRemovedLines, YesNoInheritedPolicy.No))
			return true;
		if (ObjectChecker.areEqual(trackRemovedLines, YesNoInheritedPolicy.Yes))
			return false;
		// otherwise fall back to the POS configuration
		if (ObjectChecker.areEqual(POSResourcesUtil.fetchPOSConfig().getTrackInvoiceRemovedLines(),
				YesNoInheritedPolicy.Yes))
			return false;
		return true;
	}

	/**
	 * Fills the shared map only while it is empty, so later calls cost nothing.
	 */
	private static void fillDISCOUNTSMap() {
		if (ObjectChecker.isNotEmptyOrNull(DISCOUNTS))
			return;
		DISCOUNTS.put(1, AbsPOSSalesLine::getDiscount1);
		DISCOUNTS.put(2, AbsPOSSalesLine::getDiscount2);
		DISCOUNTS.put(3, AbsPOSSalesLine::getDiscount3);
		DISCOUNTS.put(4, AbsPOSSalesLine::getDiscount4);
		DISCOUNTS.put(5, AbsPOSSalesLine::getDiscount5);
		DISCOUNTS.put(6, AbsPOSSalesLine::getDiscount6);
		DISCOUNTS.put(7, AbsPOSSalesLine::getDiscount7);
		DISCOUNTS.put(8, AbsPOSSalesLine::getDiscount8);
	}

	// region Properties and Dependents

	// endregion Properties and Dependents

	// region Services

	public void depreciateLine(int lineIndex, POSDepreciationReason depreciationReason, AbsPosSalesScreen view) {
		// Sets the reason on the line and turns each of its discount percentages into a share of
		// what the earlier discounts left. Nothing happens without a reason, with a read-only
		// table or with an index outside the lines.
		if (depreciationReason == null)
			return;
		if (!view.getSalesTable().isEditable())
			return;
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		AbsPOSSalesLine line = fetchDetails().get(lineIndex);
		if (line == null)
			return;
		line.setDepreciationReason(depreciationReason);
		fillDISCOUNTSMap();
		BigDecimal remainingPercentAfterDiscount = new BigDecimal(100);
		// each discount percent is turned into its share of what is left after the previous discounts
		for (POSDepreciationReasonDiscLine discount : depreciationReason.getDiscounts()) {
			// The discount number is the last character of the reason line's discount identifier
			// and must be a digit from 1 to 8, the only keys in DISCOUNTS.
			POSDiscountTax discountObject = DISCOUNTS.get(Integer.valueOf(discount.getDiscount().substring(discount.getDiscount().length() - 1))).apply(line);
			// Example: reason percentages 10 and 20 give 10 of 100, then 20 * 100 / 90 =
			// 22.2222222222 of the remaining 90, so 10 and 20 of the original price come off, 30
			// in all.
			BigDecimal equivalentPercent = NaMaMath.divide(discount.getPercentage().multiply(new BigDecimal(100)), remainingPercentAfterDiscount, 10);
			remainingPercentAfterDiscount = remainingPercentAfterDiscount.subtract(discount.getPercentage());
			discountObject.setPercentage(equivalentPercent);
		}
		updateLineValues(line);
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
	}

	/**
	 * Applies the same conversion to every non-null line and recalculates each one, then updates
	 * totals and offers once at the end.
	 */
	public void depreciateAll(POSDepreciationReason depreciationReason, AbsPosSalesScreen view) {
		if (depreciationReason == null)
			return;
		if (!view.getSalesTable().isEditable())
			return;
		fillDISCOUNTSMap();
		for (AbsPOSSalesLine line : fetchDetails()) {
			if (line == null)
				continue;
			line.setDepreciationReason(depreciationReason);
			BigDecimal remainingPercentAfterDiscount = new BigDecimal(100);
			for (POSDepreciationReasonDiscLine discount : depreciationReason.getDiscounts()) {
				POSDiscountTax discountObject = DISCOUNTS.get(Integer.valueOf(discount.getDiscount().substring(discount.getDiscount().length() - 1))).apply(line);
				BigDecimal equivalentPercent = NaMaMath.divide(discount.getPercentage().multiply(new BigDecimal(100)), remainingPercentAfterDiscount, 10);
				remainingPercentAfterDiscount = remainingPercentAfterDiscount.subtract(discount.getPercentage());
				discountObject.setPercentage(equivalentPercent);
			}
			updateLineValues(line);
		}
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
	}

	public void calcDiscountsFromOffersConditionally(AbsPosSalesScreen view) {
		// Uses the main register when the caller does not pass one.
		calcDiscountsFromOffersConditionally(POSResourcesUtil.fetchMainRegister(), view);
	}

	public void calcDiscountsFromOffersConditionally(POSRegistery register, AbsPosSalesScreen view) {
		Boolean invDiscountCalculationFromOffers = POSResourcesUtil.fetchSupplyChainConfig().getActivateInvDiscountCalculationFromOffers();
		// When the offer-based header discount is off or unset, only the money is recalculated;
		// otherwise the offer calculation runs.
		if (isFalseOrNull(invDiscountCalculationFromOffers)) {
			updateLineAndTotalMoney(view, true);
		} else
			calcDiscountsFromOffers(register, view);
	}

	/**
	 * Returns the lines whose masterRowId is this line's id, that is the free lines attached to
	 * it.
	 */
	private <T extends AbsPOSSalesLine> List<T> fetchSlaveLines(AbsPOSSalesLine masterLine) {
		return (List) fetchDetails().stream().filter(equalsPredicate(masterLine.getId(), AbsPOSSalesLine::getMasterRowId)).collect(Collectors.toList());
	}

	/**
	 * Asks for a header discount range for the whole document, and applies its minimum when the
	 * document has no header percentage or its percentage lies outside a non-empty range.
	 */
	public void calcDiscountsFromOffers(POSRegistery register, AbsPosSalesScreen view) {
		// The document's own classification is preferred over the one the register calculates.
		POSInvoiceClassification invClassifition = ObjectChecker.<POSInvoiceClassification>getFirstNotNullObj(getPosInvoiceClassification(), POSResourcesUtil.calcInvoiceClassification(register));
		POSItemSalesPriceReq requestHeader = POSSalesPriceUtil.createSalesPriceRequestHeader(new ArrayList<>(),
				fetchPricingDate(), invClassifition, POSSalesPriceReqType.All, currentUser, fetchDetails(),
				toZeroIfNull(getDiscountPercent()).toString(), getTotalPrice(),
				toZeroIfNull(getNetPrice()).toString(), this);
		BigDecimal total = POSMoneyUtils.calculateTotalFor(MoneyEffectType.HeaderDiscount, (List) fetchDetails(), this);

		List<? extends AbsPOSSalesLine> includedLinesInDisc = fetchDetails();
		DTOSupplyChainConfigurations configurations = POSResourcesUtil.fetchSupplyChainConfig();
		// The configuration can leave lines that carry any line discount out of the base amount.
		if (ObjectChecker.isTrue(configurations.getExcludeItemsWithDiscInHeaderDisc())) {
			includedLinesInDisc = fetchDetails().stream().filter(l -> areAllEmptyOrZero(l.getDiscount1().getValue(), l.getDiscount2().getValue(),
					l.getDiscount3().getValue(), l.getDiscount4().getValue(), l.getDiscount5().getValue(),
					l.getDiscount6().getValue(), l.getDiscount7().getValue(),
					l.getDiscount8().getValue())).collect(Collectors.toList());
		}
		// The configuration can also leave out lines that have free lines attached.
		if (ObjectChecker.isTrue(configurations.getExcludeItemsWithFreeItemsInHeaderDisc())) {
			includedLinesInDisc = includedLinesInDisc.stream().filter(l -> fetchSlaveLines(l).size() == 0).collect(Collectors.toList());
		}


		// Adds each line's header discount back to its net, which gives the amount before the
		// header discount; a line with net 90 and header discount 10 counts as 100.
		BigDecimal valueToCalcFrom = includedLinesInDisc.stream()
				.map(o -> o.getNetPrice().add(toZeroIfNull(o.getHeaderDicount().getValue())))
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		POSSalesHeaderDiscountResp discountPercent = POSSalesPriceUtil
				.calculateHeaderDicount(requestHeader, total, valueToCalcFrom);
		// Reads as: no current percentage, or a set minimum or maximum with the current percentage
		// outside that range.
		if (isEmptyOrZero(getDiscountPercent())
				|| isAnyNotEmptyOrZero(discountPercent.getMinDiscountPercent(), discountPercent.getMaxDiscountPercent())
				&& NaMaMath.notBetween(getDiscountPercent(), discountPercent.getMinDiscountPercent(), discountPercent.getMaxDiscountPercent())) {
			setDiscountPercent(round(discountPercent.getMinDiscountPercent(), getPercentageScale()));
			setDiscountValue(calcPercentageValue(total, toZeroIfNull(getDiscountPercent())));
			updateLineAndTotalMoney(view, true);
			// An offer that ignores other offers has them cancelled on the lines after its
			// discount is applied.
			if (isTrue(discountPercent.getIgnoreOtherOffers()))
				POSSalesPriceUtil.cancelOtherOffers(fetchDetails(), this, view);
		}
	}

	public void addItemsList(POSRegistery register, List<POSMasterFile> items, BigDecimal qty, Boolean free, POSOfferOnItemsCountLine offerLine, POSFreeItemGroup freeItemGroup, boolean freeItemsOnInvoiceOffer, boolean freeItemsOnItemCount, AbsPosSalesScreen view) {
		BigDecimal lineQty = qty;
		// For quantities above one, each item gets qty divided by the item count, rounded
		// HALF_DOWN to a whole number, and the last item gets the rest. Example: 5 over 2 items
		// gives 2.50, rounded to 2, and the last item gets 5 - 2 = 3.
		if (qty.compareTo(BigDecimal.ONE) > 0) {
			lineQty = NaMaMath.divide(qty, BigDecimal.valueOf(items.size()), 2).setScale(0, RoundingMode.HALF_DOWN);
		}
		for (POSMasterFile item : items) {
			if (items.indexOf(item) == items.size() - 1) {
				lineQty = qty.subtract(lineQty.multiply(BigDecimal.valueOf(items.size() - 1)));
			}
			// Free items take the split quantity and the group's unit for that item; other items
			// go through addSalesLine with the full qty.
			if (free) {
				addSalesFreeLine(register, (POSItem) item, view.getSalesTable().getItems().size(), lineQty, fetchUnitFor((POSItem) item, freeItemGroup), new POSItemSpecificDimensions(), null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeItemsOnItemCount, view);
			} else {
				addSalesLine(register, item.getCode(), view.getSalesTable().getItems().size(), qty, false, view, new POSResult());
			}
		}
		refreshViewAfterAddLine(items.get(items.size() - 1).getId().toString(), view, null);
	}

	/**
	 * Uses the item's default sales unit unless a free item group is given; then the reloaded
	 * group's first line for that item supplies the unit.
	 */
	public static POSUnit fetchUnitFor(POSItem item, POSFreeItemGroup freeItemGroup) {
		POSUnit unit = item.getDefaultSalesUnit();
		if (freeItemGroup != null) {
			freeItemGroup = POSPersister.findByID(POSFreeItemGroup.class, freeItemGroup.getId());
			unit = freeItemGroup.getDetails().stream().filter(l -> areEqual(l.getItem(), item)).map(l -> l.getQty().getUom()).findFirst().orElse(unit);
		}
		return unit;
	}

	public AbsPOSSalesLine addSalesLine(POSRegistery register, String itemCode, int lineNumber, BigDecimal qty,
										Boolean refreshView, AbsPosSalesScreen view, POSResult result) {
		// Adds through the main path, with the additional items dialog allowed and no unit
		// override.
		return addSalesLine(register, itemCode, lineNumber, qty, refreshView, view, false, null, result);
	}

	/**
	 * Resolves a scanned code to an item and rejects unknown, unsellable or repeated special items
	 * through result. It then builds or adds to a line, prices it, and triggers offers, the
	 * temporary save and the additional items dialog. It returns null on failure, except when the
	 * no-price check fails; then the line is returned with a failed result.
	 */
	public AbsPOSSalesLine addSalesLine(POSRegistery register, String itemCode,
										int lineNumber, BigDecimal qty, Boolean refreshView,
										AbsPosSalesScreen view, Boolean fromAdditionalItemsDialog, POSUnit posUnit, POSResult result) {
		if (view != null)
			view.getItemCodeField().clear();
		if (view != null && !view.getSalesTable().isEditable()) {
			result.failure(POSResourcesUtil.id("canNotEditInSalesGrid"));
			return null;
		}
		NaMaProfiler.get().start("restofwork");
		NaMaProfiler.get().start("afterGetPriceResponse");
		POSItemCode posItemCode = POSPersister.findByCode(POSItemCode.class, itemCode);
		if (isEmptyOrNull(posItemCode)) {
			POSMediaUtil.playItemNotFoundSound();
			result.failure(POSResourcesUtil.id("notExistItem"));
			return null;
		}
		UUID itemId = posItemCode.getItemId();
		POSItem item = POSPersister.findByID(POSItem.class, itemId, true);
		if (isEmptyOrNull(item)) {
			return null;
		}
		// Items not marked sellable are still allowed on stock transfer requests, stock taking,
		// shortfall and scrap documents.
		boolean sellable = isTrue(item.getSellable()) || isAnyEqualToFirst(docType(), POSDocumentType.StockTransferReq, POSDocumentType.StockTakingDetails, POSDocumentType.ShortfallsDoc, POSDocumentType.ScrapDoc);
		if (!sellable) {
			POSMediaUtil.playItemNotFoundSound();
			result.failure("Item {0} is unsellable in POS", toStringOrEmpty(itemCode) + "_" + item.nameByLanguage());
			return null;
		}
		// The service and delivery checks share the same result, so the first failure stops the
		// add.
		if (isRepeatedServiceItem(view, item, result).isFailed())
			return null;
		if (isRepeatedServiceOrDeliveryItem(view, item, result, false).isFailed())
			return null;
		if (isRepeatedMinChargeItem(view, item, result).isFailed())
			return null;
		BigDecimal currentPrice = BigDecimal.ZERO;

		// Stock transfer requests and stock taking details keep the zero price the line is built
		// with.
		boolean pricesMustBeCalculated = !(this instanceof POSStockTransferReq) && !(this instanceof POSStockTakingDetailsDoc);
		AbsPOSSalesLine line = setLineValues(register, lineNumber, qty, item, currentPrice, posItemCode, false, view);
		if (posUnit != null)
			line.getQty().setUom(posUnit);

		if (pricesMustBeCalculated) {
			// A stock receipt takes purchase prices when the configuration asks for the purchase
			// price list; other documents go through sales pricing.
			if (this instanceof POSStockReceipt && POSResourcesUtil.fetchPOSConfig().getUsePurchasePriceListInStockReceipt()) {
				POSPurchasePriceUtil.calcPurchasePrice(this, line);
			} else
				calcUnitPriceAndFreeLines(register, line, false, view);
			// Free lines are exempt from the do-not-add-if-zero rule, since they carry a zero
			// price.
			boolean doNotAddItemIfPriceZero = isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotAddItemIfPriceZero()) && isFalse(line.getFreeLine());
			if (doNotAddItemIfPriceZero && isEmptyOrZero(line.getUnitPrice())) {
				this.fetchDetails().remove(line);
				if (view != null) {
					view.getSalesTable().getItems().remove(line);
				}
				result.failure(POSResourcesUtil.id("Item {0} was not added because its price is zero", item.nameByLanguage()));
				return null;
			}
			// With the no-price setting on and price-list checks not disabled, a zero-priced line
			// without a price-list line stays on the document but is reported as failed, and the
			// steps below are skipped.
			if (isEmptyOrZero(line.getUnitPrice()) && isEmptyOrNull(line.getPriceListLineId())
					&& isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotUseItemWithPriceZero())
					&& isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotCheckItemsWithoutPriceList())) {
				result.failure(POSResourcesUtil.id("item {0} With No Price", item.nameByLanguage()));
				return line;
			}
		}
		if (refreshView && view != null) {
			refreshViewAfterAddLine(item.getId().toString(), view, line.getItemCode());
		}
		calcDiscountsFromOffersConditionally(register, view);
		setLastModifiedLine(line);
		DisplayPoleConnectorUtil.writeAddingLineMsg(this);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
		// The dialog is not opened again for lines added from it, and is never shown without a
		// screen.
		if (view != null && !fromAdditionalItemsDialog) {
			PosItemAdditionalItems additionalItems = POSResourcesUtil.fetchAdditionalItemsForItem(item);
			if (additionalItems != null) {
				boolean hasAdditionalItems = isAnyNotEmptyOrNull(
						additionalItems.getAdditionalItems1(),
						additionalItems.getAdditionalItems2(),
						additionalItems.getAdditionalItems3(),
						additionalItems.getAdditionalItems4(),
						additionalItems.getAdditionalItems5(),
						additionalItems.getAdditionalItems6(),
						additionalItems.getAdditionalItems7(),
						additionalItems.getAdditionalItems8(),
						additionalItems.getAdditionalItems9(),
						additionalItems.getAdditionalItems10());
				// The dialog also opens when the item asks for sizes, colours or revisions that
				// the scanned code did not carry.
				if (hasAdditionalItems
						|| shouldShowPropertyAndNotProvided(posItemCode.getSize(), additionalItems.getShowItemSizes())
						|| shouldShowPropertyAndNotProvided(posItemCode.getColor(), additionalItems.getShowItemColors())
						|| shouldShowPropertyAndNotProvided(posItemCode.getRevision(), additionalItems.getShowItemRevisions())) {
					new PosAdditionalItemsDialog(additionalItems, view, lineNumber, item).showDialog();
				}
			}

		}

		return line;
	}

	/**
	 * True only when the code lacks the property and the item is set to show it.
	 */
	private boolean shouldShowPropertyAndNotProvided(String property, Boolean showProperty) {
		if (isNotEmptyOrNull(property))
			return false;
		return isTrue(showProperty);
	}

	private POSResult isRepeatedServiceItem(AbsPosSalesScreen view, POSItem item, POSResult posResult) {
		return isRepeatedServiceOrDeliveryItem(view, item, posResult, true);
	}

	/**
	 * Fails only when the document already has a line of the special item and the new item is that
	 * same item; the error is shown on the screen's stage.
	 */
	private POSResult isRepeatedServiceOrDeliveryItem(AbsPosSalesScreen view, POSItem item, POSResult posResult, boolean isServiceItem) {
		POSItem serviceItem = isServiceItem ? fetchServiceItem() : fetchDeliveryItem();
		String msg = isServiceItem ? "Service item is already added" : "Delivery item is already added";
		AbsPOSSalesLine serviceLine = this.fetchDetails().stream().filter(l -> areEqual(l.getItem(), serviceItem)).findFirst().orElse(null);
		if (serviceLine != null && areEqual(item, serviceItem)) {
			posResult.failure(POSResourcesUtil.id(msg));
			POSErrorAndInfoMessagesUtil.showError(posResult, view.fetchStage());
		}
		return posResult;
	}

	public void removeServiceItem(AbsPosSalesScreen view) {
		removeItem(view, fetchServiceItem());
	}

	public void removeDeliveryItem(AbsPosSalesScreen view) {
		removeItem(view, fetchDeliveryItem());
	}

	public void removeMinChargeItem(AbsPosSalesScreen view) {
		removeItem(view, fetchMinChargeItem());
	}

	/**
	 * Deletes the first line holding the item through deleteSalesLineAction, so the same
	 * capability checks apply; does nothing when no line holds it.
	 */
	private void removeItem(AbsPosSalesScreen view, POSItem item) {
		List<? extends AbsPOSSalesLine> lines = this.fetchDetails();
		int lineIndex = IntStream.range(0, lines.size()).filter(i -> areEqual(lines.get(i).getItem(), item)).findFirst().orElse(-1);
		if (isNotNegative(lineIndex))
			deleteSalesLineAction(POSResourcesUtil.fetchMainRegister(), lineIndex, view);
	}

	public static POSItem fetchServiceItem() {
		// The register's service charge item wins over the one in the POS configuration.
		DTOPosServiceCharge configServiceCharge = POSResourcesUtil.fetchPOSConfig().getServiceCharge();
		return ObjectChecker.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getServiceChargeItem(), configServiceCharge == null ? null : (POSItem) POSSavable.staticFromReference(configServiceCharge.getItem()));
	}

	public static POSItem fetchMinChargeItem() {
		// The register's minimum charge item wins over the configured one.
		return ObjectChecker.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getMinChargeItem(), (POSItem) POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getMinChargeItem()));
	}

	private POSResult isRepeatedMinChargeItem(AbsPosSalesScreen view, POSItem item, POSResult posResult) {
		// Same rule as for service items, but the message is shown as information rather than as
		// an error.
		POSItem minChargeItem = fetchMinChargeItem();
		AbsPOSSalesLine minChargeLine = this.fetchDetails().stream().filter(l -> areEqual(l.getItem(), minChargeItem)).findFirst().orElse(null);
		if (minChargeLine != null && areEqual(item, minChargeItem)) {
			posResult.failure(POSResourcesUtil.id("Minimum Charge item is already added"));
			POSErrorAndInfoMessagesUtil.showInfo(posResult, view.fetchStage());
		}
		return posResult;
	}

	// endregion Services

    public void addMinChargeItemToInvoice(AbsPosSalesScreen view, POSResult result) {
        // Adds one unit of the minimum charge item at the end, or fails when neither the register
        // nor the configuration defines one.
        POSItem item = AbsPOSSales.fetchMinChargeItem();
        if (item == null) {
            result.failure(POSResourcesUtil.id("No min charge item defined"));
        } else {
            addSalesLine(fetchMainRegister(), item.getCode(), this.fetchDetails().size(), ONE, true, view, result);
        }
    }

    public static POSItem fetchDeliveryItem() {
        // The register's delivery item wins; the configured one is resolved only when it is set.
        var deliveryItem = fetchPOSConfig().getDeliveryItem();
        return getFirstNotNullObj(fetchMainRegister().getDeliveryItem(), deliveryItem != null ? POSSavable.staticFromReference(deliveryItem) : null);
    }

    public void refreshViewAfterAddLine(String id, AbsPosSalesScreen view, String itemCode) {
        // Needs a non-null screen; recalculates totals, clears the code field and shows the image
        // for the given item id and code.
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

    /**
     * Adds a line that is always new, never added to an existing one, priced from zero and marked
     * free, and tied to masterId so it is removed with its source. A not-free-but-discount
     * entitlement turns it back into a priced, discounted line. Returns null for an empty item.
     */
    public AbsPOSSalesLine addSalesFreeLine(POSRegistery register, POSItem item, int lineNumber, BigDecimal qty, POSUnit uom, POSItemSpecificDimensions dimensions, UUID masterId, POSOfferOnItemsCountLine offerOnItemsCountLine, POSFreeItemGroup freeItemGroup, Boolean freeItemsOnInvoiceOffer, Boolean freeFromItemCountOffer, POSItemSalesFreeItem freeItem, AbsPosSalesScreen view) {
        if (isNotEmptyOrNull(item)) {
            AbsPOSSalesLine defaultLine = setLineValues(register, lineNumber, qty, item, ZERO, null, true, view);
            defaultLine.setItemDimensions(dimensions);
            defaultLine.setFromFreeItemsOnInvoiceOffer(freeItemsOnInvoiceOffer);
            defaultLine.setFreeFromItemsCountOffer(freeFromItemCountOffer);
            defaultLine.getQty().setUom(uom);
            defaultLine.setUnitPrice(toZeroIfNull(defaultLine.getUnitPrice()));
            // Money is recalculated before the line is flagged free and linked to its source and
            // group.
            updateLineValues(defaultLine);
            defaultLine.setFreeLine(true);
            notFreeButDiscountEffect(freeItem, defaultLine);
            defaultLine.setMasterRowId(masterId);
            defaultLine.setFreeItemGroup(freeItemGroup);
            if (isNotEmptyOrNull(offerOnItemsCountLine)) {
                defaultLine.setInvoiceOfferId(offerOnItemsCountLine.getId());
            }
            if (view != null)
                refreshViewAfterAddLine(item.getId().toString(), view, null);
            return defaultLine;
        }
        return null;
    }

    /**
     * When the entitlement says not free but discounted, the line takes the price and discounts of
     * the first price detail, then the entitlement's percentage at its discount location.
     */
    private void notFreeButDiscountEffect(POSItemSalesFreeItem freeItem, AbsPOSSalesLine defaultLine) {
        if(freeItem == null || isFalse(freeItem.getNotFreeButDiscount()))
            return;
        defaultLine.setFreeLine(false);
        applyFreeItemPrice(defaultLine, fetchFreeItemPriceResDetail(freeItem));
        applyFreeItemDiscount(defaultLine, freeItem.getDiscLocation(), freeItem.getDiscountPercentage());
        updateLineValues(defaultLine);
    }

    private static POSItemSalesPriceResDetail fetchFreeItemPriceResDetail(POSItemSalesFreeItem freeItem) {
        // Returns the first detail of the entitlement's price response, or null when there is
        // none.
        POSItemSalesPriceRes priceRes = freeItem.getPriceRes();
        if(priceRes == null || isEmptyOrNull(priceRes.getDetails()))
            return null;
        return priceRes.getDetails().getFirst();
    }

    /**
     * A null price in the detail counts as zero; the price-list line id is kept for later lookups.
     */
    private void applyFreeItemPrice(AbsPOSSalesLine defaultLine, POSItemSalesPriceResDetail priceResDetail) {
        if(priceResDetail == null)
            return;
        defaultLine.setUnitPrice(toZeroIfNull(priceResDetail.getPrice()));
        defaultLine.setPriceListLineId(priceResDetail.getPriceListLineID());
        if(isNotEmptyOrNull(priceResDetail.getDiscounts()))
            applyDiscountsOnLine(defaultLine, priceResDetail.getDiscounts());
    }

    /**
     * Skips when no location is given; the location text must name a DiscountLocation constant or
     * valueOf throws.
     */
    private static void applyFreeItemDiscount(AbsPOSSalesLine defaultLine, String discLocation, BigDecimal discountPercentage) {
        if(isEmptyOrNull(discLocation))
            return;
        defaultLine.updateDiscountByLocation(DiscountLocation.valueOf(discLocation), toZeroIfNull(discountPercentage));
    }

    /**
     * Walks the lines backwards so a removal does not shift lines still to be visited; each
     * removed line is also tracked as a removed line when tracking applies.
     */
    public void removeRelatedFreeLines(POSRegistery register, AbsPOSSalesLine selectedLine, AbsPosSalesScreen view) {
        UUID selectedLineId = selectedLine.getId();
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

    /**
     * Handles each offer entitlement. A free group opens a picker, a list of source ids updates
     * each source, and otherwise the single master line is updated.
     */
    public void addOfferLineToInvoice(POSRegistery register, List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> toGetFree, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        for (Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair : toGetFree) {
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

    /**
     * Compares the whole-number parts of the entitlement and source quantities. When they are
     * equal the source line itself becomes free. Otherwise subtractSourceLineQty shrinks the
     * source, or drops it and hands back its quantity, and a free line is added.
     */
    private void updateSrcLineQtyIfFound(POSRegistery register, Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair, UUID masterId, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        AbsPOSSalesLine salesLine = fetchSourceLine(masterId);
        if (salesLine == null)
            return;
        boolean diffBetweenSourceAndFreeQty = areNotEqual(pair.getY().getQty().getValue().intValue(), salesLine.getQty().getValue().intValue());
        // Example: source 5 and entitlement 2 leave the source at 3 and add a free line of 2;
        // source 2 and entitlement 3 remove the source, add a free line of 2 and leave 1 on the
        // entitlement.
        if (diffBetweenSourceAndFreeQty) {
            BigDecimal newQty = subtractSourceLineQty(pair, salesLine, salesDoc, view);
            if (isNotEmptyOrZero(newQty)) {
                addSalesFreeLine(register, salesLine.getItem(), view.getCurrentLine(), newQty, salesLine.getQty().getUom(), salesLine.getItemDimensions(), salesLine.getId(), pair.getX(), null, false, true, view);
                pair.getY().getQty().setValue(pair.getY().getQty().getValue().subtract(salesLine.getQty().getValue()));
            } else {
                addSalesFreeLine(register, salesLine.getItem(), view.getCurrentLine(), pair.getY().getQty().getValue(), salesLine.getQty().getUom(), salesLine.getItemDimensions(), salesLine.getId(), pair.getX(), null, false, true, view);
            }
        } else {
            markLineAsFree(pair, salesLine, view);
        }
    }

    private void openGroupToSelectItem(POSRegistery register, POSFreeItemGroup freeItemGroup, BigDecimal totalQty, POSOfferOnItemsCountLine offerLine, boolean freeItemsOnInvoiceOffer, boolean freeItemsOnItemCount, AbsPosSalesScreen view) {
        // Each item picked in the dialog becomes a free line at the end of the table, with the
        // item's default sales unit.
        openGroupToSelectItem(freeItemGroup, totalQty, view, (item, lineQty) -> addSalesFreeLine(register, item, view.getSalesTable().getItems().size(), lineQty, item.getDefaultSalesUnit(), new POSItemSpecificDimensions(), null, offerLine, freeItemGroup, freeItemsOnInvoiceOffer, freeItemsOnItemCount, view));
    }

    private void openGroupToSelectItem(POSFreeItemGroup freeItemGroup, BigDecimal totalQty, AbsPosSalesScreen view, BiConsumer<POSItem, BigDecimal> afterSelectAction) {
        // Reloads the group by id before showing it; the dialog passes each chosen item and
        // quantity to afterSelectAction.
        POSFreeItemsGroupDialog freeItemsGroupDialog = new POSFreeItemsGroupDialog(view, POSPersister.findByID(POSFreeItemGroup.class, freeItemGroup.getId()), totalQty, afterSelectAction);
        freeItemsGroupDialog.showDialog();
    }

    private AbsPOSSalesLine fetchSourceLine(UUID masterRowId) {
        // Returns the line with that id, or null when no line has it.
        return fetchDetails().stream().filter(l -> areEqual(l.getId(), masterRowId)).findFirst().orElse(null);
    }

    /**
     * A not-free-but-discount offer keeps the price and applies its discount; any other offer
     * zeroes the price and flags the line free. Either way the line records the offer and is
     * replaced in the table so the screen redraws it.
     */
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
        view.getSalesTable().getItems().set(view.getSalesTable().getItems().indexOf(salesLine), salesLine);
        view.updateFieldsEvent(asList("details"), this);
    }

    /**
     * Undoes every line tied to an items-count offer and returns false when there was none.
     */
    public boolean revertItemsCountOfferLines(AbsPosSalesScreen view) {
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
        // A line with no source was itself marked free and is restored in place; a line with a
        // source gives its quantity back and is deleted.
        if (offerLine.getMasterRowId() == null) {
            unmarkLineAsFreeFromOffer(register, offerLine, view);
            return;
        }
        returnQtyToSourceLineIfFound(offerLine);
        deleteSalesLine(register, fetchDetails().indexOf(offerLine), view);
    }

    private void returnQtyToSourceLineIfFound(AbsPOSSalesLine offerLine) {
        // Adds the free quantity back to the source line and recalculates it; nothing happens when
        // the source is gone.
        AbsPOSSalesLine sourceLine = fetchSourceLine(offerLine.getMasterRowId());
        if (sourceLine == null)
            return;
        sourceLine.getQty().setValue(sourceLine.getQty().getValue().add(offerLine.getQty().getValue()));
        updateLineValues(sourceLine);
    }

    private void unmarkLineAsFreeFromOffer(POSRegistery register, AbsPOSSalesLine offerLine, AbsPosSalesScreen view) {
        // Must run before the offer id is cleared, since it looks the offer up by that id.
        removeOfferDiscountIfNeeded(offerLine);
        offerLine.setInvoiceOfferId(null);
        offerLine.setFreeFromItemsCountOffer(false);
        offerLine.setFreeLine(false);
        // unitPriceEditedByUser is true, so in the cached path a cached price replaces the unit
        // price only when the price is empty or zero.
        calcUnitPriceAndFreeLines(register, offerLine, true, view);
        updateLineValues(offerLine);
    }

    private void removeOfferDiscountIfNeeded(AbsPOSSalesLine offerLine) {
        POSOfferOnItemsCountLine offer = POSPersister.findByID(POSOfferOnItemsCountLine.class, offerLine.getInvoiceOfferId());
        if (offer == null || isFalseOrNull(offer.getNotFreeButDiscount()) || isEmptyOrNull(offer.getDiscLocation()))
            return;
        BigDecimal offerDiscountPercentage = toZeroIfNull(offer.getDiscountPercentage());
        if (isEmptyOrZero(offerDiscountPercentage))
            return;
        // applying the negated percentage takes the offer discount back off the line
        offerLine.updateDiscountByLocation(DiscountLocation.valueOf(offer.getDiscLocation()), offerDiscountPercentage.negate());
    }

    /**
     * Returns null after shrinking the source when it exceeds the entitlement; otherwise it
     * removes the source from salesDoc and returns the source's quantity.
     */
    private BigDecimal subtractSourceLineQty(Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine> pair, AbsPOSSalesLine salesLine, AbsPOSSales salesDoc, AbsPosSalesScreen view) {
        BigDecimal diffOfQty = salesLine.getQty().getValue().subtract(pair.getY().getQty().getValue());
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

    /**
     * Matches by item code and unit, not by identity, so the first row with the same code and unit
     * is returned; -1 when none matches.
     */
    private int fetchIndexOfLine(ObservableList<AbsPOSSalesLine> items, AbsPOSSalesLine salesLine) {
        for (int i = 0; i < items.size(); i++) {
            AbsPOSSalesLine l = items.get(i);
            if (areEqual(l.getItemCode(), salesLine.getItemCode()) && areEqual(l.getQty().getUom(), salesLine.getQty().getUom())) {
                return i;
            }
        }
        return -1;
    }

    private AbsPOSSalesLine setLineValues(POSRegistery register, int lineNumber, BigDecimal qty, POSItem item, BigDecimal currentPrice, POSItemCode posItemCode, boolean isFree, AbsPosSalesScreen view) {
        // The register's line collection method wins over the configured one.
        String linesCollectionMethod = getFirstNotNullObj(register.getLinesCollectionMethod(), fetchPOSConfig().getLinesCollectionMethod());
        AbsPOSSalesLine line;

        // A new line is added when no method is set, the method is WithoutCollection, the line is
        // free or the item is subject to RSD; otherwise the quantity goes onto a matching line.
        if (isEmptyOrNull(linesCollectionMethod) || areEqual(linesCollectionMethod, POSLineCollectionMethod.WithoutCollection.name()) || isFree || isTrue(item.getSubjectToRSD())) {
            line = addNewLineToSalesDoc(lineNumber, qty, item, currentPrice, posItemCode, view);
        } else {
            line = collectLineForItem(lineNumber, qty, item, currentPrice, posItemCode, view);
        }
        // Documents made from an invoice copy the dimensions of the first invoice line holding the
        // same item.
        if (this instanceof IPOSDocFromInvoice) {
            POSItemSpecificDimensions itemSpecificDimensions = fetchInvLines().stream().filter(l -> areEqual(l.getItem(), item)).map(AbsPOSSalesLine::getItemDimensions).findFirst().orElse(null);
            if (itemSpecificDimensions != null) {
                line.setItemDimensions(itemSpecificDimensions.fetchCopy());
            }
        }
        // With salesman filling on, each new or collected line takes the header salesman.
        if (isTrue(fillSalesManInDetails())) {
            line.setSalesman(this.salesMan);
        }
        return line;
    }

    /**
     * Inserts at lineNumber in both the document and the screen table, so that index must be valid
     * in both.
     */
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
	
	/**
	 * Must return the live, modifiable list, since this class adds and removes lines through it.
	 */
	public abstract List<? extends AbsPOSSalesLine> fetchDetails();

	public List<? extends AbsPOSSalesLine> fetchRemovedLines() {
		return new ArrayList<>();
	}

	/**
	 * Source invoice lines; setLineValues reads them for documents made from an invoice.
	 */
	public List<? extends AbsPOSSalesLine> fetchInvLines() {
		return new ArrayList<>();
	}

	/**
	 * Also a live list: payments are added to it and cleared through it.
	 */
	public abstract List<? extends AbsPOSPaymentLine> fetchPayments();

	public abstract String fromInvoiceCode();

	public abstract void updateDetails(List<? extends AbsPOSSalesLine> items);

	public abstract <T extends AbsPOSPaymentLine> T createPaymentLine(String paymentMethod, UUID paymentMethodID,
			BigDecimal paidAmount, String cheqCardNum, Boolean cash);

	public abstract <T extends AbsPOSSalesLine> T createBasicLine();

	// Adds the quantity to an existing matching line, otherwise adds a new line
	private AbsPOSSalesLine collectLineForItem(int lineNumber, BigDecimal qty, POSItem item, BigDecimal currentPrice,
			POSItemCode posItemCode, AbsPosSalesScreen view) {
		// The code's unit only restricts the match when the code has one; colour, size and
		// revision match when equal or both empty. The first non-free match gains qty, or 1 when
		// qty is null, and keeps its place.
		AbsPOSSalesLine line = (AbsPOSSalesLine) fetchDetails().stream()
				.filter(l -> ObjectChecker.isFalseOrNull(l.getFreeLine())
						&& (ObjectChecker.isEmptyOrNull(posItemCode.getUnit())
								|| ObjectChecker.areEqual(l.getQty().getUom(), posItemCode.getUnit()))
						&& areEqualOrNull(l.getItem().getId(), item.getId())
						&& areEqualOrNull(l.getItemDimensions().getColor(), posItemCode.getColor())
						&& areEqualOrNull(l.getItemDimensions().getSize(), posItemCode.getSize())
						&& areEqualOrNull(l.getItemDimensions().getRevisionId(), (posItemCode.getRevision()))

				)
				.findFirst().orElse(null);

		if (ObjectChecker.isNotEmptyOrNull(line)) {
			line.getQty().setValue(line.getQty().getValue().add(ObjectChecker.toOneIfNull(qty)));
			return line;
		}
		return addNewLineToSalesDoc(lineNumber, qty, item, currentPrice, posItemCode, view);
	}

	@Override
	public void initializeLists() {
		// Calling size on the lazy collections and reading each line reference's code loads them,
		// so they stay usable after the session closes.
		fetchDetails().size();
		fetchPayments().size();
		fetchDetails().stream().filter(Objects::nonNull).forEach(line -> {
			if (line.getLocation() != null)
				line.getLocation().getCode();
			if (line.getWarehouse() != null)
				line.getWarehouse().getCode();
			if (line.getSalesman() != null)
				line.getSalesman().getCode();
		});

	}

	@Override
	public void initializeSearchLevelLists() {
		// At search level only the payments are loaded.
		if (ObjectChecker.isNotEmptyOrNull(fetchPayments()))
			fetchPayments().size();
	}

	/**
	 * For the first cash entry of a document other than a reservation, the change is taken off:
	 * 100 handed over with change 20 records 80. Zero amounts are never recorded. Negative ones
	 * are recorded only when the method is flagged cash and the configuration allows customer
	 * overpay by non-cash.
	 */
	public <T extends AbsPOSPaymentLine> void addPaymentLine(POSPaymentMethod method, PaymentInfo info, int index,
			POSRegistery register) {
		BigDecimal value = info.getValue();
		String processNum = info.getProcessNumber();
		if (ObjectChecker.areEqual(method.getId(), MultiplePaymentDialog.cashMethodID()) && index == 0
				&& !(this instanceof POSOrderReservation)) {
			value = value.subtract(getRemainingChange());
		}

		boolean allowNonCashOverpay = ObjectChecker.isTrue(method.getCashMethod())
				&& POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(register);

		if (value.compareTo(BigDecimal.ZERO) > 0 || (allowNonCashOverpay && value.compareTo(BigDecimal.ZERO) < 0)) {
			fetchPayments().add(createPaymentLine(method.nameByLanguage(), method.getId(), value, processNum,
					ObjectChecker.areEqual(MultiplePaymentDialog.cashMethodID(), method.getId())));
			// Terminal and gateway details go onto the line just added, the last one in the list.
			fetchPayments().get(fetchPayments().size()-1).setPaidFromTerminal(info.isPaidFromTerminal());

			if(ObjectChecker.isNotEmptyOrNull(info.getPgwProperties())) {
				fetchPayments().get(fetchPayments().size()-1).setPanNum(info.getPgwProperties().getPanNum());
				fetchPayments().get(fetchPayments().size()-1).setMerchantId(info.getPgwProperties().getMerchantId());
				fetchPayments().get(fetchPayments().size()-1).setSchemeId(info.getPgwProperties().getSchemeId());
				fetchPayments().get(fetchPayments().size()-1).setEcrRefNum(info.getPgwProperties().getEcrRefNum()); 
				fetchPayments().get(fetchPayments().size()-1).setStanNum(info.getPgwProperties().getStanNum()); 
				fetchPayments().get(fetchPayments().size()-1).setTerminalId(info.getPgwProperties().getTerminalId()); 

			}
		}
	}

	public void addPaymentLines(Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod, POSRegistery register) {
		// The running index lets only the first entry of each method be reduced by the change.
		for (int i = 0; i < posPaymentMethod.getValue().size(); i++) {
			PaymentInfo info = posPaymentMethod.getValue().get(i);
			addPaymentLine(posPaymentMethod.getKey(), info, i, register);
		}
	}

	public void addPaymentLine(String paymentMethod, UUID paymentMethodID, BigDecimal paidAmount, String cheqNumber,
			Boolean cash) {
		// Adds the line as given, with no change deduction and no amount check.
		fetchPayments().add(createPaymentLine(paymentMethod, paymentMethodID, paidAmount, cheqNumber, cash));
	}

	public void updateRegion(String id) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setAddressRegion(POSPersister.findByID(PosAddressRegion.class, id));
		} else {
			setAddressRegion(null);
		}
	}

	public void updateDriver(String id) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setDriver(POSPersister.findByID(POSEmployee.class, id));
		} else {
			setDriver(null);
		}
	}

	/**
	 * When saving, the chosen reservation is also marked delivered and persisted straight away.
	 */
	public void updateReservation(String id, boolean saving) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setReservation(POSPersister.findByID(POSOrderReservation.class, id));
		} else {
			setReservation(null);
		}

		if (saving && getReservation() != null) {
			getReservation().setDelivered(true);
			POSPersister.saveOrUpdate(getReservation());
		}

	}

	public void updateCustomer(String customerID, AbsPosSalesScreen view) {
		updateCustomer(POSPersister.findByID(POSCustomer.class, customerID));
	}

	/**
	 * Copies the customer's code, first name, address region and tax registration number; a null
	 * customer clears all of them.
	 */
	public void updateCustomer(POSCustomer customer) {
		if (ObjectChecker.isNotEmptyOrNull(customer)) {
			setCustomer(customer);
			setCustomerCode(customer.getCode());
			setCustomerName(customer.getName1());
			setAddressRegion(customer.getAddressRegion());
			setCustomerTaxRegNo(customer.getTaxRegNo());
		} else {
			setCustomer(null);
			setCustomerCode(null);
			setCustomerName(null);
			setAddressRegion(null);
			setCustomerTaxRegNo(null);
		}
	}

	public void updateDocCategory(String docCategoryID) {
		if (ObjectChecker.isNotEmptyOrNull(docCategoryID)) {
			setDocCategory(POSPersister.findByID(PosDocCategory.class, docCategoryID));
		} else {
			setDocCategory(null);
		}
	}

	/**
	 * Acts only when an id is given and differs from the current currency. Every line takes the
	 * new currency. Outside saving, the rate for the value date is looked up, rounded to display
	 * places and pushed to the screen.
	 */
	public void updateCurrency(String currencyID, boolean isSaving, AbsPosSalesScreen view) {
		if (ObjectChecker.isNotEmptyOrNull(currencyID) && (ObjectChecker.isEmptyOrNull(getCurrency())
				|| ObjectChecker.areNotEqual(currencyID, ServerStringUtils.toUUIDStr(getCurrency().getId())))) {
			POSCurrency currency = POSPersister.findByID(POSCurrency.class, currencyID);
			setCurrency(currency);
			for (AbsPOSSalesLine line : this.fetchDetails()) {
				line.setCurrency(currency);
			}
			
			if (!isSaving) {
				this.setCurrencyRate(NaMaMath.round(POSResourcesUtil.getCurrencyRate(currency, this.getValueDate()),
						POSMoneyUtils.displayDecimalPlaces));
				if (view != null) {
					view.updateFieldsEvent(Arrays.asList("currencyRate"), this);
				}
			}
		}
	}


	/**
	 * Builds a line from an item and a scanned code, with quantity 1 when empty or zero. Every
	 * discount and tax object is set to zero, so later code reads them without null checks. It
	 * then sets taxes, dimensions, warehouse and location and recalculates the line, but does not
	 * add it to the document.
	 */
	public AbsPOSSalesLine initializeDefaultLine(POSItem item, BigDecimal qty, BigDecimal currentPrice,
			POSItemCode posItemCode) {

		if (ObjectChecker.isEmptyOrZero(qty)) {
			qty = BigDecimal.ONE;
		}

		AbsPOSSalesLine line = createBasicLine();
		line.setQty(new POSQuantity());
		line.getQty().setValue(qty);
		POSUnit uom = item.getDefaultSalesUnit();
		// The unit on the scanned code wins over the item's default sales unit.
		if(posItemCode != null && posItemCode.getUnit() != null) {
			uom = posItemCode.getUnit();
		}
		line.getQty().setUom(uom);
		line.setItemName(item.nameByLanguage());
		line.setItem(item);
		line.setUnitPrice(currentPrice);
		// itemCode keeps the scanned code, while itemActualCode keeps the item's own code.
		String itemCode = posItemCode != null ? posItemCode.getCode() : item.getCode();
		line.setItemCode(itemCode);
		line.setItemActualCode(item.getCode());

		line.setWarehouseIssueMethod("Normal");

		line.setDiscount1(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount2(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount3(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount4(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount5(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount6(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount7(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount8(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setTax1(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setTax2(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setHeaderDicount(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));

		// A new line starts with the current header discount percentage.
		if (ObjectChecker.isNotEmptyOrNull(getDiscountPercent())) {
			line.getHeaderDicount().setPercentage(getDiscountPercent());
		}

		updateTaxesFromTaxPlan(line, item);
		line.setCurrency(getCurrency());

		if (ObjectChecker.isNotEmptyOrNull(posItemCode)) {
			// Size-and-colour codes fill size and colour; revision codes fill the revision and let
			// PosRevisionFile apply that revision's default size and colour.
			if (ObjectChecker.areEqual(posItemCode.getCodeType(), POSItemCodeType.SizeAndColor)) {
				line.getItemDimensions().setSize(posItemCode.getSize());
				line.getItemDimensions().setColor(posItemCode.getColor());

				line.getItemDimensions().setColorName(posItemCode.getColorName());
				line.getItemDimensions().setSizeName(posItemCode.getSizeName());

			}
			if (ObjectChecker.areEqual(posItemCode.getCodeType(), POSItemCodeType.Revision)) {
				line.getItemDimensions().setRevisionId(posItemCode.getRevision());
				PosRevisionFile.applyRevisionDefaultSizeAndColor(item, posItemCode.getRevision(), line.getItemDimensions());
			}
		}
 

		// The warehouse comes from the main register, or stays null when there is none.
		line.setWarehouse(POSResourcesUtil.fetchMainRegister() == null ? null
				: POSResourcesUtil.fetchMainRegister().getWarehouse());

		line.setLocation(line.calcLocation(getLocation()));
		updateLineValues(line);
		return line;
	}

	/**
	 * Skipped when the register stops taxes. The plan comes from the customer, else the item, else
	 * the POS configuration. The first matching legal-entity tax sets the tax1 and tax2
	 * percentages, and no match leaves them at zero.
	 */
	private void updateTaxesFromTaxPlan(AbsPOSSalesLine line, POSItem item) {
		if (POSResourcesUtil.registerStopsTaxes()) {
			return;
		}
		boolean notNullCustomerTax = ObjectChecker.isNotEmptyOrNull(customer)
				&& ObjectChecker.isNotEmptyOrNull(customer.getTaxPlan());

		if (ObjectChecker
				.isAnyNotEmptyOrNull(item.fetchTaxPlanId(), POSResourcesUtil.fetchPOSConfig().getTaxPlan())
				|| notNullCustomerTax) {
			POSTaxPlan posTax = null;

			if (notNullCustomerTax) {
				posTax = POSPersister.findByID(POSTaxPlan.class, customer.getTaxPlan().getId());
			} else if (ObjectChecker.isNotEmptyOrNull(item.fetchTaxPlanId())) {
				posTax = POSPersister.findByID(POSTaxPlan.class, item.fetchTaxPlanId());
			} else if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getTaxPlan())) {
				posTax = POSPersister.findByID(POSTaxPlan.class,
						POSResourcesUtil.fetchPOSConfig().getTaxPlan().getId());
			}

			if (ObjectChecker.isEmptyOrNull(posTax)) {
				return;
			}

			POSLegalEntityTax itemTax = findLegalEntityTax(posTax.getTaxes());

			if (ObjectChecker.isNotEmptyOrNull(itemTax)) {
				line.getTax1().setPercentage(itemTax.getTax1());
				line.getTax2().setPercentage(itemTax.getTax2());
			}
		}
	}

	/**
	 * A tax with neither an entity type nor a list applies to all. Otherwise it matches on the
	 * single type, or on the list holding the type between commas. So ",A,B," matches B, while
	 * "A,B" without outer commas matches neither A nor B.
	 */
	private boolean entityTypeMatched(String entityType, POSLegalEntityTax tax) {
		if (ObjectChecker.areAllEmptyOrNull(tax.getEntityTypeList(), tax.getEntityType())) {
			return true;
		}

		if (ObjectChecker.areEqual(tax.getEntityType(), entityType)) {
			return true;
		}

		if (tax.getEntityTypeList() == null) {
			return false;
		}

		if ((ObjectChecker.toStringOrEmpty(tax.getEntityTypeList())).contains("," + entityType + ",")) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the first tax of the main register's legal entity whose entity type matches and
	 * whose dates include today, with both bounds inclusive and a missing bound open. Returns null
	 * when none fits. Today is the system date, not valueDate.
	 */
	private POSLegalEntityTax findLegalEntityTax(List<POSLegalEntityTax> taxes) {
		LocalDate currentDate = LocalDate.now();
		for (POSLegalEntityTax posItemTaxes : taxes) {
			final boolean currentLegalEntity = ObjectChecker.isNotEmptyOrNull(posItemTaxes.getLegalEntity())
					&& ObjectChecker.areEqual(posItemTaxes.getLegalEntity().getId(),
							POSResourcesUtil.fetchMainRegister().getGenericDims().getLegalEntity().getId());
			if (!currentLegalEntity) {
				continue;
			}

			final boolean entityMatched = entityTypeMatched(calcNamaEntityType(), posItemTaxes);

			if (!entityMatched) {
				continue;
			}

			LocalDate effectiveFrom = POSResourcesUtil.toLocalDate(posItemTaxes.getEffectiveFrom());
			LocalDate effectiveTo = POSResourcesUtil.toLocalDate(posItemTaxes.getEffectiveTo());

			if (ObjectChecker.areAllEmptyOrNull(effectiveFrom, effectiveTo)) {
				return posItemTaxes;
			} else {
				boolean equalOrAfterStartDate = (effectiveFrom == null) || (currentDate.equals(effectiveFrom)
						|| (currentDate.isAfter(effectiveFrom)));
				boolean equalOrBeforeEndDate = (effectiveTo == null)
						|| ((currentDate.equals(effectiveTo) || (currentDate.isBefore(effectiveTo))));
				if (equalOrAfterStartDate && equalOrBeforeEndDate) {
					return posItemTaxes;
				}
			}
		}
		return null;
	}

	public BigDecimal getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(BigDecimal discountValue) {
		this.discountValue = discountValue;
	}

	public Boolean getSent() {
		return sent;
	}
 
	@Override
	public void setSent(Boolean sent) {
		// When an unset or false flag first turns true and the log-sent-assignment setting is on,
		// logs an exception carrying the id, so the stack shows which code marked the document
		// sent.
		if(ObjectChecker.isFalseOrNull(this.sent) && ObjectChecker.isTrue(sent) && ObjectChecker.isTrue(POSGeneralSettings.getProperty("log-sent-assignment"))) {
			NaMaLogger.error(new RuntimeException("***********Marking as sent for ****" + id));
		}
		this.sent = sent;
	}

	public void updateWarehouse(String wareID) {
		if (ObjectChecker.isNotEmptyOrNull(wareID)) {
			setWarehouse(POSPersister.findByID(POSWarehouse.class, wareID));
		} else {
			setWarehouse(null);
		}
	}

	/**
	 * Does nothing here; a document with a target location sets it in this method.
	 */
	public void updateToLocator(String id, AbsPosSalesScreen posSalesScreen) {

	}

	/**
	 * Stock transfer request lines keep their own locations. Other documents copy a non-empty
	 * header location to every line and replace each table row so the screen redraws it, which
	 * needs a non-null screen.
	 */
	public void updateLocator(String id, AbsPosSalesScreen view) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setLocation(POSPersister.findByID(POSLocation.class, id));
		} else {
			setLocation(null);
		}

		if (this instanceof POSStockTransferReq) {
			return;
		}

		if (ObjectChecker.isNotEmptyOrNull(getLocation())) {
			for (AbsPOSSalesLine line : this.fetchDetails()) {
				line.setLocation(getLocation());
				view.getSalesTable().getItems().set(view.getSalesTable().getItems().indexOf(line), line);
			}
		}
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
	
	/**
	 * Prices are always requested for the current moment, whatever the document's value date.
	 */
	public Date fetchPricingDate() {
		return new Date();
	}


	public void updateWarehouseFromRegister(POSWarehouse warehoues) { 
		setWarehouse(warehoues);
	}
	
	/**
	 * Records the register id and fills the warehouse, currency and location from the register
	 * only where the document has none.
	 */
	public void updateRegisterFields(POSRegistery currentRegister, AbsPosSalesScreen view) {
		if (ObjectChecker.isEmptyOrNull(currentRegister)) {
			return;
		}
		setRegisterId(currentRegister.getId());

		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getWarehouse()) && ObjectChecker.isEmptyOrNull(getWarehouse())) {
			updateWarehouseFromRegister(currentRegister.getWarehouse());
		}

		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getCurrencyId())
				&& ObjectChecker.isEmptyOrNull(getCurrency())) {
			updateCurrency(ServerStringUtils.toUUIDStr(currentRegister.fetchCurrency().getId()), false, view);
		}

		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getLocation())
				&& ObjectChecker.isEmptyOrNull(getLocation())) {
			setLocation(currentRegister.getLocation());
		}

		// The configured classification is overridden by the register's. It goes onto the document
		// only when the document has none, but is shown on the screen whenever one was found.
		POSInvoiceClassification posInvoiceClassification = null;

		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getInvoiceClassification())) {
			posInvoiceClassification = POSPersister.findByID(POSInvoiceClassification.class,
					POSResourcesUtil.fetchPOSConfig().getInvoiceClassification().getId());
		}
		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getInvoiceClassification())) {
			posInvoiceClassification = currentRegister.getInvoiceClassification();
		}
		if (ObjectChecker.isEmptyOrNull(getPosInvoiceClassification())) {
			setPosInvoiceClassification(posInvoiceClassification);
		}
		if (ObjectChecker.areAllNotEmptyOrNull(posInvoiceClassification, view)) {
			view.getInvoiceClassification().updateFromRecord(posInvoiceClassification);
		}
		
		updateDocumentCategory(currentRegister, view);
	}

    /**
     * Keeps an existing category; otherwise takes the register's, then the configured default, and
     * shows it on the screen when there is one.
     */
    public void updateDocumentCategory(POSRegistery currentRegister, AbsPosSalesScreen view) {
        if (ObjectChecker.isNotEmptyOrNull(getDocCategory())) {
            return;
        }
        if (ObjectChecker.isNotEmptyOrNull(currentRegister.getDocCategory())) {
            setDocCategory(currentRegister.getDocCategory());
        } else if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getDefaultDocCategory())) {
            setDocCategory(POSPersister.findByID(PosDocCategory.class,
                    POSResourcesUtil.fetchPOSConfig().getDefaultDocCategory().getId()));
        }
        if (ObjectChecker.areAllNotEmptyOrNull(getDocCategory(), view)) {
            view.getDocCategory().getIdBox().setText(getDocCategory().getId().toString());
            view.getDocCategory().getCodeBox().setText(getDocCategory().getCode());
            view.getDocCategory().getNameBox().setText(getDocCategory().nameByLanguage());
        }
    }

    /**
     * Counts distinct items among the screen rows, not the document lines; "0" without a screen.
     */
    public String calcDistinctItemsCount(AbsPosSalesScreen<?> view) {
        if (ObjectChecker.isEmptyOrNull(view))
            return "0";
        List<? extends AbsPOSSalesLine> lines = view.getSalesTable().getItems();
        return ObjectChecker.toStringOrEmpty(lines.stream().map(AbsPOSSalesLine::getItem).distinct().count());
    }

    /**
     * Sets the header salesman, and with salesman filling on gives it to lines that have none; a
     * null or empty id clears only the header.
     */
    public void updateSalesMan(String id) {
        POSEmployee salesman = null;
        if (ObjectChecker.isNotEmptyOrNull(id))
            salesman = POSPersister.findByID(POSEmployee.class, id);
        else
            salesman = null;
        setSalesMan(salesman);
        if (salesman == null || ObjectChecker.isFalseOrNull(POSResourcesUtil.fillSalesManInDetails())) {
            return;
        }
        for (AbsPOSSalesLine detail : fetchDetails()) {
            if (ObjectChecker.isEmptyOrNull(detail.getSalesman()))
                detail.setSalesman(salesman);
        }
    }

    public <T extends AbsPOSSalesLine & IPosHasCosts> void calcUnitPriceAndFreeLines(POSRegistery register,
                                                                                     AbsPOSSalesLine posSalesLine, boolean unitPriceEditedByUser, AbsPosSalesScreen view) {
        // Runs a normal pricing pass, after which header offers are evaluated.
        calcUnitPriceAndFreeLines(register, posSalesLine, unitPriceEditedByUser, view, false);
    }

    /**
     * Prices one line. Lines to be issued get price zero, and always-free items get price zero and
     * the free flag. Otherwise the cache or a price request sets price, discounts and free lines,
     * and pending free items are reconciled at the end.
     */
    public <T extends AbsPOSSalesLine & IPosHasCosts> void calcUnitPriceAndFreeLines(POSRegistery register,
                                                                                     AbsPOSSalesLine posSalesLine, boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate) {
        setLastModifiedLine(posSalesLine);
        if (ObjectChecker.areEqual(posSalesLine.getWarehouseIssueMethod(), WarehouseIssueMethod.ToBeIssued.name())) {
            posSalesLine.setUnitPrice(BigDecimal.ZERO);
            return;
        }
        if (posSalesLine.getItem() != null
                && ObjectChecker.isTrue(posSalesLine.fetchItem().getAlwaysFree())) {
            posSalesLine.setUnitPrice(BigDecimal.ZERO);
            posSalesLine.setFreeLine(true);
            return;
        }
        // When free lines come from the price response, this line's attached lines are dropped
        // first so the response can add them again without duplicates. The same index is removed
        // from the screen table, which assumes the table lists lines in document order.
        if (!posSalesLine.getFreeLine() && freeLinesAreDerivedFromPriceResponse()) {
            // drop the lines that belong to this line, they are added again from the price response
            for (int i = fetchDetails().size() - 1; i >= 0; i--) {
                AbsPOSSalesLine line = fetchDetails().get(i);
                if (ObjectChecker.areNotEqual(line.getMasterRowId(), posSalesLine.getId())) {
                    continue;
                }
                fetchDetails().remove(i);
                if (view != null) {
                    view.getSalesTable().getItems().remove(i);
                }
            }
        }
        if (ObjectChecker.isNotEmptyOrNull(posSalesLine) && ObjectChecker.isNotEmptyOrNull(posSalesLine.getItemCode())) {
            POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, posSalesLine);
            // A cached answer for the line is used before any price request is made.
            POSItemSalesPriceResDetail cachedPriceResDetail = POSPricesCachingUtil.searchForPrice(posSalesLine, this);
            BigDecimal oldUnitPrice = posSalesLine.getUnitPrice();
            if (ObjectChecker.isNotEmptyOrNull(cachedPriceResDetail)) {
                calcLinePriceAndDiscountsFromCachedResult(register, posSalesLine, unitPriceEditedByUser, view, recalculate, cachedPriceResDetail, oldUnitPrice, requestHeader);
            } else {
                calcLinePriceAndDiscounts(register, posSalesLine, view, recalculate, requestHeader, oldUnitPrice);
            }
        }
        // During a recalculation pass, header offers are left to the caller.
        if (!recalculate) {
            calcDiscountsFromOffersConditionally(register, view);
        }
        PosSalesUtil.reconcilePendingFreeItems(this, register, posSalesLine, view);
    }

    private boolean freeLinesAreDerivedFromPriceResponse() {
        // Free lines come from the price response unless the configuration claims free items by
        // scan or resolves them at payment.
        return ObjectChecker.isFalseOrNull(
                POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment());
    }

    /**
     * Rounds the line quantity and asks for a single-line price with its absolute value, so a line
     * of -2 is priced as 2; the current header percentage, total and net go along.
     */
    public POSItemSalesPriceReq createItemSalesPriceReq(POSRegistery register, AbsPOSSalesLine posSalesLine) {
        posSalesLine.roundQty();
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        POSInvoiceClassification invClassifition = ObjectChecker.getFirstNotNullObj(this.getPosInvoiceClassification(),
                POSResourcesUtil.calcInvoiceClassification(register));
        return POSSalesPriceUtil.createSalesPriceRequestHeader(
                Arrays.asList(NaMaMath.absValue(posSalesLine.getQty().getValue())), fetchPricingDate(), invClassifition,
                POSSalesPriceReqType.SingleLine, currentUser, Arrays.asList(posSalesLine),
                String.valueOf(ObjectChecker.toZeroIfNull(getDiscountPercent())), getTotalPrice(),
                String.valueOf(ObjectChecker.toZeroIfNull(getNetPrice())), this);
    }

    /**
     * The cached price replaces the unit price when the line has none, or when it differs and the
     * user did not type the price; a zero cached price falls back to the old price. The header
     * percentage is then recalculated and the price-list line id kept.
     */
    private void calcLinePriceAndDiscountsFromCachedResult(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                                           boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate,
                                                           POSItemSalesPriceResDetail cachedPriceResDetail, BigDecimal oldUnitPrice,
                                                           POSItemSalesPriceReq requestHeader) {
        if (cachedPriceResDetail.getPrice() != null
                && (ObjectChecker.isEmptyOrZero(posSalesLine.getUnitPrice())
                || (ObjectChecker.areNotEqual(cachedPriceResDetail.getPrice(),
                posSalesLine.getUnitPrice()) && !unitPriceEditedByUser))) {
            posSalesLine.setUnitPrice(ObjectChecker.getFirstNotEmptyOrZero(cachedPriceResDetail.getPrice(), oldUnitPrice));
        }
        if (ObjectChecker.isNotEmptyOrNull(cachedPriceResDetail.getDiscounts())) {
            updateLinesDiscountsFromCache(register, posSalesLine, cachedPriceResDetail.getDiscounts(), view, recalculate);
        }
        addFreeItemsFromResponse(register, posSalesLine, cachedPriceResDetail, view);
        updateLines(posSalesLine, view);
        // The document total is passed as both the total and the base, and the range minimum, the
        // request's header percent and the range bounds go to determineAppropiatDiscount.
        POSSalesHeaderDiscountResp discountPercent = POSSalesPriceUtil.calculateHeaderDicount(requestHeader,
                getTotalPrice(), getTotalPrice());
        BigDecimal headerDiscount = POSSalesPriceUtil.determineAppropiatDiscount(discountPercent.getMinDiscountPercent(),
                requestHeader.getHeaderPercent(), discountPercent.getMinDiscountPercent(),
                discountPercent.getMaxDiscountPercent());
        this.setDiscountPercent(NaMaMath.round(headerDiscount, POSMoneyUtils.getPercentageScale()));
        updateLineAndTotalMoney(view, true);
        posSalesLine.setPriceListLineId(cachedPriceResDetail.getPriceListLineID());
        DisplayPoleConnectorUtil.writeAddingLineMsg(this);
    }

    /**
     * Splits discounts that apply only when other items are on the document. A conditional
     * discount line is applicable only if every item of its required group is present. If none is,
     * the line gets only the unconditional discounts. Otherwise every line an applicable discount
     * touches is repriced once, with fromRecursion true so it does not spread further.
     */
    private void updateLinesDiscountsFromCache(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                               List<POSSalesDiscountResultUnit> discounts, AbsPosSalesScreen view, boolean fromRecursion) {
        List<POSItemDiscountLine> discountLinesFromOffer = discounts.stream()
                .flatMap(l -> l.getApplyOnlyIfItemInInvoiceLines().stream()).toList();
        if (!fromRecursion && !ObjectChecker.isEmptyOrNull(discountLinesFromOffer)) {
            List<POSItemDiscountLine> applicableDiscountLines = new ArrayList<>();
            Set<Object> invoiceItems = fetchDetails().stream().map(AbsPOSSalesLine::getItem)
                    .collect(Collectors.toSet());
            nextDiscountLine: for (POSItemDiscountLine posItemDiscountLine : discountLinesFromOffer) {
                for (POSFreeGroupLine detail : posItemDiscountLine.getApplyOnlyIfItemInInvoice().getDetails()) {
                    if (invoiceItems.stream().noneMatch(i -> ObjectChecker.areEqual(i, detail.getItem())))
                        continue nextDiscountLine;
                }
                applicableDiscountLines.add(posItemDiscountLine);
            }
            if (ObjectChecker.isEmptyOrNull(applicableDiscountLines)) {
                applyDiscountsOnLine(posSalesLine,
                        discounts
                                .stream().filter(l -> ObjectChecker.isEmptyOrNull(l.getApplyOnlyIfItemInInvoiceLines()))
                                .toList());
                return;
            }

            List<? extends AbsPOSSalesLine> linesToRecalculate = fetchDetails().stream()
                    .filter(l -> POSSalesPriceUtil.isAnyDiscountApplicableOnLine(applicableDiscountLines, l)).toList();
            for (AbsPOSSalesLine line : linesToRecalculate) {
                POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, line);
                POSItemSalesPriceResDetail cachedPriceResDetail = POSPricesCachingUtil.searchForPrice(line,
                        this);
                if (cachedPriceResDetail == null) {
                    calcLinePriceAndDiscounts(register, line, view, true, requestHeader, line.getUnitPrice());
                    continue;
                }
                calcLinePriceAndDiscountsFromCachedResult(register, line, false, view, true, cachedPriceResDetail,
                        line.getUnitPrice(), requestHeader);
            }
        } else {
            applyDiscountsOnLine(posSalesLine, discounts);
        }
    }

    /**
     * Asks the price service for one line; an empty response changes nothing. Service, delivery
     * and minimum charge items get their calculated amounts instead of the response price. Other
     * lines take the first detail's price, free items and discounts, and a non-zero header
     * discount in the response becomes the document percentage.
     */
    private void calcLinePriceAndDiscounts(POSRegistery register, AbsPOSSalesLine posSalesLine, AbsPosSalesScreen view,
                                           boolean recalculate, POSItemSalesPriceReq requestHeader, BigDecimal oldUnitPrice) {
        POSItemSalesPriceRes response = POSSalesPriceUtil.updateLinePriceAndDiscounts(requestHeader);
        if (ObjectChecker.isEmptyOrNull(response)) {
            return;
        }

        boolean serviceItem = ObjectChecker.areEqual(fetchServiceItem(), posSalesLine.getItem());
        boolean deliveryItem = ObjectChecker.areEqual(fetchDeliveryItem(), posSalesLine.getItem());
        boolean minChargeItem = ObjectChecker.areEqual(fetchMinChargeItem(), posSalesLine.getItem());
        boolean notServiceNorMinChangeNorDelivery = !serviceItem && !deliveryItem && !minChargeItem;

        // Responses for service, delivery and min-charge items, and responses that return free
        // items, are never cached. Only the first detail is cached, so a response without details
        // is not cached either.
        if (notServiceNorMinChangeNorDelivery && ObjectChecker.isEmptyOrNull(response.getFreeItems())
                && ObjectChecker.isNotEmptyOrNull(response.getDetails())) {
            POSItemSalesPriceResDetail posItemSalesPriceResDetail = response.getDetails().get(0);
            POSPricesCachingUtil.addEntryToCache(posSalesLine, this, posItemSalesPriceResDetail);

        }

        if (serviceItem) {
            posSalesLine.setUnitPrice(calculateServiceChargeValue());
        } else if (deliveryItem) {
            posSalesLine.setUnitPrice(calculateDeliveryCost());
        } else if (minChargeItem) {
            posSalesLine.setUnitPrice(calculateMinChargeVal());
        } else {// normal behaviour
            List<POSItemSalesPriceResDetail> details = response.getDetails();
            if (ObjectChecker.isNotEmptyOrNull(details) && ObjectChecker.isNotEmptyOrNull(details.getFirst())) {
                POSItemSalesPriceResDetail responseLine = details.getFirst();
                if (responseLine.getPrice() != null) {
                    // A zero response price keeps the old unit price.
                    posSalesLine.setUnitPrice(
                            ObjectChecker.getFirstNotEmptyOrZero(responseLine.getPrice(), oldUnitPrice));
                    posSalesLine.setPriceListLineId(responseLine.getPriceListLineID());
                }
                addFreeItemsFromResponse(register, posSalesLine, responseLine, view);
                List<POSSalesDiscountResultUnit> discounts = responseLine.getDiscounts();
                if (shouldUpdateLineDiscounts(discounts, posSalesLine))
                    updateLinesDiscounts(register, posSalesLine, discounts, view, recalculate);
            }
        }
        if (ObjectChecker.isNotEmptyOrZero(response.getHeaderDiscount()))
            setDiscountPercent(response.getHeaderDiscount());

    }

    /**
     * Applies the response when it carries any non-zero discount, or when the line still holds
     * one, so an all-zero response clears old discounts instead of being skipped.
     */
    private static boolean shouldUpdateLineDiscounts(List<POSSalesDiscountResultUnit> discounts, AbsPOSSalesLine line) {
        if (ObjectChecker.isEmptyOrNull(discounts))
            return false;
        boolean applyDiscounts = discounts.stream().anyMatch(l -> ObjectChecker.isNotEmptyOrZero(l.getDiscountValue()));
        if (applyDiscounts)
            return true;
        return !isEmptyDiscount(line.getDiscount1()) || !isEmptyDiscount(line.getDiscount2())
                || !isEmptyDiscount(line.getDiscount3()) || !isEmptyDiscount(line.getDiscount4())
                || !isEmptyDiscount(line.getDiscount5()) || !isEmptyDiscount(line.getDiscount6())
                || !isEmptyDiscount(line.getDiscount7()) || !isEmptyDiscount(line.getDiscount8());
    }

    private static boolean isEmptyDiscount(POSDiscountTax discount) {
        // A missing discount object counts as empty, the same as a zero one.
        return ObjectChecker.isEmptyOrNull(discount) || discount.isEmptyOrZero();
    }

    /**
     * Conditional discounts trigger a reprice of every line they may apply to, with recalculate
     * true so the reprice does not spread again; without them the discounts go straight onto the
     * line.
     */
    private void updateLinesDiscounts(POSRegistery register, AbsPOSSalesLine posSalesLine,
                                      List<POSSalesDiscountResultUnit> discounts, AbsPosSalesScreen view, boolean fromRecursion) {
        List<POSItemDiscountLine> discountLinesFromOffer = discounts.stream()
                .flatMap(l -> l.getApplyOnlyIfItemInInvoiceLines().stream()).toList();
        if (!fromRecursion && !ObjectChecker.isEmptyOrNull(discountLinesFromOffer)) {
            List<? extends AbsPOSSalesLine> linesToRecalculate = fetchDetails().stream()
                    .filter(l -> POSSalesPriceUtil.isAnyDiscountApplicableOnLine(discountLinesFromOffer, l)).toList();
            for (AbsPOSSalesLine line : linesToRecalculate) {
                POSItemSalesPriceReq requestHeader = createItemSalesPriceReq(register, line);
                calcLinePriceAndDiscounts(register, line, view, true, requestHeader, line.getUnitPrice());
            }
        } else {
            applyDiscountsOnLine(posSalesLine, discounts);
        }
    }

    // the lookup map is filled on first use
    private Function<AbsPOSSalesLine, BigDecimal> serviceChargeCalcFrom(String location) {
        // Maps a calc-type name to the line amount it reads, such as total price for BasePrice or
        // net price for NetValue; a name not in the map gives null.
        if (ObjectChecker.isNotEmptyOrNull(serviceChargeCalcFrom))
            return serviceChargeCalcFrom.get(location);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.BasePrice.name(), AbsPOSSalesLine::getTotalPrice);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount1.name(), AbsPOSSalesLine::getAfterDisc1);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount2.name(), AbsPOSSalesLine::getAfterDisc2);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount3.name(), AbsPOSSalesLine::getAfterDisc3);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount4.name(), AbsPOSSalesLine::getAfterDisc4);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount5.name(), AbsPOSSalesLine::getAfterDisc5);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount6.name(), AbsPOSSalesLine::getAfterDisc6);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount7.name(), AbsPOSSalesLine::getAfterDisc7);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterDiscount8.name(), AbsPOSSalesLine::getAfterDisc8);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterTax1.name(), AbsPOSSalesLine::getAfterTax1);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.AfterTax2.name(), AbsPOSSalesLine::getAfterTax2);
        serviceChargeCalcFrom.put(PosServiceItemCalcType.NetValue.name(), AbsPOSSalesLine::getNetPrice);
        return serviceChargeCalcFrom.get(location);
    }

    public void setCustomDeliveryCost(BigDecimal customDeliveryCost) {
        this.customDeliveryCost = customDeliveryCost;
    }

    /**
     * A non-zero custom cost wins; otherwise the first matching line of the delivery cost settings
     * gives the cost, and zero is returned when there are no settings or no match.
     */
    public BigDecimal calculateDeliveryCost() {
        if (ObjectChecker.isNotEmptyOrZero(customDeliveryCost))
            return customDeliveryCost;
        PosDeliveryCost deliveryCost = PosSalesUtil.fetchDeliveryCostSettings();
        if (deliveryCost == null) {
            return BigDecimal.ZERO;
        }
        List<PosDeliveryCostLine> details = deliveryCost.getDetails();
        PosDeliveryCostLine line = details.stream().filter(this::posDeliveryCostLineMatched).findFirst().orElse(null);
        if (line == null) {
            return BigDecimal.ZERO;
        }
        return line.getDeliveryCost();
    }

	/**
	 * A settings line applies when each condition it sets holds: the same address region, the same
	 * customer, a customer reference naming the customer or its class, and the date and
	 * classification window. Conditions it leaves unset pass.
	 */
	public boolean posDeliveryCostLineMatched(PosDeliveryCostLine l) {
		if (ObjectChecker.isNotEmptyOrNull(l.getAddressRegion())
				&& ObjectChecker.areNotEqual(l.getAddressRegion(), getAddressRegion())) {
			return false;
		}
		if (ObjectChecker.isNotEmptyOrNull(l.getCustomer()) && ObjectChecker.areNotEqual(l.getCustomer(), getCustomer())) {
			return false;
		}
		if (deliveryCostLineCustomerNotMatched(l)) {
			return false;
		}
		return specialItemLineMatched(l);
	}

	/**
	 * No reference never blocks. With one, a document without a customer fails, while the
	 * customer's own id or its class id passes.
	 */
	private boolean deliveryCostLineCustomerNotMatched(PosDeliveryCostLine l) {
		POSEntityRefData customerRef = l.getCustomerRef();
		if (customerRef == null)
			return false;
		if (getCustomer() == null)
			return true;
		if (ObjectChecker.areEqual(customerRef.getNamaGenRefId(), getCustomer().getId()))
			return false;
		return getCustomer().getCustomerClass() == null || ObjectChecker
				.areNotEqual(customerRef.getNamaGenRefId(), getCustomer().getCustomerClass().getId());
	}

	/**
	 * Returns the first matching minimum minus what the other lines add up to at the chosen level,
	 * which is taken from the register, then the configuration, then AfterDiscount8. Example: a
	 * minimum of 100 with other lines at 70 gives a charge of 30. Zero when there are no settings
	 * or no match.
	 */
	public BigDecimal calculateMinChargeVal() {
		PosMinCharge minCharge = PosSalesUtil.fetchMinChargeSettings();
		if (minCharge == null) {
			return BigDecimal.ZERO;
		}
		List<PosMinChargeLine> details = minCharge.getDetails();
		PosMinChargeLine line = details.stream().filter(this::posMinChargeLineMatched).findFirst().orElse(null);
		if (line == null) {
			return BigDecimal.ZERO;
		}
		BigDecimal minChargeValue = line.getMinChargeValue();
		String calcLocation = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getMinChargeCalcType(), POSResourcesUtil.fetchPOSConfig().getMinChargeCalcType(),
				"AfterDiscount8");
		BigDecimal calcFromValue = fetchDetails().stream()
				.filter(l -> ObjectChecker.areNotEqual(l.getItem(), fetchMinChargeItem()))
				.map(serviceChargeCalcFrom(calcLocation)).reduce(BigDecimal.ZERO, BigDecimal::add);
		return minChargeValue.subtract(calcFromValue);
	}

	public boolean posMinChargeLineMatched(PosMinChargeLine line) {
		return specialItemLineMatched(line);
	}

	/**
	 * Uses the value date, or now when it is empty. A line is out when its from date is after that
	 * date or its to date before it, so both boundary days count. A set classification must equal
	 * the document's.
	 */
	private <T extends POSSpecialItemLine> boolean specialItemLineMatched(T line) {
		Date valueDate = ObjectChecker.getFirstNotEmptyObj(getValueDate(), new Date());
		if (ObjectChecker.isNotEmptyOrNull(line.getFromDate()) && line.getFromDate().after(valueDate))
			return false;
		if (ObjectChecker.isNotEmptyOrNull(line.getToDate()) && line.getToDate().before(valueDate))
			return false;
		if (ObjectChecker.isNotEmptyOrNull(line.getInvoiceClassification()) && ObjectChecker
				.areNotEqual(line.getInvoiceClassification(), getPosInvoiceClassification()))
			return false;
		return true;
	}

	public boolean posServiceChargeLineMatched(POSServiceChargeLine line) {
		return specialItemLineMatched(line);
	}

	/**
	 * The percentage comes from the register, else the configuration; empty or zero gives zero.
	 * The base sums all lines except the service and minimum charge items at the chosen level, so
	 * delivery lines are included, and the result is rounded to fractionalDecimalPlaces.
	 */
	public BigDecimal calculateServiceChargeValue() {
		DTOPosServiceCharge configServiceCharge = POSResourcesUtil.fetchPOSConfig().getServiceCharge();
		String serviceCalcLocation = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getServiceItemCalcType(), configServiceCharge == null ? null : configServiceCharge.getServiceItemCalcType(),
				"AfterDiscount8");
		BigDecimal servicePercentage = ObjectChecker
				.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getServiceChargePercent(), configServiceCharge == null ? null : configServiceCharge.getPercentage());
		if (ObjectChecker.isEmptyOrZero(servicePercentage))
			return BigDecimal.ZERO;
		POSItem minChargeItem = fetchMinChargeItem();
		POSItem serviceItem = fetchServiceItem();
		BigDecimal serviceCalcFrom = fetchDetails().stream()
				.filter(l -> ObjectChecker.NOTisAnyEqualToFirst(l.getItem(), serviceItem, minChargeItem))
				.map(serviceChargeCalcFrom(serviceCalcLocation)).reduce(BigDecimal.ZERO, BigDecimal::add);
		return NaMaMath.calcPercentageValue(serviceCalcFrom, servicePercentage, POSMoneyUtils.fractionalDecimalPlaces);
	}

	/**
	 * Recalculates the line, notifies the screen, and ends the profiler section that addSalesLine
	 * started.
	 */
	public void updateLines(AbsPOSSalesLine posSalesLine, AbsPosSalesScreen view) {
		updateLineValues(posSalesLine);
		if (view != null)
			view.updateFieldsEvent(Arrays.asList("details"), this);
		NaMaProfiler.get().end("restofwork");
	}

	/**
	 * Adds the free lines a price response owes, unless free items are claimed at scan or payment
	 * or the line itself came from an offer. Each exclusive group is used once per response. A
	 * group with the One policy lets the cashier pick through a dialog; otherwise the listed item
	 * goes in at the screen's current line, or at the end without a screen.
	 */
	public void addFreeItemsFromResponse(POSRegistery register, AbsPOSSalesLine posSalesLine, POSItemSalesPriceResDetail responseLine, AbsPosSalesScreen view) {
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment()))
			return;
		if (posSalesLine.wasGeneratedFromOffer())
			return;
		Set<UUID> groupIds = new HashSet<>();
		List<POSItemSalesFreeItem> freeItems = responseLine.getFreeItems();
		if (ObjectChecker.isEmptyOrNull(freeItems)) {
			return;
		}
		for (POSItemSalesFreeItem posItemSalesFreeItem : freeItems) {
			if (groupAdded(posItemSalesFreeItem, groupIds))
				continue;
			POSItem item = POSPersister.findByID(POSItem.class, posItemSalesFreeItem.getItem().getId());
			// The quantity is rounded to the document currency's fraction places, so a currency
			// must be set.
			BigDecimal totalQty = NaMaMath.round(posItemSalesFreeItem.getQty().getValue(), getCurrency().getFractionDecimalPlaces());
			UUID groupId = posItemSalesFreeItem.getGroupId();
			POSFreeItemGroup freeItemGroup = groupId == null ? null : POSPersister.findByID(POSFreeItemGroup.class, groupId);
			String groupPolicy = null;
			if (freeItemGroup != null)
				groupPolicy = freeItemGroup.getGroupPolicy();
			if (view != null && ObjectChecker.areEqual(FreeGroupPolicy.One.name(), groupPolicy)) {
				openGroupToSelectItem(freeItemGroup, totalQty, view, (selectedItem, lineQty) -> {
					AbsPOSSalesLine line = addSalesFreeLine(register, selectedItem, view.getCurrentLine(), lineQty, posItemSalesFreeItem.getQty().getUom(),
							posItemSalesFreeItem.getSpecificDimensions(), posSalesLine.getId(), posItemSalesFreeItem, view);
					line.setFreeItemGroup(freeItemGroup);
					updateLineDataFromFreeLine(posItemSalesFreeItem, line);
				});
			} else {
				int currentLine = fetchDetails().size();
				if (view != null)
					currentLine = view.getCurrentLine();
				AbsPOSSalesLine line = addSalesFreeLine(register, item, currentLine, totalQty, posItemSalesFreeItem.getQty().getUom(),
						posItemSalesFreeItem.getSpecificDimensions(), posSalesLine.getId(), posItemSalesFreeItem, view);
				updateLineDataFromFreeLine(posItemSalesFreeItem, line);
			}
		}
	}

	/**
	 * Carries the entitlement's item code and editable flag onto the new free line; a false flag
	 * leaves the line's own value as it is.
	 */
	private void updateLineDataFromFreeLine(POSItemSalesFreeItem posItemSalesFreeItem, AbsPOSSalesLine line) {
		if (line == null || posItemSalesFreeItem == null)
			return;
		if (ObjectChecker.isNotEmptyOrNull(posItemSalesFreeItem.getItemCode())) {
			line.setItemCode(posItemSalesFreeItem.getItemCode());
		}
		if (ObjectChecker.isTrue(posItemSalesFreeItem.getEditableFreeLine())) {
			line.setEditableFreeLine(true);
		}
	}

	/**
	 * Returns true for the second and later entries of an exclusive group, recording the first
	 * one; entries without a group, or explicitly non-exclusive, are never skipped.
	 */
	private boolean groupAdded(POSItemSalesFreeItem posItemSalesFreeItem, Set<UUID> groupIds) {
		if (ObjectChecker.isEmptyOrNull(posItemSalesFreeItem.getGroupId()))
			return false;
		if (ObjectChecker.isFalse(posItemSalesFreeItem.getGroupExeclusive()))
			return false;
		if (groupIds.contains(posItemSalesFreeItem.getGroupId()))
			return true;
		groupIds.add(posItemSalesFreeItem.getGroupId());
		return false;
	}

	/**
	 * The n-th result unit sets discount n+1 for the first eight, and missing units give zero.
	 * Values are zeroed so the percentages drive the recalculation. Example: units 5 and 3 set
	 * discount1 to 5, discount2 to 3 and the rest to 0.
	 */
	public void applyDiscountsOnLine(AbsPOSSalesLine posSalesLine, List<POSSalesDiscountResultUnit> discounts) {
		posSalesLine.updateTotal();
		posSalesLine.getPrice();
		posSalesLine.getDiscount1().setPercentage(calcDiscountPercentage(discounts, 0));
		posSalesLine.getDiscount1().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount2().setPercentage(calcDiscountPercentage(discounts, 1));
		posSalesLine.getDiscount2().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount3().setPercentage(calcDiscountPercentage(discounts, 2));
		posSalesLine.getDiscount3().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount4().setPercentage(calcDiscountPercentage(discounts, 3));
		posSalesLine.getDiscount4().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount5().setPercentage(calcDiscountPercentage(discounts, 4));
		posSalesLine.getDiscount5().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount6().setPercentage(calcDiscountPercentage(discounts, 5));
		posSalesLine.getDiscount6().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount7().setPercentage(calcDiscountPercentage(discounts, 6));
		posSalesLine.getDiscount7().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount8().setPercentage(calcDiscountPercentage(discounts, 7));
		posSalesLine.getDiscount8().setValue(BigDecimal.ZERO);
		// Either flag is set when any single result unit asks for it.
		posSalesLine.setDeactivateEmpDiscountsValidations(discounts.stream().anyMatch(l -> ObjectChecker.isTrue(l.getDeactivateEmpValidations())));
		posSalesLine.setDiscountConsidersOtherItemsInInvoice(discounts.stream().anyMatch(POSSalesDiscountResultUnit::fetchDiscountConsidersOtherItemsInInvoice));
		updateLineValues(posSalesLine);
	}

	private static BigDecimal calcDiscountPercentage(List<POSSalesDiscountResultUnit> discounts, int discountIndex) {
		if (discounts.size() <= discountIndex) {
			return BigDecimal.ZERO;
		}
		return discounts.get(discountIndex).getDiscountValue();
	}

	/**
	 * Also stores the sum in lineTotalsBeforeDiscs as a side effect, so calling it changes the
	 * document.
	 */
	public String fetchTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : fetchDetails()) {
			total = total.add(line.getTotalPrice());
		}
		setLineTotalsBeforeDiscs(total);
		return total.toString();
	}

	/**
	 * Adds all eight discount values of every line; each value must be non-null.
	 */
	public String fetchDiscTotal() {
		BigDecimal discs = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : fetchDetails()) {
			discs = discs.add(line.getDiscount1().getValue()).add(line.getDiscount2().getValue())
					.add(line.getDiscount3().getValue()).add(line.getDiscount4().getValue())
					.add(line.getDiscount5().getValue()).add(line.getDiscount6().getValue())
					.add(line.getDiscount7().getValue()).add(line.getDiscount8().getValue());
		}
		return discs.toString();
	}

	/**
	 * Adds the tax1 and tax2 values of each line, but subtracts tax2 when the line's tax
	 * configuration marks tax2 as a discount.
	 */
	public String fetchTaxesTotal() {
		BigDecimal taxes = BigDecimal.ZERO;
		EntityReferenceData legalEntity = POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();
		for (AbsPOSSalesLine line : fetchDetails()) {
			DTOTaxConfiguration taxConfiguration = DTOTaxPlan.fetchTaxConfiguration(POSResourcesUtil.fetchPosConfigDtoTaxPlan(),
					POSResourcesUtil.fetchItemDtoTaxPlanFrom(line == null ? null : line.getItem()), legalEntity, valueDate,
					POSResourcesUtil.fetchGlobalConfig().getInfo(), calcNamaEntityType());
			taxes = taxes.add(line.getTax1().getValue());
			Boolean tax2IsDisc = false;
			if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.currentSetting))
				tax2IsDisc = taxConfiguration.getTax2IsDiscount();
			if (tax2IsDisc) {
				taxes = taxes.subtract(line.getTax2().getValue());
			} else
				taxes = taxes.add(line.getTax2().getValue());
		}
		return taxes.toString();
	}

	public Date getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(Date holdTime) {
		this.holdTime = holdTime;
	}

	@Override
	public POSInvoiceClassification getPosInvoiceClassification() {
		posInvoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, posInvoiceClassification);
		return posInvoiceClassification;
	}

	public void setPosInvoiceClassification(POSInvoiceClassification posInvoiceClassification) {
		this.posInvoiceClassification = posInvoiceClassification;
	}

	public void updateInvoiceClassification(String id, AbsPosSalesScreen view) {
		if (ObjectChecker.isNotEmptyOrNull(id))
			setPosInvoiceClassification(POSPersister.findByID(POSInvoiceClassification.class, id));
		else
			setPosInvoiceClassification(null);
	}

	public void updateReturnReason(String id) {
		// Only documents made from an invoice carry a return reason; the others ignore the call.
		if (!(this instanceof IPOSDocFromInvoice))
			return;
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			POSReturnReason returnReason = POSPersister.findByID(POSReturnReason.class, id);
			((IPOSDocFromInvoice) this).setReturnReason(returnReason);
		} else
			((IPOSDocFromInvoice) this).setReturnReason(null);
	}

	/**
	 * Reprices every line not generated by an offer, sharing one map across the pass, and drops
	 * the map in finally so it exists only while repricing. The size is read on each round because
	 * repricing can add or drop lines.
	 */
	public void updateSalesPrices(POSRegistery register, AbsPosSalesScreen view) {
		if (ObjectChecker.isEmptyOrNull(fetchDetails()))
			return;
		applyOnItemsSharedByAllLinesWhileRepricing = new HashMap<>();
		try {
			for (int i = 0; i < fetchDetails().size(); i++) {
				AbsPOSSalesLine posSalesLine = fetchDetails().get(i);
				if (posSalesLine.wasGeneratedFromOffer())
					continue;
				calcUnitPriceAndFreeLines(register, posSalesLine, false, view);
			}
		} finally {
			applyOnItemsSharedByAllLinesWhileRepricing = null;
		}
	}

	public Map<UUID, POSMasterFile<?>> fetchApplyOnItemsSharedByAllLinesWhileRepricing() {
		return applyOnItemsSharedByAllLinesWhileRepricing;
	}

	public BigDecimal getLineTotalsBeforeDiscs() {
		return lineTotalsBeforeDiscs;
	}

	public void setLineTotalsBeforeDiscs(BigDecimal lineTotalsBeforeDiscs) {
		this.lineTotalsBeforeDiscs = lineTotalsBeforeDiscs;
	}

	/**
	 * Adds the value of every payment line; cash handed over and change are not part of it.
	 */
	public BigDecimal totalOtherPayments() {
		BigDecimal totalPays = BigDecimal.ZERO;
		for (AbsPOSPaymentLine line : fetchPayments()) {
			totalPays = totalPays.add(line.getValue());
		}
		return totalPays;
	}

	public void updateRemarksIfNotEmpty(String text) {
		if (ObjectChecker.isNotEmptyOrNull(text))
			setRemarks(text);
	}

	@Override
	public boolean searchOnAllFields() {
		return true;
	}

	/**
	 * Each method name is followed by " - ", including the last one.
	 */
	public String getPaymentMethods() {
		String methods = "";
		for (AbsPOSPaymentLine paymentLine : fetchPayments()) {
			methods += paymentLine.getMethodName() + " - ";
		}
		return methods;
	}

	/**
	 * Discards the value; the text is always built from the payment lines.
	 */
	public void setPaymentMethods(String methods) {
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		// Columns shown when documents are listed for search.
		List<String> fields = Arrays.asList("code", "customer", "salesMan", "netPrice", "valueDate",
				"holdTime", "paymentMethods", "replacementCode", "shiftCode", "tablesCodes");
		return creatorUtil.createColumns(fields);
	}

	public BigDecimal getChange() {
		return ObjectChecker.toZeroIfNull(change);
	}

	/**
	 * Does nothing for held documents or when effects were already applied on this instance, and
	 * fixes all ids before applying anything.
	 */
	@Override
	public void postCommitAction(Session session) {
		if (getHold() || postCommitActionsApplied)
			return;
		assignIds();
		// Documents made from a remote-register invoice apply financial effects only when their
		// register is the main register, and always update the source invoice; local documents
		// always apply effects.
		if (isFromServer()) {
			if (shouldApplyFinancialEffects())
				POSFinancialUtil.applyEffects(this, session);
			updateFromInvoice(session);
		} else {
			POSFinancialUtil.applyEffects(this, session);
		}
		postCommitActionsApplied = true;
	}

	/**
	 * Clears the guard so the next commit runs postCommitAction again.
	 */
	public void allowPostCommitActionRerun() {
		postCommitActionsApplied = false;
	}

	public void updateFromInvoice(Session session) {
	}

	private boolean isFromServer() {
		// Only documents made from an invoice whose source came from a remote register count as
		// from the server.
		if (this instanceof IPOSDocFromInvoice)
			return ObjectChecker.isTrue(((IPOSDocFromInvoice) this).getSrcInvoiceFromRemoteRegister());
		return false;
	}

	private boolean shouldApplyFinancialEffects() {
		return ObjectChecker.areEqual(getRegisterId(), POSResourcesUtil.fetchMainRegister().getId());
	}

	protected POSRegistery fetchOriginRegister() {
		return null;
	}

	@Override
	public Date fetchValueDate() {
		return getValueDate();
	}

	@Override
	public Date fetchValueTime() {
		return getValueTime();
	}

	/**
	 * The base has no effects list; subclasses that carry effects return their own.
	 */
	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		return null;
	}

	public void addPaymentDetails(Map<POSPaymentMethod, List<PaymentInfo>> payments, POSRegistery register) {
		// Clears the existing payments first, so the given map becomes the complete payment set.
		fetchPayments().clear();
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod : payments.entrySet()) {
			addPaymentLines(posPaymentMethod, register);
		}
	}
    
    
    
    /**
     * The base returns a new result and does nothing else.
     */
    public POSResult processCreditNotesAndCoupons(POSRegistery currentRegister, List<PaymentInfo> creditNotesInfoInReturn,List<PaymentInfo> couponInfoInPayment) {
        return new POSResult();
    }

    public POSResult writeDocToServer(POSRegistery posRegistery, List<PaymentInfo> selectedCoupons,
                                      List<PaymentInfo> creditNoteInfos, Callback callback, boolean preventDraft) {
        return new POSResult();
    }

    
    public POSResult writeDocToServerFirst(POSRegistery posRegistery, List<PaymentInfo> creditNoteInfos) {
        return new POSResult();
    }

    public POSResult writeDocToServerFirstThenPOS(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
        // This path applies only when the subclass enables it and the document is not held;
        // otherwise the document is sent first and saved locally only once the server has taken
        // it.
        if (persistsPendingCopyWhenSendingToServerFirstEnabled() && !getHold()) {
            AbsPOSSales persistedVersion = POSPersister.findByID(getClass(), getId());
            // A stored document that is not held takes the plain route.
            if (persistedVersion != null && !persistedVersion.getHold()) {
                return writeDocToServerFirstThenSaveLocally(register, creditNoteInfos);
            }
            // alreadyPending marks a stored copy left by an earlier attempt; heldByCashier marks a
            // stored held document that was not such a copy.
            boolean alreadyPending = persistedVersion != null
                    && ObjectChecker.isTrue(persistedVersion.getPendingServerConfirmation());
            boolean heldByCashier = persistedVersion != null && !alreadyPending;
            POSResult result = savePendingServerConfirmationCopy(creditNoteInfos);
            if (result.isFailed()) {
                return result;
            }
            // Cleared before sending, so only a rejection during this send can set it.
            rejectedByServer = false;
            writeDocToServerFirst(register, creditNoteInfos).addToAccumulateResult(result);
            if (result.isSucceeded() && getSent()) {
                POSPersister.saveOrUpdateWithActionHistory(this).addToAccumulateResult(result);
            } else if (ObjectChecker.isFalseOrNull(getSent()) && ObjectChecker.isTrue(rejectedByServer)
                    && !alreadyPending) {
                // A rejected send releases the pending copy unless it was left by an earlier
                // attempt.
                releasePendingServerConfirmationCopy(heldByCashier);
            }
            return result;
        }
        return writeDocToServerFirstThenSaveLocally(register, creditNoteInfos);
    }

    private POSResult writeDocToServerFirstThenSaveLocally(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
        // The local save runs only when the send succeeded and marked the document sent, and its
        // result joins the send result.
        POSResult result = writeDocToServerFirst(register, creditNoteInfos);
        if (result.isSucceeded() && getSent()) {
            POSPersister.saveOrUpdateWithActionHistory(this).addToAccumulateResult(result);
        }
        return result;
    }

    /**
     * Off in the base; subclasses turn on the pending-copy path.
     */
    protected boolean persistsPendingCopyWhenSendingToServerFirstEnabled() {
        return false;
    }

    /**
     * Saves the document as held and pending, together with the credit notes to issue. The finally
     * block resets these values in memory, including comitBefore, so the live document carries on
     * unheld whether the save succeeded or threw.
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
     * Clears the held and pending flags, marks the document sent and saves it with action history.
     */
    public POSResult confirmSavedOnServer() {
        setHold(false);
        setPendingServerConfirmation(false);
        setSent(true);
        return POSPersister.saveOrUpdateWithActionHistory(this);
    }

    /**
     * A copy made for this send is deleted. When it was a held document or deletion fails, the row
     * instead gets a draft code and loses its pending flag, through an update statement on the
     * entity named after the subclass.
     */
    private void releasePendingServerConfirmationCopy(boolean heldByCashier) {
        if (!heldByCashier && deletePendingServerConfirmationCopy()) {
            return;
        }
        String draftCode = POSCodeGenerator.calcDraftCode(getClass(), getCode());
        POSPersister.execute("UPDATE " + getClass().getSimpleName()
                        + " SET code = :draftCode, pendingServerConfirmation = 0 WHERE id = :id",
                POSPersister.params("draftCode", draftCode, "id", getId()));
    }

    private boolean deletePendingServerConfirmationCopy() {
        try {
            // Any exception during deletion counts as a failed delete.
            return POSPersister.delete(this).isSucceeded();
        } catch (Exception e) {
            return false;
        }
    }
    
    public List<POSTable> calcTables(){
        // Starts from the non-empty tables of the table lines and adds the header table when it is
        // not already there.
        List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).filter(ObjectChecker::isNotEmptyOrNull).collect(Collectors.toList());
        if (ObjectChecker.isNotEmptyOrNull(getTable()) && tables.stream().noneMatch(t-> ObjectChecker.areEqual(t, getTable()))) {
            tables.add(getTable());
        }
        return tables;
    }

    public List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> fetchOfferOnItemsCount() {
        List<Pair<POSOfferOnItemsCountLine, AbsPOSSalesLine>> linesOfItemToGetFree = new ArrayList<>();
        // Only the entity type "NamaPOSSalesInvoice" is checked for items-count offers; every
        // other document gets an empty list.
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

    /**
     * Replaces the working money with a fresh object, with its nulls filled and a currency rate of
     * one.
     */
    public DTOInvoiceMoney updateMoney() {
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
     * Builds what is still owed from invoice-offer free items. New entitlements are added, and
     * existing free lines from invoice offers are subtracted.
     */
    public HashMap<MultiKeyHash, POSItemSalesFreeItem> constructItemsMapFromExistAndNew(List<POSItemSalesFreeItem> freeItems, AbsPosSalesScreen view){
        HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd = new HashMap<>();
        freeItems.forEach(freeItem -> addOrSubtractFromMap(toAdd, freeItem.getGroupId(), freeItem.getQty(), freeItem.getItem(), freeItem.getSpecificDimensions(), true));
        List<? extends AbsPOSSalesLine> existLinesFromOffer = fetchDetails().stream().filter(l -> ObjectChecker.isTrue(l.getFreeLine()) && ObjectChecker.isTrue(l.getFromFreeItemsOnInvoiceOffer())).collect(Collectors.toList());
        for (int i = existLinesFromOffer.size() - 1 ; i >= 0 ; i--) {
            AbsPOSSalesLine fromOfferLine = existLinesFromOffer.get(i);
            // An existing offer line whose key is no longer owed is removed with a notice; the
            // rest subtract their quantity, so owing 3 with 1 already on the document leaves 2 to
            // add.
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
        // Removes the line from the document only; the screen hears about it through the details
        // field update.
        fetchDetails().remove(fromOfferLine);
        if(view != null){
            view.updateFieldsEvent(Arrays.asList("details"), this);
        }
        POSDataWriterUtil.showNotificationWithFailure(null, POSResourcesUtil.id("item {0} - {1} has been removed as offer changed", fromOfferLine.getItem().getCode(), fromOfferLine.getItem().nameByLanguage()));
    }
    
    public void addInvoiceFreeItems(POSRegistery register, HashMap<MultiKeyHash, POSItemSalesFreeItem> toAdd, AbsPosSalesScreen view) {
        // Items whose group is not found are added directly as free lines; grouped items open the
        // picker, and only when there is a screen.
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
     * Adds or subtracts quantities under the makeKey key and drops an entry that reaches zero. For
     * a grouped key only the first addition counts, so two entries of 2 for one group owe 2, while
     * subtractions always apply.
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
        // Grouped entries are keyed on the group alone and ungrouped ones on the item alone, so
        // all items of one group share a single entry.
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
        // The flag is reset in finally, so an exception during pricing does not leave it set.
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
        // Appends to the parent's list, which must therefore be modifiable.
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

    public void updateCurrencyRate(String rate) {
        // An empty rate becomes 1; text that is not a number makes the BigDecimal constructor
        // throw NumberFormatException.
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
        // Sums the quantities of the screen rows, negative lines included, rounded to display
        // places; zero without a screen.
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
        // An empty subsidiary leaves the current values as they are.
        if(ObjectChecker.isEmptyOrNull(subsidiary)) {
            return;
        }
        setSubsidiaryID(ServerStringUtils.strToUUID(ObjectChecker.toStringOrEmpty(subsidiary.getId())));
        setSubsidiaryCode(ObjectChecker.toStringOrEmpty(subsidiary.getCode()));
        setSubsidiaryType(ObjectChecker.toStringOrEmpty(subsidiaryType));
        setSubsidiaryNamaType(subsidiary.calcNamaEntityType());
    }

    public AbsPOSSalesLine getLastLine() {
        // Returns the last line in document order.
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
        // Asks the security capability without a screen; the result only reports success or
        // failure.
        return POSSecurityUtil.userCan(POSSecurityCapability.CanUseAnotherUserShift).isSucceeded();
    }

    /**
     * The base has no invoice part; replacement documents give their own, which calcDocumentNet
     * uses.
     */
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

    
    
    /**
     * Replaces the line at currentLine, when it exists, by deleting it first and then adding the
     * code at that index; an empty code does nothing.
     */
    public POSResult itemCodeEvent(POSRegistery register, String itemCode, int currentLine, AbsPosSalesScreen screen, AbsPOSSalesLine posSalesLine, BigDecimal qty, String unitId) {
        POSResult result = new POSResult();
        if (ObjectChecker.isEmptyOrNull(itemCode)) {
            return result;
        }
        if (fetchDetails().size() > currentLine) {
            deleteSalesLineAction(register, currentLine, screen);
        }
        result.accumulate(addItemToTableSpeceificIndex(register, itemCode, currentLine, screen, qty,unitId));

        return result;
    }

    /**
     * Adds a typed or scanned code at a given row. It reads an optional quantity prefix and parses
     * the barcode for field values. After adding the line, it writes those values onto the line
     * and either keeps a barcode price or reprices the line.
     */
    public POSResult addItemToTableSpeceificIndex(POSRegistery register, String itemCode, int newLineNum, AbsPosSalesScreen screen, BigDecimal qty,String uomId) {
        POSResult result = new POSResult();
        itemCode = itemCode.trim();
        if (ObjectChecker.isEmptyOrNull(itemCode)) {
            return result;
        }
        // input in the form quantity*itemCode
        if (itemCode.contains("*")) {
            // Example: 3*12345 gives quantity 3 and code 12345; a missing part or a quantity that
            // is not a number makes the call return without adding.
            String[] split = itemCode.split("\\*");
            if (split.length < 2) {
                return result;
            }
            try {
                qty = new BigDecimal(split[0]);
            } catch (NumberFormatException e) {
                return result;
            }
            itemCode = split[1];
        }
        List<GenericValue> retValues = new ArrayList<>();
        String originalItemCode = itemCode;
        // The parser may return the real code plus field values; a parsed quantity overrides the
        // typed one.
        itemCode = parseBarcode(itemCode, retValues);
        if (ObjectChecker.isNotEmptyOrNull(retValues)) {
            qty = (BigDecimal) retValues.stream().filter(v-> ObjectChecker.areEqual(v.getFieldId(), "details.quantity.quantity.primeQty.value"))
                    .map(GenericValue::fieldValue)
                       .findFirst().orElse(qty);
        }
        // A zero or missing quantity becomes one.
        if (ObjectChecker.isEmptyOrZero(qty)) {
            qty = BigDecimal.ONE;
        }

        // The unit override is looked up by uomId, so a line can start in a unit other than the
        // code's own.
        AbsPOSSalesLine newLine = addSalesLine(register, itemCode, newLineNum, qty, true, screen, false, POSPersister.findByID(POSUnit.class, uomId), result);
        if (result.isFailed()) {
            if (screen != null) {
                POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
            }
            return result;
        }
        // Without parsed values the line is complete here, since addSalesLine already priced it.
        if (ObjectChecker.isAnyEmptyOrNull(retValues, newLine)) {
            return result;
        }
        // GS1 data keeps the parsed GTIN as the line code; other barcodes keep the full scanned
        // text.
        if (GS1DataMatrixParser.looksLikeGS1(originalItemCode)) {
            newLine.setItemCode(itemCode);
        } else {
            newLine.setItemCode(originalItemCode);
        }
        Boolean containsUnitPrice = false;
        // Every parsed value except the quantity is written through the screen's field setters,
        // which must know each field id.
        for (GenericValue genericValue : retValues) {
            if(ObjectChecker.areEqual(genericValue.getFieldId(), "details.quantity.quantity.primeQty.value")) {
                continue;
            }
            AbsPosSalesScreen.namaWithPOSFields().get(genericValue.getFieldId()).set(newLine, genericValue);
            if(genericValue.getFieldId().contains("unitPrice")) {
                containsUnitPrice = true;
            }
        }
        // A price taken from the barcode is kept only when the configuration says not to
        // recalculate it; otherwise the line goes through normal pricing.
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

    /**
     * GS1 data is tried first and yields the GTIN. Otherwise the register's parser, or else the
     * configured one, is loaded, and its five specs with their parts are converted for the common
     * parser. Without a parser the code comes back unchanged.
     */
    public static String parseBarcode(String itemCode, List<GenericValue> retValues) {
        if (GS1DataMatrixParser.looksLikeGS1(itemCode)) {
            GS1DataMatrixParser.Result gs1 = GS1DataMatrixParser.parse(itemCode);
            if (gs1.matched) {
                retValues.addAll(gs1.values);
                return gs1.gtin;
            }
        }
        EntityReferenceData posItemBarcodeParser = POSResourcesUtil.fetchPOSConfig().getPosItemBarcodeParser();
        UUID parserId = ObjectChecker.getFirstNotNullObj(
                POSResourcesUtil.fetchMainRegister().getItemBarcodeParserId(),
                ObjectChecker.isEmptyOrNull(posItemBarcodeParser) ? null : ServerStringUtils.strToUUID(posItemBarcodeParser.getId())
        );
        if (ObjectChecker.isEmptyOrNull(parserId)) return itemCode;
        POSItemBarcodeParser parser = POSPersister.findByID(POSItemBarcodeParser.class, parserId);
        if (ObjectChecker.isEmptyOrNull(parser)) return itemCode;
        CommonItemBarcodeParser commonItemBarcodeParser = new CommonItemBarcodeParser(new CommonReferencePropertyValueParser() {
            @Override
            public CommonReferencePropertyValueParser instance(String entityType, String propertyId) {
                this.propertyId = propertyId;
                this.entityType = entityType;
                return this;
            }

            @Override
            public Object parse(String code, DTOCommonItemBarcodePart part) {
                // Only the UOM entity type resolves, to a unit found by code; other types pass a
                // null class to the lookup.
                Class refernceType = null;
                switch (entityType) {
                    case "UOM" -> refernceType = POSUnit.class;
                    default -> {
                    }
                }
                return POSMasterFile.toRef(POSPersister.findByCode(refernceType, code));
            }
        });
        List<POSItemBarcodeSpecs> specsList = Arrays.asList(parser.getSpecs1(), parser.getSpecs2(), parser.getSpecs3(), parser.getSpecs4(), parser.getSpecs5());
        // Pairs each spec with its own parts so the conversion below can find them.
        HashMap<POSItemBarcodeSpecs, List<? extends AbsPOSItemBarcodePart>> specsWithParts = new HashMap<>();
        specsWithParts.put(parser.getSpecs1(), parser.getParts1());
        specsWithParts.put(parser.getSpecs2(), parser.getParts2());
        specsWithParts.put(parser.getSpecs3(), parser.getParts3());
        specsWithParts.put(parser.getSpecs4(), parser.getParts4());
        specsWithParts.put(parser.getSpecs5(), parser.getParts5());
        List<DTOCommonItemBarcodeSpecs> specs = CollectionsUtility.convert(specsList, item -> {
            POSItemBarcodeSpecs spec = (POSItemBarcodeSpecs) item;
            DTOCommonItemBarcodeSpecs barcodeSpecs = new DTOCommonItemBarcodeSpecs();
            barcodeSpecs.setSeparator(spec.getSeparator());
            barcodeSpecs.setTreatPrefixAsPartOfFirstProperty(spec.getTreatPrefixAsPartOfFirstProperty());
            barcodeSpecs.setPrefix(spec.getPrefix());
            barcodeSpecs.setMinCodeLength(spec.getMinCodeLength());
            barcodeSpecs.setMaxCodeLength(spec.getMaxCodeLength());
            barcodeSpecs.setParts(CollectionsUtility.convert(specsWithParts.get(spec), partItem -> {
                AbsPOSItemBarcodePart partLine = (AbsPOSItemBarcodePart) partItem;
                DTOCommonItemBarcodePart part = new DTOCommonItemBarcodePart();
                part.setProperty(partLine.getProperty());
                part.setSeparator(partLine.getSeparator());
                part.setMultiplyBy(partLine.getMultiplyBy());
                part.setLength(partLine.getLength());
                part.setDivideOn(partLine.getDivideOn());
                part.setFormat(partLine.getFormat());
                return part;
            }));
            return barcodeSpecs;
        });

        return commonItemBarcodeParser.parseBarcode(itemCode, retValues, specs);
    }

    public void updateTotals(AbsPosSalesScreen screen) {
        // Recalculates the money, then lets the payment helper recalculate the service and minimum
        // charge items, and shows any minimum charge error when a screen is present.
        updateLineAndTotalMoney(screen, true);
        PaymentDialogHelper.serviceItemMustBeReCalculated(this, screen, false);
        POSResult result = new POSResult();
        PaymentDialogHelper.minChargeItemMustBeReCalculated(this, screen, result);
        if (screen != null && result.isFailed()) {
            POSErrorAndInfoMessagesUtil.showError(result, screen.getStage());
        }
    }

    @Override
    public boolean relationWithCustomerApplied(String relation, POSCustomer customer) {
        return relationWithObjApplied(relation, customer, getCustomer());
    }

    @Override
    public boolean relationWithClassificationApplied(String relation, POSInvoiceClassification classification) {
        return relationWithObjApplied(relation, classification, getPosInvoiceClassification());
    }

    @Override
    public boolean relationWithDocCategoryApplied(String relation, PosDocCategory category) {
        return relationWithObjApplied(relation, category, getDocCategory());
    }

    @Override
    public boolean relationWithSalesManApplied(String relation, POSEmployee salesMan) {
        return relationWithObjApplied(relation, salesMan, getSalesMan());
    }

    @Override
    public boolean relationWithWarehouseApplied(String relation, POSWarehouse warehouse) {
        return relationWithObjApplied(relation, warehouse, getWarehouse());
    }

    @Override
    public boolean relationWithLocatorApplied(String relation, POSLocation location) {
        return relationWithObjApplied(relation, location, getLocation());
    }

    /**
     * An empty relation and WithoutRelation always pass. Empty passes when the current value is
     * empty, Equal when both values are equal, NotEqual when they differ, and anything else fails.
     */
    public static boolean relationWithObjApplied(String relation, Object lineObj, Object currVal) {
        if (ObjectChecker.isEmptyOrNull(relation)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.WithoutRelation)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.Empty) && ObjectChecker.isEmptyOrNull(currVal)) {
            return true;
        }


        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.Equal) && ObjectChecker.areEqual(currVal, lineObj)) {
            return true;
        }

        if (ObjectChecker.areEqual(relation, PosReqFieldRelationWithRef.NotEqual) && ObjectChecker.areNotEqual(currVal, lineObj)) {
            return true;
        }

        return false;
    }

    /**
     * Built once per document as suppliers, so each value is read when asked for, not when the map
     * was filled.
     */
    @Override
    public Map<String, Supplier<Object>> namaFieldsWithPosValues() {
        if (ObjectChecker.isNotEmptyOrNull(fieldsValues)) {
            return fieldsValues;
        }
        fieldsValues.put("customer", this::getCustomer);
        fieldsValues.put("warehouse", this::getWarehouse);
        fieldsValues.put("salesMan", this::getSalesMan);
        fieldsValues.put("locator", this::getLocation);
        fieldsValues.put("driver", this::getDriver);
        fieldsValues.put("docCategory", this::getDocCategory);
        fieldsValues.put("money.total", this::getTotalPrice);
        fieldsValues.put("money.netValue", this::getNetPrice);
        fieldsValues.put("invoiceClassification", this::getPosInvoiceClassification);
        fieldsValues.put("money.currency", this::getCurrency);
        fieldsValues.put("subsidiary", this::getSubsidiaryID);
        fieldsValues.put("priceClassifier1", this::getPriceClassifier1);
        fieldsValues.put("priceClassifier2", this::getPriceClassifier2);
        fieldsValues.put("priceClassifier3", this::getPriceClassifier3);
        fieldsValues.put("priceClassifier4", this::getPriceClassifier4);
        fieldsValues.put("priceClassifier5", this::getPriceClassifier5);
        fieldsValues.put("billingAddress.address1", this::getAddress);
        fieldsValues.put("shippingAddress.address1", this::getAddress);
        fieldsValues.put("billingAddress.region", this::getAddressRegion);
        fieldsValues.put("shippingAddress.region", this::getAddressRegion);
        fieldsValues.put("details.price.discount1.value", this::fetchDisc1Values);
        fieldsValues.put("details.price.discount2.value", this::fetchDisc2Values);
        fieldsValues.put("details.price.discount3.value", this::fetchDisc3Values);
        fieldsValues.put("details.price.discount4.value", this::fetchDisc4Values);
        fieldsValues.put("details.price.discount1.percentage", this::fetchDisc1Percent);
        fieldsValues.put("details.price.discount2.percentage", this::fetchDisc2Percent);
        fieldsValues.put("details.price.discount3.percentage", this::fetchDisc3Percent);
        fieldsValues.put("details.price.discount4.percentage", this::fetchDisc4Percent);
        fieldsValues.put("details.price.tax1.value", this::fetchTax1Value);
        fieldsValues.put("details.price.tax2.value", this::fetchTax2Value);
        fieldsValues.put("details.price.tax1.percentage", this::fetchTax1Percent);
        fieldsValues.put("details.price.tax2.percentage", this::fetchTax2Percent);
        fieldsValues.put("remarks", this::getRemarks);
        fieldsValues.put("description1", this::getDescription1);
        fieldsValues.put("description2", this::getDescription2);
        fieldsValues.put("description3", this::getDescription3);
        fieldsValues.put("description4", this::getDescription4);
        fieldsValues.put("description5", this::getDescription5);
        fieldsValues.put("customer.description1", () -> customerField(WritalblePOSFile::getDescription1));
        fieldsValues.put("customer.description2", () -> customerField(WritalblePOSFile::getDescription2));
        fieldsValues.put("customer.description3", () -> customerField(WritalblePOSFile::getDescription3));
        // Subclass getters are added last, so any entry they add under an existing key replaces
        // the base one.
        addDocSpecificRequiredFieldGetters(fieldsValues);
        return fieldsValues;
    }

    protected void addDocSpecificRequiredFieldGetters(Map<String, Supplier<Object>> fieldsValues) {
        // subclasses override this to add document-specific field getters
    }

    /**
     * Returns null when the document has no customer.
     */
    private String customerField(Function<POSCustomer, String> getter) {
        if (getCustomer() == null) {
            return null;
        }
        return getter.apply(getCustomer());
    }

    private List<BigDecimal> fetchDisc1Values() {
        // One entry per line in document order, special items left out; the other discount and tax
        // lists below work the same way.
        return normalItems().map(AbsPOSSalesLine::getDiscount1).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    // lines other than the delivery, minimum charge and service items
    private Stream<? extends AbsPOSSalesLine> normalItems() {
        // The discount and tax lists built from this stream leave those lines out of
        // required-field checks; the special items are looked up again for every line.
        return fetchDetails().stream().filter(line -> ObjectChecker.NOTisAnyEqualToFirst(line.getItem(), fetchDeliveryItem(), fetchMinChargeItem(), fetchServiceItem()));
    }

    private List<BigDecimal> fetchDisc2Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount2).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc3Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount3).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }


    private List<BigDecimal> fetchDisc4Values() {
        return normalItems().map(AbsPOSSalesLine::getDiscount4).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc1Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount1).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc2Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount2).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchDisc3Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount3).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }


    private List<BigDecimal> fetchDisc4Percent() {
        return normalItems().map(AbsPOSSalesLine::getDiscount4).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax1Percent() {
        return normalItems().map(AbsPOSSalesLine::getTax1).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax2Percent() {
        return normalItems().map(AbsPOSSalesLine::getTax2).map(POSDiscountTax::getPercentage).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax1Value() {
        return normalItems().map(AbsPOSSalesLine::getTax1).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    private List<BigDecimal> fetchTax2Value() {
        return normalItems().map(AbsPOSSalesLine::getTax2).map(POSDiscountTax::getValue).collect(Collectors.toList());
    }

    @Override
    public List<String> fetchReferenceFieldsIDs() {
        return Arrays.asList("money.currency", "warehouse", "toWarehouse", "locator", "toLocator", "details.item.item",
                "InvoiceClassification", "ReturnReason", "customer", "salesMan", "addressRegion", "driver", "reservation", "docCategory",
                "priceClassifier1", "priceClassifier2", "priceClassifier3", "priceClassifier4", "priceClassifier5",
                "table", "fromInvoiceCode", "subsidiary", "register");
    }

    /**
     * Loads the stored copy of the chosen document through the screen's class, falling back to the
     * given object. It puts the document on the screen with its lines, sets the current line to -2
     * and carries over the old-document flag.
     */
    public void selectSalesDoc(AbsPOSSales docToOpen, AbsPosSalesScreen posSalesScreen) {
        if (docToOpen == null || docToOpen.getId() == null)
            return;

        UUID invId = docToOpen.getId();
        AbsPOSSales invoice = ObjectChecker.getFirstNotNullObj(POSPersister.findByID(posSalesScreen.fetchScreenKlass(), invId), docToOpen);
        if (ObjectChecker.isNotEmptyOrNull(invoice)) {
            posSalesScreen.setSalesDoc(invoice);
            posSalesScreen.getSalesTable().getItems().clear();
            posSalesScreen.setCurrentLine(-2);
            for (AbsPOSSalesLine line : invoice.fetchDetails()) {
                posSalesScreen.getSalesTable().getItems().add(line);
            }
            invoice.setOldDoc(docToOpen.isOldDoc());
            posSalesScreen.onDocumentFetched(invoice);
        } else {
            setCode(docToOpen.getCode());
        }
    }

    public void docSelectionMoreAction(AbsPOSSales doc, AbsPosSalesScreen posSalesScreen) {
    }

    public boolean isOldPaidInvoice() {
        // An old document counts as an old paid invoice; otherwise it must have been committed
        // before and be paid.
        if (isOldDoc()) {
            return true;
        }
        return ObjectChecker.isTrue(getComitBefore()) && isPaidPersistedInvoice();
    }


    public boolean isPaidPersistedInvoice() {
        // Old documents count as paid; others only when neither held nor with a delayed payment.
        return this.isOldDoc() ||
                (!getHold() && !this.getPaymentDelayed())
                ;

    }

    /**
     * Starts from the net price and subtracts a linked reservation's amount: net 150 with a
     * reservation of 50 gives 100. Reservation, cancel-reservation and replacement documents then
     * replace the figure by their own rules.
     */
    public BigDecimal calcDocumentNet() {
        BigDecimal net = getNetPrice();
        if (ObjectChecker.isNotEmptyOrNull(getReservation())) {
            net = net.subtract(ObjectChecker.toZeroIfNull(getReservation().getReservationAmount()));
        }
        // A reservation document with a non-zero amount reports that amount as its net.
        if (POSEntityUtil.isOrderReservation(docType()) && ObjectChecker.isNotEmptyOrZero(((POSOrderReservation) this).getReservationAmount())) {
            net = ObjectChecker.toZeroIfNull(((POSOrderReservation) this).getReservationAmount());
        }
        // A cancelled reservation reports its net value, or its reservation amount when the net
        // value is empty or zero.
        if (POSEntityUtil.isCancelReservation(docType()) && ObjectChecker.isAnyNotEmptyOrZero(((PosCancelReservation) this).getNetValue(), ((PosCancelReservation) this).getReservationAmount())) {
            net = ObjectChecker.getFirstNotEmptyOrZero(((PosCancelReservation) this).getNetValue(), ((PosCancelReservation) this).getReservationAmount());
        }

        // A replacement reports the size of the difference: invoice 80 against a return of -100
        // gives |80 - 100| = 20.
        if (POSEntityUtil.isReplacement(docType())) {
            BigDecimal returnNet = calcReturnNet().abs();
            BigDecimal invoiceNet = calcInvNet();
            net = invoiceNet.subtract(returnNet).abs();
        }


        return net;
    }


    @Override
    public POSRegistery register() {
        // The register is looked up by registerId, even when inactive or blocked from use.
        return POSResourcesUtil.fetchRegisterIgnoringInActiveAndPreventUsage(registerId);
    }

	// the online payment session the document still waits for, kept while the invoice is held
	@Column(length = 16)
	private UUID pendingOnlinePaymentMethodId;
	/**
	 * The order id alone decides waitsForOnlinePayment; the method id, checkout id, link and
	 * amount are kept with it.
	 */
	private String pendingOnlinePaymentOrderId;
	private String pendingOnlinePaymentCheckoutId;
	private String pendingOnlinePaymentLink;
	@Column(precision = 20, scale = 10)
	private BigDecimal pendingOnlinePaymentAmount;

	public boolean waitsForOnlinePayment() {
		return ObjectChecker.isNotEmptyOrNull(pendingOnlinePaymentOrderId);
	}

	public boolean waitsForOnlinePaymentThrough(POSPaymentMethod method) {
		// True only while a payment is pending and it was started through the given method.
		return waitsForOnlinePayment() && method != null && ObjectChecker.areEqual(pendingOnlinePaymentMethodId, method.getId());
	}

	public void rememberPendingOnlinePayment(UUID methodId, String orderId, String checkoutId, String link, BigDecimal amount) {
		// Overwrites all five pending values together, so values from an earlier session never mix
		// with new ones.
		pendingOnlinePaymentMethodId = methodId;
		pendingOnlinePaymentOrderId = orderId;
		pendingOnlinePaymentCheckoutId = checkoutId;
		pendingOnlinePaymentLink = link;
		pendingOnlinePaymentAmount = amount;
	}

	public void forgetPendingOnlinePayment() {
		// Clears all five values, which ends waitsForOnlinePayment.
		rememberPendingOnlinePayment(null, null, null, null, null);
	}

	public UUID getPendingOnlinePaymentMethodId() {
		return pendingOnlinePaymentMethodId;
	}

	public String getPendingOnlinePaymentOrderId() {
		return pendingOnlinePaymentOrderId;
	}

	public String getPendingOnlinePaymentCheckoutId() {
		return pendingOnlinePaymentCheckoutId;
	}

	public String getPendingOnlinePaymentLink() {
		return pendingOnlinePaymentLink;
	}

	public BigDecimal getPendingOnlinePaymentAmount() {
		return pendingOnlinePaymentAmount;
	}
}

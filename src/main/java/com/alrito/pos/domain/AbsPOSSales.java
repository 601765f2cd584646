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

/**
 * Base mapping shared by sales documents; as a mapped superclass its fields become columns of each
 * concrete subclass's table, and there is no table of its own.
 */
@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	/**
	 * All money columns use precision 20, scale 10: ten digits before the point and ten after, so
	 * the largest value is 9999999999.9999999999.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal lineTotalsBeforeDiscs;

	@Column(precision = 20, scale = 10)
	private BigDecimal totalPrice;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountPercent;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountValue;

	@Column(precision = 20, scale = 10)
	private BigDecimal netPrice;

	private String customerCode;
	private String customerName;
	private String address;

	/**
	 * New documents start with these flags false; a row loaded with a null column can still leave
	 * them null.
	 */
	private Boolean hold = false;
	private Boolean sent = false;
	private Boolean pendingServerConfirmation = false;
	/**
	 * Transient, so the value is never stored and is false again on every load.
	 */
	@Transient
	private Boolean rejectedByServer = false;

	private String shiftCode;

	/**
	 * Sixteen bytes, which is the binary size of a UUID.
	 */
	@Column(length = 16)
	private UUID shiftId;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation location;

	/**
	 * Date-only column; the time of day is kept separately in valueTime as a time-only column.
	 */
	@Temporal(TemporalType.DATE)
	private Date valueDate;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSEmployee salesMan;

	@Column(precision = 20, scale = 10)
	private BigDecimal paidCash;

	@Column(precision = 20, scale = 10)
	private BigDecimal change;

	@Column(precision = 20, scale = 10)
	private BigDecimal totalPaid;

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
	 * Transient, so it is neither written to nor read from the database.
	 */
	@Transient
	private DTOInvoiceMoney invoiceMoney;

	@Column(length = 16)
	private UUID registerId;

	@Column(precision = 20, scale = 10)
	private BigDecimal discount2Value;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSUser currentUser;

	/**
	 * Both flags are transient, so they hold only while the instance is in memory and reset to
	 * false when it is loaded again.
	 */
	@Transient
	private Boolean fromRemoteRegister = false;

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
	 * In-memory line references, kept out of both persistence and JSON.
	 */
	@Transient
	@JsonIgnore
	private AbsPOSSalesLine lastModifiedLine;

	@Transient
	@JsonIgnore
	private AbsPOSSalesLine lastDeletedLine;

	private String attach1FilePath;
	private String attach2FilePath;
	private String attach3FilePath;
	private String attach4FilePath;
	private String attach5FilePath;

	@Column(precision = 20, scale = 10)
	private BigDecimal tax1Total;

	@Column(precision = 20, scale = 10)
	private BigDecimal tax2Total;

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
	private Boolean paymentDelayed = false;

	@Temporal(TemporalType.DATE)
	private Date deliveryDate;
	/**
	 * Delivery time is a plain string, not a temporal column like deliveryDate.
	 */
	private String strDeliveryTime;

	/**
	 * JavaFX property for binding the total in the UI, kept out of persistence and JSON.
	 */
	@Transient
	@JsonIgnore
	public SimpleDoubleProperty totalProperty = new SimpleDoubleProperty();

	/**
	 * Static maps, so one instance is shared by every sales document.
	 */
	private static final Map<Integer, Function<AbsPOSSalesLine, POSDiscountTax>> DISCOUNTS = new HashMap<>();
	private static final Map<String, Function<AbsPOSSalesLine, BigDecimal>> serviceChargeCalcFrom = new HashMap<>();

	@Transient
	private BigDecimal customDeliveryCost;

	@Transient
	@JsonIgnore
	private Map<UUID, POSMasterFile<?>> applyOnItemsSharedByAllLinesWhileRepricing;

	@Transient
	@JsonIgnore
	private Map<UUID, List<PosSalesUtil.FreeItemEntitlement>> cachedFreeItemEntitlements = new HashMap<>();

	@Transient
	@JsonIgnore
	private boolean suppressFreeItemReconciliation;

	@Transient
	@JsonIgnore
	private boolean lineQtyBeingEditedByUser;

	/**
	 * Arrays.asList gives a fixed-size list, so add or remove calls on it throw.
	 */
	public static final List<String> allDocsCommonFields = Arrays.asList(new String[]{"details", "subsidiary",
			"attach1", "attach2", "attach3", "attach4", "attach5"});

	/**
	 * The common document field ids come first, followed by the sales-specific ids.
	 */
	public static final List<String> SalesDocCommonFieldIds = CollectionsUtility.join(new List[]{AbsPOSSales.allDocsCommonFields,
			Arrays.asList(new String[]{"totalPrice", "discountP", "discountV", "customer", "currency", "currencyRate",
					"warehouse", "location", "code", "salesMan", "driver", "addressRegion", "table", "docCategory",
					"priceClassifier1", "priceClassifier2", "priceClassifier3", "priceClassifier4", "priceClassifier5",
					"discount2Val", "customerAddress", "n1", "n2", "n3", "n4", "n5", "date1", "date2", "date3", "date4",
					"date5", "description1", "description2", "description3", "description4", "description5", "deliveryDate",
					"deliveryTime", "posInvoiceClassification", "netPrice", "beforeDiscsTaxs"})});

	@Transient
	private Map<String, Supplier<Object>> fieldsValues = new HashMap<>();

	/**
	 * Null or empty tables are skipped and repeats are dropped by POSTable equality; for tables
	 * A1, A1, B2 the result is "A1 , B2".
	 */
	public String getTablesCodes() {
		// The default fetchTables returns an empty list, so this yields "" unless fetchTables is
		// overridden.
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(POSTable::getCode).collect(Collectors.joining(" , "));
	}

	public String getTablesIDs() {
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		// Same filtering as getTablesCodes, but each table id is turned into its UUID string.
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(t -> ServerStringUtils.toUUIDStr(t.getId())).collect(Collectors.joining(" , "));
	}

	public void setTablesCodes(String codes) {

	}

	/**
	 * Names come from nameByLanguage, so the text depends on the current language.
	 */
	public String getTablesNames() {
		List<POSTable> tables = fetchTables().stream().map(AbsPOSSalesTableLine::getPosTable).collect(Collectors.toList());
		return tables.stream().filter(ObjectChecker::isNotEmptyOrNull).distinct().map(POSTable::nameByLanguage).collect(Collectors.joining(" , "));
	}

	public void setTablesNames(String tablesNames) {

	}

	public void updateTables(List<PosTableLine> lines) {
		// Called once as a probe; when no table line type is available, nothing is built and the
		// existing table lines stay as they are.
		if (createTableLine() == null) {
			return;
		}
		// Raw list so it can be handed to the generic updateTableLines.
		List lineList = new ArrayList<>();
		lines.stream().forEach(l -> {
			// Each incoming table gets a fresh line with new ids, linked back to this document.
			AbsPOSSalesTableLine invoiceTableLine = createTableLine();
			invoiceTableLine.assignIds();
			invoiceTableLine.updateInvoice(this);
			// Only the table id is taken from the incoming line; the table itself is looked up
			// again through POSPersister.
			invoiceTableLine.setPosTable(POSPersister.findByID(POSTable.class, l.getTableID()));
			lineList.add(invoiceTableLine);
		});
		// The whole new list is handed over in one call, after every line has been built.
		updateTableLines(lineList);
	}

	public <T extends AbsPOSSalesTableLine> void updateTableLines(List<T> tableLines) {

	}

	/**
	 * Default returns null, which makes updateTables do nothing.
	 */
	public <T extends AbsPOSSalesTableLine> T createTableLine() {
		return null;
	}

	/**
	 * Default returns an empty list, so the table code, id and name getters all return "".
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

	public Boolean getPaymentDelayed() {
		// Null is stored back as false, so callers always get a non-null value and later reads see
		// false as well.
		if (paymentDelayed == null) {
			paymentDelayed = false;
		}
		return paymentDelayed;
	}

	public void setPaymentDelayed(Boolean paymentDelayed) {
		this.paymentDelayed = paymentDelayed;
	}

	public POSOrderReservation getReservation() {
		// The materialized result is assigned back to the lazy field, so later calls reuse it. The
		// same pattern applies to every getter that calls POSPersister.materialize.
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

	public BigDecimal getTotalPaid() {
		// A null total reads as zero, but the stored field stays null until a value is set.
		return ObjectChecker.toZeroIfNull(totalPaid);
	}

	public void setTotalPaid(BigDecimal totalPaid) {
		this.totalPaid = totalPaid;
	}

	public BigDecimal getPaidCash() {
		// A null value reads as zero here as well, and the field itself is left unchanged.
		return ObjectChecker.toZeroIfNull(paidCash);
	}

	public void setPaidCash(BigDecimal paidCash) {
		this.paidCash = paidCash;
	}

	public BigDecimal getRemainingChange() {
		// Unlike totalPaid and paidCash, this returns the stored value as it is, so it may be
		// null.
		return change;
	}

}

/*
 * Collects the inputs of one sales-price lookup. The header context covers the customer, employee,
 * dates, classifiers, invoice classification, header discount and tax percents, and the running
 * totals after each discount; per-line data sits in details, items, qtys and netValues.
 * cloneHeader builds a request with the same header but none of those four lists, so lines can be
 * priced separately under one header. Header clones share one applyOnItemsByRefId map, so a
 * reference that any of them resolves through fetchApplyOnItems is reused by the rest.
 * setValueDate cuts off the time of day, while valueDateTime keeps it.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.PriceListDefaultPrice;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSUser;

import jakarta.persistence.Column;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.BeanUtils;

public class POSItemSalesPriceReq {

	/**
	 * Per-line inputs: nothing here checks that items, qtys and netValues have matching sizes, and
	 * cloneHeader leaves all four lists null in the copy.
	 */
	private List<POSSalesPriceReqDetail> details;
	private List<UUID> items;
	private List<BigDecimal> qtys;
	private List<BigDecimal> netValues;
	private Boolean findRelatedItems;
	private POSSalesPriceReqType requestType;
	private Date valueDate;
	/**
	 * Unlike valueDate, this keeps its time of day, because its setter does no truncation.
	 */
	private Date valueDateTime;
	private POSCustomer customer;
	private BigDecimal headerPercent;
	private BigDecimal headerTax3Percent;
	private BigDecimal headerTax4Percent;
	private BigDecimal totalValue;
	private BigDecimal afterDiscount1;
	private BigDecimal afterDiscount2;
	private BigDecimal afterDiscount3;
	private BigDecimal afterDiscount4;
	private BigDecimal afterDiscount5;
	private BigDecimal afterDiscount6;
	private BigDecimal afterDiscount7;
	private BigDecimal netValue;
	private Boolean forcePriceList;
	private POSInvoiceClassification invoiceClassification;
	private POSUser employee;
	private POSSalesPriceClassifier1 priceClassifier1;
	private POSSalesPriceClassifier2 priceClassifier2;
	private POSSalesPriceClassifier3 priceClassifier3;
	private POSSalesPriceClassifier4 priceClassifier4;
	private POSSalesPriceClassifier5 priceClassifier5;
	/**
	 * Primitive, so unlike the boxed flags it is false, never null, when unset.
	 */
	private boolean priceOnly;
	private Integer fractionalDecimalPlaces;
	private String entityType;
	private BigDecimal invoiceTotal;
	@Column(length = 16)
	private UUID subsidiaryId;
	private String subsidiaryType;
	private PriceListDefaultPrice priceListDefaultPrice;
	private POSGenericDims genericDims;
	/**
	 * Cache of resolved master files keyed by reference id. It has no getter or setter, so
	 * BeanUtils.copyProperties in cloneHeader cannot copy it, and shareApplyOnItemsWith hands it
	 * over instead.
	 */
	private Map<UUID, POSMasterFile<?>> applyOnItemsByRefId = new HashMap<>();

	/**
	 * Replaces this request's own cache with the given map, so several requests fill and read one
	 * map. A null argument is ignored and the current map is kept. Entries already in the replaced
	 * map are not carried over.
	 */
	public void shareApplyOnItemsWith(Map<UUID, POSMasterFile<?>> applyOnItemsSharedWithOtherRequests) {
		if (applyOnItemsSharedWithOtherRequests != null) {
			this.applyOnItemsByRefId = applyOnItemsSharedWithOtherRequests;
		}
	}

	/**
	 * computeIfAbsent calls toReal only when the reference id is not yet a key, then stores and
	 * returns the result; a later call with the same id returns the stored object without calling
	 * toReal. If toReal returns null, nothing is stored and the next call tries again.
	 */
	public POSMasterFile<?> fetchApplyOnItems(POSEntityRefData applyOnItems) {
		// bring and return from cache
		return applyOnItemsByRefId.computeIfAbsent(applyOnItems.getNamaGenRefId(), id -> applyOnItems.toReal());
	}

	public POSGenericDims getGenericDims() {
		return genericDims;
	}

	public void setGenericDims(POSGenericDims genericDims) {
		this.genericDims = genericDims;
	}

	public PriceListDefaultPrice getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}

	public void setPriceListDefaultPrice(PriceListDefaultPrice priceListDefaultPrice) {
		this.priceListDefaultPrice = priceListDefaultPrice;
	}

	public UUID getSubsidiaryId() {
		return subsidiaryId;
	}

	public void setSubsidiaryId(UUID subsidiaryId) {
		this.subsidiaryId = subsidiaryId;
	}

	public String getSubsidiaryType() {
		return subsidiaryType;
	}

	public void setSubsidiaryType(String subsidiaryType) {
		this.subsidiaryType = subsidiaryType;
	}

	public Date getValueDateTime() {
		return valueDateTime;
	}

	public void setValueDateTime(Date valueDateTime) {
		this.valueDateTime = valueDateTime;
	}

	public BigDecimal getInvoiceTotal() {
		return invoiceTotal;
	}

	public void setInvoiceTotal(BigDecimal invoiceTotal) {
		this.invoiceTotal = invoiceTotal;
	}

	public Integer getFractionalDecimalPlaces() {
		return fractionalDecimalPlaces;
	}

	public void setFractionalDecimalPlaces(Integer fractionalDecimalPlaces) {
		this.fractionalDecimalPlaces = fractionalDecimalPlaces;
	}

	public POSSalesPriceClassifier1 getPriceClassifier1() {
		return priceClassifier1;
	}

	public void setPriceClassifier1(POSSalesPriceClassifier1 priceClassifier1) {
		this.priceClassifier1 = priceClassifier1;
	}

	public POSSalesPriceClassifier2 getPriceClassifier2() {
		return priceClassifier2;
	}

	public void setPriceClassifier2(POSSalesPriceClassifier2 priceClassifier2) {
		this.priceClassifier2 = priceClassifier2;
	}

	public POSSalesPriceClassifier3 getPriceClassifier3() {
		return priceClassifier3;
	}

	public void setPriceClassifier3(POSSalesPriceClassifier3 priceClassifier3) {
		this.priceClassifier3 = priceClassifier3;
	}

	public POSSalesPriceClassifier4 getPriceClassifier4() {
		return priceClassifier4;
	}

	public void setPriceClassifier4(POSSalesPriceClassifier4 priceClassifier4) {
		this.priceClassifier4 = priceClassifier4;
	}

	public POSSalesPriceClassifier5 getPriceClassifier5() {
		return priceClassifier5;
	}

	public void setPriceClassifier5(POSSalesPriceClassifier5 priceClassifier5) {
		this.priceClassifier5 = priceClassifier5;
	}

	public List<POSSalesPriceReqDetail> getDetails() {
		return details;
	}

	public void setDetails(List<POSSalesPriceReqDetail> details) {
		this.details = details;
	}

	public List<UUID> getItems() {
		return items;
	}

	public void setItems(List<UUID> items) {
		this.items = items;
	}

	public List<BigDecimal> getQtys() {
		return qtys;
	}

	public void setQtys(List<BigDecimal> qtys) {
		this.qtys = qtys;
	}

	public List<BigDecimal> getNetValues() {
		return netValues;
	}

	public void setNetValues(List<BigDecimal> netValues) {
		this.netValues = netValues;
	}

	public Boolean getFindRelatedItems() {
		return findRelatedItems;
	}

	public void setFindRelatedItems(Boolean findRelatedItems) {
		this.findRelatedItems = findRelatedItems;
	}

	public POSSalesPriceReqType getRequestType() {
		return requestType;
	}

	public void setRequestType(POSSalesPriceReqType requestType) {
		this.requestType = requestType;
	}

	public Date getValueDate() {
		return valueDate;
	}

	/**
	 * A non-null input is cut to local midnight before it is stored, so a value at 15:30 becomes
	 * 00:00 of the same day in the JVM's default zone; null is stored as is. cloneHeader copies
	 * through this setter, and cutting an already-cut value leaves it unchanged.
	 */
	public void setValueDate(Date valueDate) {
		if (valueDate != null) {
			valueDate = removeTimeAndGetDateOnly(valueDate);
		}
		this.valueDate = valueDate;
	}

	/**
	 * Converts the instant to a calendar day in the system default zone, then back to that day's
	 * first instant. The zone is read on each call, so the same input can give a different result
	 * if the default zone changes. Where midnight does not exist because of a daylight-saving gap,
	 * atStartOfDay returns the earliest valid time of that day instead.
	 */
	public static Date removeTimeAndGetDateOnly(Date date) {
		ZonedDateTime zdt = date.toInstant().atZone(ZoneId.systemDefault());
		LocalDate localDate = zdt.toLocalDate();
		return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public POSCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public BigDecimal getHeaderPercent() {
		return headerPercent;
	}

	public void setHeaderPercent(BigDecimal headerPercent) {
		this.headerPercent = headerPercent;
	}

	public BigDecimal getHeaderTax3Percent() {
		return headerTax3Percent;
	}

	public void setHeaderTax3Percent(BigDecimal headerTax3Percent) {
		this.headerTax3Percent = headerTax3Percent;
	}

	public BigDecimal getHeaderTax4Percent() {
		return headerTax4Percent;
	}

	public void setHeaderTax4Percent(BigDecimal headerTax4Percent) {
		this.headerTax4Percent = headerTax4Percent;
	}

	public BigDecimal getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(BigDecimal totalValue) {
		this.totalValue = totalValue;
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

	public BigDecimal getNetValue() {
		return netValue;
	}

	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

	public Boolean getForcePriceList() {
		return forcePriceList;
	}

	public void setForcePriceList(Boolean forcePriceList) {
		this.forcePriceList = forcePriceList;
	}

	public POSInvoiceClassification getInvoiceClassification() {
		return invoiceClassification;
	}

	public void setInvoiceClassification(POSInvoiceClassification invoiceClassification) {
		this.invoiceClassification = invoiceClassification;
	}

	public POSUser getEmployee() {
		return employee;
	}

	public void setEmployee(POSUser employee) {
		this.employee = employee;
	}

	/**
	 * Shallow copy: BeanUtils copies each readable and writable property except the four per-line
	 * lists, so the clone refers to the same customer, classifiers and other objects as this
	 * request. The shared cache is then handed over, so the clones and the original resolve
	 * references through one map.
	 */
	public POSItemSalesPriceReq cloneHeader() {
		POSItemSalesPriceReq itemSalesPriceReq = new POSItemSalesPriceReq();
		BeanUtils.copyProperties(this, itemSalesPriceReq, "items", "qtys", "details", "netValues");
		itemSalesPriceReq.shareApplyOnItemsWith(applyOnItemsByRefId);
		return itemSalesPriceReq;
	}

	/**
	 * Returns the id of the customer's category, or null when ObjectChecker reports the customer
	 * or its category as empty or null. Checking the customer first keeps getCustomerCategory from
	 * being called on null.
	 */
	public UUID customerCategoryId() {
		if (ObjectChecker.isEmptyOrNull(getCustomer()))
			return null;
		if (ObjectChecker.isEmptyOrNull(getCustomer().getCustomerCategory()))
			return null;
		return getCustomer().getCustomerCategory().getId();
	}

	public boolean isPriceOnly() {
		return priceOnly;
	}

	public void setPriceOnly(boolean priceOnly) {
		this.priceOnly = priceOnly;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

}

/*
 * A local copy of one server price list line, filled by updateData from both the line and the list
 * that owns it. The list supplies priority, period, currency and refId; the line supplies the item
 * or item class, quantity, customer, subsidiary, dimensions, classifiers, prices and flags.
 * updatePOSLineDimensions and toDimInfo turn the server's generic dimensions into POSDimInfo
 * values. They are static so that any IPOSHasDims line can use them. Missing references map to
 * null, and fetchPriority and getStopDiscounts read null as 0 and false.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.supplychain.contracts.details.DTOSalesPriceListLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesPriceList;
import com.alrito.pos.application.IPOSHasDims;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSSalesPriceList;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * One price of a sales price list: the item (or item class) and quantity it prices, for whom and
 * when, the allowed price range with the default and custom prices and n1-n5, and whether the
 * item's discounts are stopped. The list's priority and period are copied onto each line so the
 * price search can query the lines alone.
 */
@Entity
public class POSSalesPriceListLine extends AbsSCPriceListSysLine {

	/**
	 * Lazy link to the owning list; getPriceList materializes it when it is read.
	 */
	@JoinColumn(name = "priceList_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesPriceList priceList;
	/**
	 * Holds only the class id, parsed from the server reference; it is null when the line names no
	 * item class.
	 */
	@Column(length = 16)
	private UUID itemClassId;
	private Long priority;
	@Column(precision = 20, scale = 10)
	private BigDecimal minPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal defaultPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal customPrice;
	@Column(precision = 20, scale = 10)
	private BigDecimal n1;
	@Column(precision = 20, scale = 10)
	private BigDecimal n2;
	@Column(precision = 20, scale = 10)
	private BigDecimal n3;
	@Column(precision = 20, scale = 10)
	private BigDecimal n4;
	@Column(precision = 20, scale = 10)
	private BigDecimal n5;
	private Boolean stopDiscounts;

	public POSSalesPriceListLine() {
	}

	/**
	 * Copies the server's line i of the price list; the line keeps the server's id.
	 */
	public void updateData(DTOSalesPriceListLine dto, DTOSalesPriceList list, int i) {
		// The local id is the server line's id parsed to a UUID, so copying the same server line
		// again gives the same local id.
		setId(ServerStringUtils.strToUUID(dto.getId()));
		// The caller passes the position i, which is stored as the line number.
		setLineNumber(i);
		setPriority(list.getPriority());
		setFromDate(list.getFromDate());
		setToDate(list.getToDate());
		// fromReference resolves the list's currency reference to a local entity; the cast throws
		// ClassCastException for anything that is not a POSCurrency.
		setCurrency((POSCurrency) fromReference(list.getCurrency()));
		// refId is the server's id of the list, which ties this line to its list by id.
		setRefId(ServerStringUtils.strToUUID(list.getId()));
		// An empty or null item reference leaves itemID null, and the item class below is handled
		// the same way.
		setItemID(ObjectChecker.isEmptyOrNull(dto.getItem()) ? null : ServerStringUtils.strToUUID(dto.getItem().getId()));
		setItemClassId(ObjectChecker.isEmptyOrNull(dto.getItemClass()) ? null
				: ServerStringUtils.strToUUID(dto.getItemClass().getId()));
		// A null quantity stays null; otherwise POSQuantity builds it from the raw quantity, with
		// this line passed in.
		setQty(dto.getQty() == null ? null : POSQuantity.fromDTORawQuantity(dto.getQty(), this));
		// Stores the base-unit quantity negated, with a missing value taken as zero. Example: 12
		// is stored as -12, and null is stored as 0.
		setNegateQtyInBaseUOM(ObjectChecker.toZeroIfNull(dto.getQtyInBaseUOM()).negate());
		setItemDimensions(POSItemSpecificDimensions.fromDTOItemSpecificDimensions(dto.getItemDimensions()));
		// Null dimensions clear all five dimensions; see updatePOSLineDimensions.
		updatePOSLineDimensions(this, dto.getDimensions());
		// With a customer, the target id and type are taken from it. Without one, both are cleared
		// so that values from an earlier copy do not remain.
		if (ObjectChecker.isNotEmptyOrNull(dto.getCustomer())) {
			setTargetId(ServerStringUtils.strToUUID(dto.getCustomer().getId()));
			setTargetType(dto.getCustomer().getEntityType());
		} else {
			setTargetId(null);
			setTargetType(null);
		}
		// The subsidiary follows the same rule: both fields are set from it when present and
		// cleared when absent.
		if (ObjectChecker.isNotEmptyOrNull(dto.getSubsidiary())) {
			setSubsidiaryType(dto.getSubsidiary().getEntityType());
			setSubsidiaryId(ServerStringUtils.strToUUID(dto.getSubsidiary().getId()));
		} else {
			setSubsidiaryType(null);
			setSubsidiaryId(null);
		}
		// Each classification and classifier reference is resolved to a local entity, and each
		// cast expects the matching type.
		setInvoiceClassification((POSInvoiceClassification) fromReference(dto.getInvoiceClassification()));
		setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dto.getPriceClassifier1()));
		setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dto.getPriceClassifier2()));
		setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dto.getPriceClassifier3()));
		setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dto.getPriceClassifier4()));
		setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dto.getPriceClassifier5()));
		// Prices and n1-n5 are copied as they are, nulls included.
		setMinPrice(dto.getMinPrice());
		setMaxPrice(dto.getMaxPrice());
		setDefaultPrice(dto.getDefaultPrice());
		setCustomPrice(dto.getCustomPrice());
		setN1(dto.getN1());
		setN2(dto.getN2());
		setN3(dto.getN3());
		setN4(dto.getN4());
		setN5(dto.getN5());
		setStopDiscounts(dto.getStopDiscounts());
	}

	/**
	 * Sets the five generic dimensions of an offer or price line from the server's dimensions; a
	 * dimension the server leaves empty is cleared.
	 */
	public static void updatePOSLineDimensions(IPOSHasDims line, DTOGenericDimensions dimensions) {
		// A null dimensions object is replaced by an empty one, so the five calls below run on an
		// empty object instead of failing on null.
		if (dimensions == null) {
			dimensions = new DTOGenericDimensions();
		}
		line.setLegalEntity(toDimInfo(dimensions.getLegalEntity()));
		line.setSector(toDimInfo(dimensions.getSector()));
		line.setBranch(toDimInfo(dimensions.getBranch()));
		line.setDepartment(toDimInfo(dimensions.getDepartment()));
		line.setAnalysisSet(toDimInfo(dimensions.getAnalysisSet()));
	}

	private static POSDimInfo toDimInfo(EntityReferenceData ref) {
		// A reference without an id maps to null even when it has a code. With an id, the id is
		// parsed to a UUID and kept together with the code.
		if (ObjectChecker.isEmptyOrNull(ref) || ObjectChecker.isEmptyOrNull(ref.getId()))
			return null;
		return new POSDimInfo(ServerStringUtils.strToUUID(ref.getId()), ref.getCode());
	}

	/**
	 * A null priority is reported as 0, so a list with no priority ranks the same as one with
	 * priority 0.
	 */
	@Override
	public Long fetchPriority() {
		return ObjectChecker.toZeroIfNull(getPriority());
	}

	/**
	 * Stores back what POSPersister.materialize returns for the lazy list reference.
	 */
	public POSSalesPriceList getPriceList() {
		return priceList = POSPersister.materialize(POSSalesPriceList.class, priceList);
	}

	public void setPriceList(POSSalesPriceList priceList) {
		this.priceList = priceList;
	}

	public UUID getItemClassId() {
		return itemClassId;
	}

	public void setItemClassId(UUID itemClassId) {
		this.itemClassId = itemClassId;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public void setDefaultPrice(BigDecimal defaultPrice) {
		this.defaultPrice = defaultPrice;
	}

	public BigDecimal getCustomPrice() {
		return customPrice;
	}

	public void setCustomPrice(BigDecimal customPrice) {
		this.customPrice = customPrice;
	}

	public BigDecimal getN1() {
		return n1;
	}

	public void setN1(BigDecimal n1) {
		this.n1 = n1;
	}

	public BigDecimal getN2() {
		return n2;
	}

	public void setN2(BigDecimal n2) {
		this.n2 = n2;
	}

	public BigDecimal getN3() {
		return n3;
	}

	public void setN3(BigDecimal n3) {
		this.n3 = n3;
	}

	public BigDecimal getN4() {
		return n4;
	}

	public void setN4(BigDecimal n4) {
		this.n4 = n4;
	}

	public BigDecimal getN5() {
		return n5;
	}

	public void setN5(BigDecimal n5) {
		this.n5 = n5;
	}

	/** A line with no flag keeps the discounts. */
	public Boolean getStopDiscounts() {
		return ObjectChecker.isTrue(stopDiscounts);
	}

	public void setStopDiscounts(Boolean stopDiscounts) {
		this.stopDiscounts = stopDiscounts;
	}
}

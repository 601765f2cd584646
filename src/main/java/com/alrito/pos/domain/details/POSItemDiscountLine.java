/*
 * Holds one persisted discount rule from a sales offer, filled from a DTOItemDiscountLine and its
 * parent DTOSalesOffers by updateData. Most matching criteria come from the line DTO: item, brand,
 * categories, item classes, price classifiers, section, value and quantity bounds, and time
 * window. Offer-wide settings come from the offer DTO and are copied onto every line: priority,
 * stop-other-discounts, currency, customer and employee targets, and invoice classification.
 * Entity references are lazy; each reference getter passes its field through
 * POSPersister.materialize and stores the result back. The fetch* overrides give pricing code a
 * uniform view, and fetchPriority turns a missing priority into zero.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOItemDiscountLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.entities.IHasPOSItemClasses;
import com.alrito.pos.domain.entities.IPOSOfferSysLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemBrand;
import com.alrito.pos.domain.entities.POSItemCategory;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.IHasMaxQty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * The base class AbsSCPriceListSysLine owns the state set through inherited setters in updateData,
 * such as id, date range, quantity, currency, line number, refId, targets and subsidiary.
 */
@Entity
public class POSItemDiscountLine extends AbsSCPriceListSysLine
		implements IHasPOSItemClasses, IPOSOfferSysLine, IHasMaxQty {

	/**
	 * fromTime and toTime are a separate pair from the inherited fromDate/toDate; updateData
	 * copies both pairs from the DTO unchanged.
	 */
	public Date getFromTime() {
		return fromTime;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public BigDecimal getMinInvValueToApplyDiscount() {
		return minInvValueToApplyDiscount;
	}

	public void setMinInvValueToApplyDiscount(BigDecimal minInvValueToApplyDiscount) {
		this.minInvValueToApplyDiscount = minInvValueToApplyDiscount;
	}

	public BigDecimal getMaxInvValueToApplyDiscount() {
		return maxInvValueToApplyDiscount;
	}

	public void setMaxInvValueToApplyDiscount(BigDecimal maxInvValueToApplyDiscount) {
		this.maxInvValueToApplyDiscount = maxInvValueToApplyDiscount;
	}

	/**
	 * Lazy link to the owning offer in column salesOffer_id. updateData never assigns it; it
	 * stores the offer's id through setRefId instead, so this field is only set through
	 * setSalesOffer.
	 */
	@JoinColumn(name = "salesOffer_id")
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private com.alrito.pos.domain.entities.POSSalesOffers salesOffer;
	/**
	 * With precision 20 and scale 10, the column keeps up to 10 integer digits and 10 fractional
	 * digits, so 1234567890.0123456789 fits and 12345678901 does not. The same column shape is
	 * used for every BigDecimal bound below.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal discountDefaultValue;
	@Column(precision = 20, scale = 10)
	private BigDecimal discountMaxValue;
	@Column(precision = 20, scale = 10)
	private BigDecimal discountMinValue;
	private java.lang.Boolean specialDiscount;
	/**
	 * Taken from the offer rather than the line, so every line of one offer carries the same
	 * value.
	 */
	private Boolean stopOtherDiscounts;
	/**
	 * Holds only the id string of the DTO's related-items reference, or an empty string when that
	 * reference is empty or null. It is never null once updateData has run.
	 */
	private String relatedItems;
	/**
	 * Copied from the offer. It may be null here, but fetchPriority reports null as zero.
	 */
	private Long priority;
	/**
	 * Each lazy reference below is read through a getter that materializes it on first access.
	 */
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemBrand brand;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemCategory category1;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemCategory category2;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemCategory category3;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemCategory category4;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemCategory category5;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass1 itemClass1;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass2 itemClass2;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass3 itemClass3;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass4 itemClass4;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass5 itemClass5;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass6 itemClass6;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass7 itemClass7;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass8 itemClass8;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass9 itemClass9;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemClass10 itemClass10;
	/**
	 * updateData sets this to false when the offer's flag is empty or null, so after an update it
	 * is never null.
	 */
	private Boolean deactivateEmpDiscValidations;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItem item;
	/**
	 * Free-form strings copied as-is from the DTO; no check on their contents happens in this
	 * class.
	 */
	private String discountLocation;
	private String valueOrPercent;
	private Boolean stopSameTypeOtherDiscounts;
	@ManyToOne(fetch = jakarta.persistence.FetchType.LAZY)
	private POSItemSection section;
	/**
	 * Item-value bounds are kept apart from the invoice-value bounds below; all four are copied
	 * from the line DTO without checking that min is at most max.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal minItemValueToApplyDiscount;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxItemValueToApplyDiscount;
	@Column(precision = 20, scale = 10)
	private BigDecimal minInvValueToApplyDiscount;
	@Column(precision = 20, scale = 10)
	private BigDecimal maxInvValueToApplyDiscount;
	private Date fromTime;
	private Date toTime;
	/**
	 * Returned unchanged by fetchMaxQty, including when null.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal maxQty;

	/**
	 * Assigns the materialized result back to the field, so later calls and persistence see the
	 * loaded instance rather than the lazy proxy. Every reference getter in this class follows the
	 * same pattern.
	 */
	public POSItemSection getSection() {
		return section = POSPersister.materialize(POSItemSection.class, section);
	}

	public void setSection(POSItemSection section) {
		this.section = section;
	}

	public BigDecimal getMinItemValueToApplyDiscount() {
		return minItemValueToApplyDiscount;
	}

	public void setMinItemValueToApplyDiscount(BigDecimal minItemValueToApplyDiscount) {
		this.minItemValueToApplyDiscount = minItemValueToApplyDiscount;
	}

	public BigDecimal getMaxItemValueToApplyDiscount() {
		return maxItemValueToApplyDiscount;
	}

	public void setMaxItemValueToApplyDiscount(BigDecimal maxItemValueToApplyDiscount) {
		this.maxItemValueToApplyDiscount = maxItemValueToApplyDiscount;
	}

	/**
	 * fetchStopSameTypeOtherDiscounts returns this value unchanged. Unlike stopOtherDiscounts, it
	 * comes from the line DTO, not the offer.
	 */
	public Boolean getStopSameTypeOtherDiscounts() {
		return stopSameTypeOtherDiscounts;
	}

	public void setStopSameTypeOtherDiscounts(Boolean stopSameTypeOtherDiscounts) {
		this.stopSameTypeOtherDiscounts = stopSameTypeOtherDiscounts;
	}

	/**
	 * Overrides a declared accessor; the ten item-class getters share the materialize-and-store
	 * pattern.
	 */
	@Override
	public POSItemClass1 getItemClass1() {
		return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
	}

	public void setItemClass1(POSItemClass1 itemClass1) {
		this.itemClass1 = itemClass1;
	}

	@Override
	public POSItemClass2 getItemClass2() {
		return itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
	}

	public void setItemClass2(POSItemClass2 itemClass2) {
		this.itemClass2 = itemClass2;
	}

	@Override
	public POSItemClass3 getItemClass3() {
		return itemClass3 = POSPersister.materialize(POSItemClass3.class, itemClass3);
	}

	public void setItemClass3(POSItemClass3 itemClass3) {
		this.itemClass3 = itemClass3;
	}

	@Override
	public POSItemClass4 getItemClass4() {
		return itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
	}

	public void setItemClass4(POSItemClass4 itemClass4) {
		this.itemClass4 = itemClass4;
	}

	@Override
	public POSItemClass5 getItemClass5() {
		return itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
	}

	public void setItemClass5(POSItemClass5 itemClass5) {
		this.itemClass5 = itemClass5;
	}

	@Override
	public POSItemClass6 getItemClass6() {
		return itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
	}

	public void setItemClass6(POSItemClass6 itemClass6) {
		this.itemClass6 = itemClass6;
	}

	@Override
	public POSItemClass7 getItemClass7() {
		return itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
	}

	public void setItemClass7(POSItemClass7 itemClass7) {
		this.itemClass7 = itemClass7;
	}

	@Override
	public POSItemClass8 getItemClass8() {
		return itemClass8 = POSPersister.materialize(POSItemClass8.class, itemClass8);
	}

	public void setItemClass8(POSItemClass8 itemClass8) {
		this.itemClass8 = itemClass8;
	}

	@Override
	public POSItemClass9 getItemClass9() {
		return itemClass9 = POSPersister.materialize(POSItemClass9.class, itemClass9);
	}

	public void setItemClass9(POSItemClass9 itemClass9) {
		this.itemClass9 = itemClass9;
	}

	@Override
	public POSItemClass10 getItemClass10() {
		return itemClass10 = POSPersister.materialize(POSItemClass10.class, itemClass10);
	}

	public void setItemClass10(POSItemClass10 itemClass10) {
		this.itemClass10 = itemClass10;
	}

	public BigDecimal getDiscountDefaultValue() {
		return discountDefaultValue;
	}

	public void setDiscountDefaultValue(BigDecimal discountDefaultValue) {
		this.discountDefaultValue = discountDefaultValue;
	}

	public BigDecimal getDiscountMaxValue() {
		return discountMaxValue;
	}

	public void setDiscountMaxValue(BigDecimal discountMaxValue) {
		this.discountMaxValue = discountMaxValue;
	}

	public BigDecimal getDiscountMinValue() {
		return discountMinValue;
	}

	public void setDiscountMinValue(BigDecimal discountMinValue) {
		this.discountMinValue = discountMinValue;
	}

	public java.lang.Boolean getSpecialDiscount() {
		return specialDiscount;
	}

	public void setSpecialDiscount(java.lang.Boolean specialDiscount) {
		this.specialDiscount = specialDiscount;
	}

	/**
	 * The item reference is set separately from the inherited itemID in updateData, so both
	 * describe the same DTO item.
	 */
	public POSItem getItem() {
		return item = POSPersister.materialize(POSItem.class, item);
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	public String getDiscountLocation() {
		return discountLocation;
	}

	public void setDiscountLocation(String discountLocation) {
		this.discountLocation = discountLocation;
	}

	public String getValueOrPercent() {
		return valueOrPercent;
	}

	public void setValueOrPercent(String valueOrPercent) {
		this.valueOrPercent = valueOrPercent;
	}

	/**
	 * Stores the materialized offer back into the field like the other reference getters.
	 */
	public POSSalesOffers getSalesOffer() {
		return salesOffer = POSPersister.materialize(POSSalesOffers.class, salesOffer);
	}

	public void setSalesOffer(POSSalesOffers offer) {
		this.salesOffer = offer;
	}

	/**
	 * Calls getId and discards the result, so any effect comes entirely from that inherited
	 * getter.
	 */
	@Override
	public void assignIds() {
		this.getId();

	}

	/**
	 * Overwrites every field from the two DTOs; `i` becomes the line number. The id is set first
	 * from the line DTO, and UUID.fromString throws IllegalArgumentException if that id is not a
	 * valid UUID string. `offer` is dereferenced without a null check, so it must not be null.
	 */
	public void updateData(DTOItemDiscountLine dtoItemDiscountSysLine, DTOSalesOffers offer, int i) {
		setId(UUID.fromString(dtoItemDiscountSysLine.getId()));

		setItem((POSItem) fromReference(dtoItemDiscountSysLine.getItem()));
		setDiscountDefaultValue(dtoItemDiscountSysLine.getDiscountDefaultValue());
		setDiscountLocation(dtoItemDiscountSysLine.getDiscountLocation());
		setDiscountMaxValue(dtoItemDiscountSysLine.getDiscountMaxValue());
		setDiscountMinValue(dtoItemDiscountSysLine.getDiscountMinValue());
		// Date bounds go to inherited setters, unlike fromTime/toTime, which are set near the end.
		setFromDate(dtoItemDiscountSysLine.getFromDate());
		setToDate(dtoItemDiscountSysLine.getToDate());
		setSpecialDiscount(dtoItemDiscountSysLine.getSpecialDiscount());
		setValueOrPercent(dtoItemDiscountSysLine.getValueOrPercent());
		// Converts the DTO's raw quantity through POSQuantity, passing this line along with it.
		setQty(POSQuantity.fromDTORawQuantity(dtoItemDiscountSysLine.getQty(), this));
		setMaxQty(dtoItemDiscountSysLine.getMaxQty());
		setDiscountDefaultValue(dtoItemDiscountSysLine.getDiscountDefaultValue());
		setDiscountMaxValue(dtoItemDiscountSysLine.getDiscountMaxValue());
		setDiscountMinValue(dtoItemDiscountSysLine.getDiscountMinValue());
		setDiscountLocation(dtoItemDiscountSysLine.getDiscountLocation());
		setSpecialDiscount(dtoItemDiscountSysLine.getSpecialDiscount());
		// Stop-other-discounts, priority, currency, invoice classification and the customer and
		// employee targets all come from the offer. This makes them uniform across the offer's
		// lines.
		setStopOtherDiscounts(offer.getStopOtherDiscounts());
		setValueOrPercent(dtoItemDiscountSysLine.getValueOrPercent());
		setCategory1((POSItemCategory) fromReference(dtoItemDiscountSysLine.getCategory1()));
		setCategory2((POSItemCategory) fromReference(dtoItemDiscountSysLine.getCategory2()));
		setCategory3((POSItemCategory) fromReference(dtoItemDiscountSysLine.getCategory3()));
		setCategory4((POSItemCategory) fromReference(dtoItemDiscountSysLine.getCategory4()));
		setCategory5((POSItemCategory) fromReference(dtoItemDiscountSysLine.getCategory5()));
		setPriority(offer.getPriority());
		setBrand((POSItemBrand) fromReference(dtoItemDiscountSysLine.getBrand()));
		// Keeps only the referenced id. For example, a related-items reference with id "X" stores
		// "X", and an empty or null reference stores "".
		setRelatedItems(ObjectChecker.isNotEmptyOrNull(dtoItemDiscountSysLine.getRelatedItems())
				? dtoItemDiscountSysLine.getRelatedItems().getId()
				: "");
		// A null or empty offer flag falls back to false; otherwise the Boolean is unboxed.
		setDeactivateEmpDiscValidations(ObjectChecker.isEmptyOrNull(offer.getDeactivateEmpDiscValidations()) ? false
				: offer.getDeactivateEmpDiscValidations().booleanValue());
		setCurrency((POSCurrency) fromReference(offer.getCurrency()));
		// Parses the item id with strToUUID when the DTO has an item and stores null otherwise.
		// This is parallel to the item reference set at the top of the method.
		setItemID(ObjectChecker.isEmptyOrNull(dtoItemDiscountSysLine.getItem()) ? null
				: ServerStringUtils.strToUUID(dtoItemDiscountSysLine.getItem().getId()));
		setItemDimensions(
				POSItemSpecificDimensions.fromDTOItemSpecificDimensions(dtoItemDiscountSysLine.getItemDimensions()));
		setLineNumber(i);
		// Links the line back to its offer by the offer's id, since salesOffer itself is not
		// assigned here.
		setRefId(ServerStringUtils.strToUUID(offer.getId()));
		setInvoiceClassification((POSInvoiceClassification) fromReference(offer.getInvoiceClassification()));
		// Clearing both fields in the else branch matters when an existing line is updated again:
		// an offer that lost its customer must not keep the old target. The customer id goes
		// through UUID.fromString, so a malformed id throws.
		if (ObjectChecker.isNotEmptyOrNull(offer.getCustomer())) {
			setTargetId(UUID.fromString(offer.getCustomer().getId()));
			setTargetType(offer.getCustomer().getEntityType());
		} else {
			setTargetId(null);
			setTargetType(null);
		}
		// Same rule as the customer target: both employee fields are set together from the offer
		// or both are cleared.
		if (ObjectChecker.isNotEmptyOrNull(offer.getEmployee())) {
			setEmpTargetId(UUID.fromString(offer.getEmployee().getId()));
			setEmpTargetType(offer.getEmployee().getEntityType());
		} else {
			setEmpTargetId(null);
			setEmpTargetType(null);
		}
		// Sales Price Classifiers
		setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dtoItemDiscountSysLine.getPriceClassifier1()));
		setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dtoItemDiscountSysLine.getPriceClassifier2()));
		setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dtoItemDiscountSysLine.getPriceClassifier3()));
		setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dtoItemDiscountSysLine.getPriceClassifier4()));
		setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dtoItemDiscountSysLine.getPriceClassifier5()));
		// Item Classes
		setItemClass1((POSItemClass1) fromReference(dtoItemDiscountSysLine.getItemClass1()));
		setItemClass2((POSItemClass2) fromReference(dtoItemDiscountSysLine.getItemClass2()));
		setItemClass3((POSItemClass3) fromReference(dtoItemDiscountSysLine.getItemClass3()));
		setItemClass4((POSItemClass4) fromReference(dtoItemDiscountSysLine.getItemClass4()));
		setItemClass5((POSItemClass5) fromReference(dtoItemDiscountSysLine.getItemClass5()));
		setItemClass6((POSItemClass6) fromReference(dtoItemDiscountSysLine.getItemClass6()));
		setItemClass7((POSItemClass7) fromReference(dtoItemDiscountSysLine.getItemClass7()));
		setItemClass8((POSItemClass8) fromReference(dtoItemDiscountSysLine.getItemClass8()));
		setItemClass9((POSItemClass9) fromReference(dtoItemDiscountSysLine.getItemClass9()));
		setItemClass10((POSItemClass10) fromReference(dtoItemDiscountSysLine.getItemClass10()));
		// Dimension handling is delegated to a static helper on POSSalesPriceListLine, which
		// receives this line and the DTO's dimensions.
		POSSalesPriceListLine.updatePOSLineDimensions(this, dtoItemDiscountSysLine.getDimensions());
		setStopSameTypeOtherDiscounts(dtoItemDiscountSysLine.getStopSameTypeOtherDiscounts());
		setSection((POSItemSection) fromReference(dtoItemDiscountSysLine.getSection()));
		setMinItemValueToApplyDiscount(dtoItemDiscountSysLine.getMinItemValueToApplyDiscount());
		setMaxItemValueToApplyDiscount(dtoItemDiscountSysLine.getMaxItemValueToApplyDiscount());
		setMinInvValueToApplyDiscount(dtoItemDiscountSysLine.getMinInvValueToApplyDiscount());
		setMaxInvValueToApplyDiscount(dtoItemDiscountSysLine.getMaxInvValueToApplyDiscount());
		// A null base-UOM quantity becomes zero before negation, so the stored value is never
		// null. For example, 5 is stored as -5, and null is stored as 0.
		setNegateQtyInBaseUOM(ObjectChecker.toZeroIfNull(dtoItemDiscountSysLine.getQtyInBaseUOM()).negate());
		setFromTime(dtoItemDiscountSysLine.getFromTime());
		setToTime(dtoItemDiscountSysLine.getToTime());
		// Subsidiary type and id are set as a pair from the DTO's subsidiary reference, or both
		// are cleared when it is empty or null.
		if (ObjectChecker.isNotEmptyOrNull(dtoItemDiscountSysLine.getSubsidiary())) {
			setSubsidiaryType(dtoItemDiscountSysLine.getSubsidiary().getEntityType());
			setSubsidiaryId(ServerStringUtils.strToUUID(dtoItemDiscountSysLine.getSubsidiary().getId()));
		} else {
			setSubsidiaryType(null);
			setSubsidiaryId(null);
		}
		// The free-item-group condition and the apply-on-items reference data are set last and
		// converted from their DTO forms.
		setApplyOnlyIfItemInInvoice((POSFreeItemGroup) fromReference(dtoItemDiscountSysLine.getApplyOnlyIfItemInInvoice()));
		setApplyOnItems(POSEntityRefData.fromEntityRefData(dtoItemDiscountSysLine.getApplyOnItems()));
	}

	/**
	 * Overrides an accessor from an implemented contract, so callers reach the offer-level stop
	 * flag through an interface.
	 */
	@Override
	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	public String getRelatedItems() {
		return relatedItems;
	}

	public void setRelatedItems(String relatedItems) {
		this.relatedItems = relatedItems;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public POSItemBrand getBrand() {
		return brand = POSPersister.materialize(POSItemBrand.class, brand);
	}

	public void setBrand(POSItemBrand brand) {
		this.brand = brand;
	}

	public POSItemCategory getCategory1() {
		return category1 = POSPersister.materialize(POSItemCategory.class, category1);
	}

	public void setCategory1(POSItemCategory category1) {
		this.category1 = category1;
	}

	public POSItemCategory getCategory2() {
		return category2 = POSPersister.materialize(POSItemCategory.class, category2);
	}

	public void setCategory2(POSItemCategory category2) {
		this.category2 = category2;
	}

	public POSItemCategory getCategory3() {
		return category3 = POSPersister.materialize(POSItemCategory.class, category3);
	}

	public void setCategory3(POSItemCategory category3) {
		this.category3 = category3;
	}

	public POSItemCategory getCategory4() {
		return category4 = POSPersister.materialize(POSItemCategory.class, category4);
	}

	public void setCategory4(POSItemCategory category4) {
		this.category4 = category4;
	}

	public POSItemCategory getCategory5() {
		return category5 = POSPersister.materialize(POSItemCategory.class, category5);
	}

	public void setCategory5(POSItemCategory category5) {
		this.category5 = category5;
	}

	public BigDecimal getMaxQty() {
		return maxQty;
	}

	public void setMaxQty(BigDecimal maxQty) {
		this.maxQty = maxQty;
	}

	public Boolean getDeactivateEmpDiscValidations() {
		return deactivateEmpDiscValidations;
	}

	public void setDeactivateEmpDiscValidations(Boolean deactivateEmpDiscValidations) {
		this.deactivateEmpDiscValidations = deactivateEmpDiscValidations;
	}

	/**
	 * The fetch* methods return this line's values through overridden methods. Only fetchPriority
	 * changes a value, turning null into zero.
	 */
	@Override
	public Boolean fetchStopSameTypeOtherDiscounts() {
		return this.getStopSameTypeOtherDiscounts();
	}

	@Override
	public String fetchDiscountLocation() {
		return this.getDiscountLocation();
	}

	@Override
	public Long fetchPriority() {
		// A line whose offer had no priority reports 0 here, while getPriority still returns null.
		return ObjectChecker.toZeroIfNull(this.getPriority());
	}

	/**
	 * Passes the stored maximum quantity through, so a null means no value was supplied by the
	 * DTO.
	 */
	@Override
	public BigDecimal fetchMaxQty() {
		return this.getMaxQty();
	}

}

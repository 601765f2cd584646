/*
 * Holds one persisted free-item or discount line of a sales offer. updateData fills it from a
 * supply-chain DTO line and its parent offer, and the POS offer logic then reads it through the
 * offer-line and max-quantity interface methods. Each lazy reference getter passes its field
 * through POSPersister.materialize and stores the result back in that field, so a getter call can
 * change the field it reads. The interface methods return stored fields unchanged, apart from
 * notFreeButDiscount(), which maps null to false, and fetchPriority(), which is fixed at zero.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.supplychain.contracts.details.DTOFreeItemLine;
import com.alrito.modules.supplychain.contracts.entities.DTOSalesOffers;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsSCPriceListSysLine;
import com.alrito.pos.domain.entities.IHasPOSItemClasses;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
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
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.valueobjects.POSDimInfo;
import com.alrito.pos.domain.valueobjects.POSFreeItemData;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.IHasMaxQty;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import java.math.BigDecimal;
import java.util.UUID;

@Entity
public class POSFreeItemLine extends AbsSCPriceListSysLine implements IHasPOSItemClasses, IPOSFreeItemOfferLine, IHasMaxQty {

	/**
	 * Returns the stored Boolean as it is, so callers can get null when the DTO gave no value.
	 */
	@Override
	public Boolean getFreeItemIsSameAsInvItem() {
		return freeItemIsSameAsInvItem;
	}

	public void setFreeItemIsSameAsInvItem(Boolean freeItemIsSameAsInvItem) {
		this.freeItemIsSameAsInvItem = freeItemIsSameAsInvItem;
	}

	/**
	 * Set only from the DTO, as the last step of updateData.
	 */
	private Boolean freeItemIsSameAsInvItem;

	public Boolean getNotFreeButDiscount() {
		return notFreeButDiscount;
	}

	public void setNotFreeButDiscount(Boolean notFreeButDiscount) {
		this.notFreeButDiscount = notFreeButDiscount;
	}

	public String getDiscLocation() {
		return discLocation;
	}

	public void setDiscLocation(String discLocation) {
		this.discLocation = discLocation;
	}

	public BigDecimal getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(BigDecimal discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	@Override
	public POSItemClass1 getItemClass1() {
		// The result of materialize is written back into itemClass1 before it is returned, so
		// later direct reads of the field see the same object; the getters for item classes 2 to
		// 10 work the same way.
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

	/**
	 * updateData never sets this reference. It records the parent offer only as refId, taken from
	 * the offer's id string.
	 */
	@JoinColumn(name = "salesOffer_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSalesOffers salesOffer;

	public POSSalesOffers getSalesOffer() {
		return salesOffer = POSPersister.materialize(POSSalesOffers.class, salesOffer);
	}

	public void setSalesOffer(POSSalesOffers salesOffer) {
		this.salesOffer = salesOffer;
	}

	@Override
	public void assignIds() {
		getId();
	}

	/**
	 * Built by POSFreeItemData.fromDTO, which receives this line as its second argument.
	 */
	@Embedded
	private POSFreeItemData freeItemData;

	@Override
	public POSFreeItemData getFreeItemData() {
		return freeItemData;
	}

	public void setFreeItemData(POSFreeItemData freeItemData) {
		this.freeItemData = freeItemData;
	}

	/**
	 * Copied from the offer, not from the DTO line, so every line updated from the same offer gets
	 * the same value.
	 */
	private Boolean stopOtherDiscounts;

	@Override
	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	/**
	 * Overwrites every mapped field, using i as the line number and the offer for refId, currency,
	 * customer and employee targets, and stopOtherDiscounts. dtoFreeItemLine.getId() must be a
	 * valid UUID string, because UUID.fromString throws IllegalArgumentException on anything else.
	 * getDimensions() and its five entries are dereferenced without null checks.
	 */
	public void updateData(DTOFreeItemLine dtoFreeItemLine, DTOSalesOffers offer, int i) {
		setId(UUID.fromString(dtoFreeItemLine.getId()));
		setFreeItemData(POSFreeItemData.fromDTO(dtoFreeItemLine.getFreeItemData(), this));
		// Each fromReference result is cast to the entity type of its setter, so a reference of
		// another type fails with ClassCastException.
		setCategory1((POSItemCategory) fromReference(dtoFreeItemLine.getCategory1()));
		setCategory2((POSItemCategory) fromReference(dtoFreeItemLine.getCategory2()));
		setCategory3((POSItemCategory) fromReference(dtoFreeItemLine.getCategory3()));
		setCategory4((POSItemCategory) fromReference(dtoFreeItemLine.getCategory4()));
		setCategory5((POSItemCategory) fromReference(dtoFreeItemLine.getCategory5()));
		setFreeItemData(POSFreeItemData.fromDTO(dtoFreeItemLine.getFreeItemData(), this));
		setBrand((POSItemBrand) fromReference(dtoFreeItemLine.getBrand()));
		setFromDate(dtoFreeItemLine.getFromDate());
		setToDate(dtoFreeItemLine.getToDate());
		setItemDimensions(POSItemSpecificDimensions.fromDTOItemSpecificDimensions(dtoFreeItemLine.getItemDimensions()));
		setQty(POSQuantity.fromDTORawQuantity(dtoFreeItemLine.getQty(), this));
		setItemMaxQty(dtoFreeItemLine.getItemMaxQty());
		setDoNotCopyMasterItemData(dtoFreeItemLine.getDoNotCopyMasterItemData());
		// An empty or null item gives a null item id. Otherwise the item's id string is converted
		// with strToUUID.
		setItemID(ObjectChecker.isEmptyOrNull(dtoFreeItemLine.getItem()) ? null : ServerStringUtils.strToUUID(dtoFreeItemLine.getItem().getId()));
		setLineNumber(i);
		setRefId(ServerStringUtils.strToUUID(offer.getId()));
		setInvoiceClassification((POSInvoiceClassification) fromReference(dtoFreeItemLine.getInvoiceClassification()));

		setCurrency((POSCurrency) fromReference(offer.getCurrency()));
		// When the offer has no customer, both target fields are cleared, so running updateData
		// again with such an offer removes a target that was stored earlier.
		if (ObjectChecker.isNotEmptyOrNull(offer.getCustomer())) {
			// This uses UUID.fromString rather than strToUUID, so a malformed customer id throws.
			setTargetId(UUID.fromString(offer.getCustomer().getId()));
			setTargetType(offer.getCustomer().getEntityType());
		} else {
			setTargetId(null);
			setTargetType(null);
		}

		// Follows the same set-or-clear rule for the employee target, and its id is also parsed
		// with UUID.fromString.
		if (ObjectChecker.isNotEmptyOrNull(offer.getEmployee())) {
			setEmpTargetId(UUID.fromString(offer.getEmployee().getId()));
			setEmpTargetType(offer.getEmployee().getEntityType());
		} else {
			setEmpTargetId(null);
			setEmpTargetType(null);
		}
		// dimensions
		setLegalEntity(new POSDimInfo());
		// Each of the five dimensions gets a new POSDimInfo, replacing the old one, before its id
		// and code are copied from the matching DTO dimension.
		getLegalEntity().setId(ServerStringUtils.strToUUID(dtoFreeItemLine.getDimensions().getLegalEntity().getId()));
		getLegalEntity().setCode(dtoFreeItemLine.getDimensions().getLegalEntity().getCode());

		setSector(new POSDimInfo());
		getSector().setCode(dtoFreeItemLine.getDimensions().getSector().getCode());
		getSector().setId(ServerStringUtils.strToUUID(dtoFreeItemLine.getDimensions().getSector().getId()));

		setBranch(new POSDimInfo());
		getBranch().setCode(dtoFreeItemLine.getDimensions().getBranch().getCode());
		getBranch().setId(ServerStringUtils.strToUUID(dtoFreeItemLine.getDimensions().getBranch().getId()));

		setDepartment(new POSDimInfo());
		getDepartment().setCode(dtoFreeItemLine.getDimensions().getDepartment().getCode());
		getDepartment().setId(ServerStringUtils.strToUUID(dtoFreeItemLine.getDimensions().getDepartment().getId()));

		setAnalysisSet(new POSDimInfo());
		getAnalysisSet().setCode(dtoFreeItemLine.getDimensions().getAnalysisSet().getCode());
		getAnalysisSet().setId(ServerStringUtils.strToUUID(dtoFreeItemLine.getDimensions().getAnalysisSet().getId()));
		// Classifiers
		setPriceClassifier1((POSSalesPriceClassifier1) fromReference(dtoFreeItemLine.getPriceClassifier1()));
		setPriceClassifier2((POSSalesPriceClassifier2) fromReference(dtoFreeItemLine.getPriceClassifier2()));
		setPriceClassifier3((POSSalesPriceClassifier3) fromReference(dtoFreeItemLine.getPriceClassifier3()));
		setPriceClassifier4((POSSalesPriceClassifier4) fromReference(dtoFreeItemLine.getPriceClassifier4()));
		setPriceClassifier5((POSSalesPriceClassifier5) fromReference(dtoFreeItemLine.getPriceClassifier5()));
		// item classes
		setItemClass1((POSItemClass1) fromReference(dtoFreeItemLine.getItemClass1()));
		setItemClass2((POSItemClass2) fromReference(dtoFreeItemLine.getItemClass2()));
		setItemClass3((POSItemClass3) fromReference(dtoFreeItemLine.getItemClass3()));
		setItemClass4((POSItemClass4) fromReference(dtoFreeItemLine.getItemClass4()));
		setItemClass5((POSItemClass5) fromReference(dtoFreeItemLine.getItemClass5()));
		setItemClass6((POSItemClass6) fromReference(dtoFreeItemLine.getItemClass6()));
		setItemClass7((POSItemClass7) fromReference(dtoFreeItemLine.getItemClass7()));
		setItemClass8((POSItemClass8) fromReference(dtoFreeItemLine.getItemClass8()));
		setItemClass9((POSItemClass9) fromReference(dtoFreeItemLine.getItemClass9()));
		setItemClass10((POSItemClass10) fromReference(dtoFreeItemLine.getItemClass10()));

		// The three discount settings are copied as they are, with no check on the percentage or
		// the location string.
		setNotFreeButDiscount(dtoFreeItemLine.getNotFreeButDiscount());
		setDiscLocation(dtoFreeItemLine.getDiscLocation());
		setDiscountPercentage(dtoFreeItemLine.getDiscountPercentage());
		// Stores the negated base-UOM quantity, with null counted as zero. For example, 3 gives -3
		// and null gives 0.
		setNegateQtyInBaseUOM(ObjectChecker.toZeroIfNull(dtoFreeItemLine.getQtyInBaseUOM()).negate());
		setStopOtherDiscounts(offer.getStopOtherDiscounts());

		// The subsidiary type and id are set together or cleared together, the same rule used for
		// the customer and employee targets.
		if (ObjectChecker.isNotEmptyOrNull(dtoFreeItemLine.getSubsidiary())) {
			setSubsidiaryType(dtoFreeItemLine.getSubsidiary().getEntityType());
			setSubsidiaryId(ServerStringUtils.strToUUID(dtoFreeItemLine.getSubsidiary().getId()));
		} else {
			setSubsidiaryType(null);
			setSubsidiaryId(null);
		}
		setFreeItemIsSameAsInvItem(dtoFreeItemLine.getFreeItemIsSameAsInvItem());
	}

	/**
	 * Has no explicit join column, unlike salesOffer, so the persistence provider's default column
	 * name applies.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemBrand brand;

	public POSItemBrand getBrand() {
		return brand = POSPersister.materialize(POSItemBrand.class, brand);
	}

	public void setBrand(POSItemBrand brand) {
		this.brand = brand;
	}

	/**
	 * The five categories share the type POSItemCategory. Each is a separate lazy reference,
	 * filled from category1 to category5 of the DTO.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemCategory category1;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemCategory category2;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemCategory category3;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemCategory category4;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemCategory category5;
	/**
	 * The ten item classes each have their own entity type and are filled in order from the DTO's
	 * itemClass1 to itemClass10.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass1 itemClass1;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass2 itemClass2;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass3 itemClass3;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass4 itemClass4;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass5 itemClass5;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass6 itemClass6;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass7 itemClass7;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass8 itemClass8;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass9 itemClass9;
	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemClass10 itemClass10;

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

	/**
	 * Returns the quantity's value, which requires qty to be non-null. updateData sets it through
	 * POSQuantity.fromDTORawQuantity.
	 */
	@Override
	public BigDecimal fetchPerValue() {
		return getQty().getValue();
	}

	@Override
	public String discLocation() {
		return getDiscLocation();
	}

	/**
	 * An unset notFreeButDiscount counts as false.
	 */
	@Override
	public boolean notFreeButDiscount() {
		return Boolean.TRUE.equals(getNotFreeButDiscount());
	}

	/**
	 * Can return null when the DTO gave no percentage, because the value is not defaulted.
	 */
	@Override
	public BigDecimal discPercent() {
		return getDiscountPercentage();
	}

	/**
	 * Every free item line reports the same priority, 0.
	 */
	@Override
	public Long fetchPriority() {
		return 0L;
	}

	private Boolean notFreeButDiscount;
	private String discLocation;
	/**
	 * A precision of 20 with a scale of 10 allows up to 10 digits before the decimal point and 10
	 * after it.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal discountPercentage;
	/**
	 * Stored with the same precision and scale as discountPercentage.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal itemMaxQty;
	private Boolean doNotCopyMasterItemData;

	public BigDecimal getItemMaxQty() {
		return itemMaxQty;
	}

	public void setItemMaxQty(BigDecimal maxQty) {
		itemMaxQty = maxQty;
	}

	/**
	 * Returns itemMaxQty unchanged, so the result is null when the DTO gave no maximum.
	 */
	@Override
	public BigDecimal fetchMaxQty() {
		return getItemMaxQty();
	}

	/**
	 * Copied directly from the DTO in updateData.
	 */
	@Override
	public Boolean getDoNotCopyMasterItemData() {
		return doNotCopyMasterItemData;
	}

	public void setDoNotCopyMasterItemData(Boolean doNotCopyMasterItemData) {
		this.doNotCopyMasterItemData = doNotCopyMasterItemData;
	}
}

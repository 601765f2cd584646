/*
 * Persisted base for pricing-range lines that say which sales request lines a range line covers.
 * The filters are item, brand, section, colour, size and revision, colour and size classification,
 * ten item classes and five categories. Lazy references are loaded through
 * POSPersister.materialize in their getters, which store the loaded object back in the field.
 * applicableLine checks a request line against the filters in a fixed order and returns false at
 * the first mismatch. A filter left null, or empty for plain dimension values, accepts any
 * request. The id is generated on first read when none has been set.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSMasterFile;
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
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSSalesPriceReqDetail;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;

import java.util.List;
import java.util.UUID;

/**
 * Subclasses inherit the id, the filter columns and the matching logic, and supply their own table
 * mapping.
 */
@MappedSuperclass
public abstract class AbsPOSPricingRangeItemLine {
	@Id
	@Column(name = "id", length = 16)
	private UUID id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "posPricingRange")
	private POSPricingRange pricingRange;

	private String itemCode;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItem item;

	/**
	 * Maps the embedded dimension fields to item-prefixed columns, so that names such as color or
	 * size stay free in subclasses.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "color", column = @Column(name = "itemColor")),
			@AttributeOverride(name = "lotId", column = @Column(name = "itemLotId")),
			@AttributeOverride(name = "revisionId", column = @Column(name = "itemRevisionId")),
			@AttributeOverride(name = "serialNumber", column = @Column(name = "itemSerialNumber")),
			@AttributeOverride(name = "size", column = @Column(name = "itemSize")),
			@AttributeOverride(name = "secondSerial", column = @Column(name = "itemSecondSerial")),
			@AttributeOverride(name = "box", column = @Column(name = "itemBox")) })
	private POSItemSpecificDimensions specificDimensions;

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

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemBrand brand;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSItemSection itemSection;

	/**
	 * Stored as bare ids, not as references. They are compared with the classification id found on
	 * the request item's size-and-colour entries.
	 */
	private UUID itemColorClassificationId;
	private UUID itemSizeClassificationId;

	/**
	 * Reading the id assigns one if it is missing, so a new line gets its key the first time
	 * anything asks for it. setId can still replace it before persisting.
	 */
	public UUID getId() {
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	/**
	 * The materialized value is written back into the field, so later reads return the loaded
	 * object instead of loading again. Every reference getter below follows the same pattern.
	 */
	public POSPricingRange getPricingRange() {
		return pricingRange = POSPersister.materialize(POSPricingRange.class, pricingRange);
	}

	public void setPricingRange(POSPricingRange pricingRange) {
		this.pricingRange = pricingRange;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public POSItem getItem() {
		return item = POSPersister.materialize(POSItem.class, item);
	}

	public void setItem(POSItem item) {
		this.item = item;
	}

	public POSItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

	public void setSpecificDimensions(POSItemSpecificDimensions specificDimensions) {
		this.specificDimensions = specificDimensions;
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

	public POSItemClass1 getItemClass1() {
		return itemClass1 = POSPersister.materialize(POSItemClass1.class, itemClass1);
	}

	public void setItemClass1(POSItemClass1 itemClass1) {
		this.itemClass1 = itemClass1;
	}

	public POSItemClass2 getItemClass2() {
		return itemClass2 = POSPersister.materialize(POSItemClass2.class, itemClass2);
	}

	public void setItemClass2(POSItemClass2 itemClass2) {
		this.itemClass2 = itemClass2;
	}

	public POSItemClass3 getItemClass3() {
		return itemClass3 = POSPersister.materialize(POSItemClass3.class, itemClass3);
	}

	public void setItemClass3(POSItemClass3 itemClass3) {
		this.itemClass3 = itemClass3;
	}

	public POSItemClass4 getItemClass4() {
		return itemClass4 = POSPersister.materialize(POSItemClass4.class, itemClass4);
	}

	public void setItemClass4(POSItemClass4 itemClass4) {
		this.itemClass4 = itemClass4;
	}

	public POSItemClass5 getItemClass5() {
		return itemClass5 = POSPersister.materialize(POSItemClass5.class, itemClass5);
	}

	public void setItemClass5(POSItemClass5 itemClass5) {
		this.itemClass5 = itemClass5;
	}

	public POSItemClass6 getItemClass6() {
		return itemClass6 = POSPersister.materialize(POSItemClass6.class, itemClass6);
	}

	public void setItemClass6(POSItemClass6 itemClass6) {
		this.itemClass6 = itemClass6;
	}

	public POSItemClass7 getItemClass7() {
		return itemClass7 = POSPersister.materialize(POSItemClass7.class, itemClass7);
	}

	public void setItemClass7(POSItemClass7 itemClass7) {
		this.itemClass7 = itemClass7;
	}

	public POSItemClass8 getItemClass8() {
		return itemClass8 = POSPersister.materialize(POSItemClass8.class, itemClass8);
	}

	public void setItemClass8(POSItemClass8 itemClass8) {
		this.itemClass8 = itemClass8;
	}

	public POSItemClass9 getItemClass9() {
		return itemClass9 = POSPersister.materialize(POSItemClass9.class, itemClass9);
	}

	public void setItemClass9(POSItemClass9 itemClass9) {
		this.itemClass9 = itemClass9;
	}

	public POSItemClass10 getItemClass10() {
		return itemClass10 = POSPersister.materialize(POSItemClass10.class, itemClass10);
	}

	public void setItemClass10(POSItemClass10 itemClass10) {
		this.itemClass10 = itemClass10;
	}

	public POSItemBrand getBrand() {
		return brand = POSPersister.materialize(POSItemBrand.class, brand);
	}

	public void setBrand(POSItemBrand brand) {
		this.brand = brand;
	}

	public POSItemSection getItemSection() {
		return itemSection = POSPersister.materialize(POSItemSection.class, itemSection);
	}

	public void setItemSection(POSItemSection itemSection) {
		this.itemSection = itemSection;
	}

	public UUID getItemColorClassificationId() {
		return itemColorClassificationId;
	}

	public void setItemColorClassificationId(UUID itemColorClassificationId) {
		this.itemColorClassificationId = itemColorClassificationId;
	}

	public UUID getItemSizeClassificationId() {
		return itemSizeClassificationId;
	}

	public void setItemSizeClassificationId(UUID itemSizeClassificationId) {
		this.itemSizeClassificationId = itemSizeClassificationId;
	}

	/**
	 * Preconditions: requestLine, its item and its specific dimensions must be non-null, because
	 * each is dereferenced without a check. The fields are read directly here, not through the
	 * materializing getters. Example: a line with only brand B set accepts any request whose item
	 * has brand B, since every other filter is null and passes.
	 */
	public boolean applicableLine(POSSalesPriceReqDetail requestLine) {
		if (notMatched(item, requestLine.getItem()))
			return false;
		if (notMatched(brand, requestLine.getItem().getBrand()))
			return false;
		if (notMatched(itemSection, requestLine.getItem().getSection()))
			return false;
		// Puts an empty dimensions object in place so the colour, size and revision reads below
		// have an object to call. This leaves the line holding that object from then on.
		if (this.getSpecificDimensions() == null)
			setSpecificDimensions(new POSItemSpecificDimensions());
		if (notMatched(this.getSpecificDimensions().getColor(), requestLine.getSpecificDimensions().getColor()))
			return false;
		if (notMatched(this.getSpecificDimensions().getSize(), requestLine.getSpecificDimensions().getSize()))
			return false;
		if (notMatched(this.getSpecificDimensions().getRevisionId(),
				requestLine.getSpecificDimensions().getRevisionId()))
			return false;

		// Read once and shared by both classification checks.
		List<POSSizesAndColors> sizesAndColors = requestLine.getItem().getSizesAndColors();
		if (!isColorClassificationMatched(requestLine, sizesAndColors))
			return false;
		if (!isSizeClassificationMatched(requestLine, sizesAndColors))
			return false;

		if (notMatched(itemClass1, requestLine.getItem().getItemClass1()))
			return false;
		if (notMatched(itemClass2, requestLine.getItem().getItemClass2()))
			return false;
		if (notMatched(itemClass3, requestLine.getItem().getItemClass3()))
			return false;
		if (notMatched(itemClass4, requestLine.getItem().getItemClass4()))
			return false;
		if (notMatched(itemClass5, requestLine.getItem().getItemClass5()))
			return false;
		if (notMatched(itemClass6, requestLine.getItem().getItemClass6()))
			return false;
		if (notMatched(itemClass7, requestLine.getItem().getItemClass7()))
			return false;
		if (notMatched(itemClass8, requestLine.getItem().getItemClass8()))
			return false;
		if (notMatched(itemClass9, requestLine.getItem().getItemClass9()))
			return false;
		if (notMatched(itemClass10, requestLine.getItem().getItemClass10()))
			return false;
		if (notMatched(category1, requestLine.getItem().getCategory1()))
			return false;
		if (notMatched(category2, requestLine.getItem().getCategory2()))
			return false;
		if (notMatched(category3, requestLine.getItem().getCategory3()))
			return false;
		if (notMatched(category4, requestLine.getItem().getCategory4()))
			return false;
		if (notMatched(category5, requestLine.getItem().getCategory5()))
			return false;
		return true;
	}

	/**
	 * A null classification accepts everything. Otherwise the request must carry a colour and the
	 * item must have size-and-colour entries. Only the first entry whose colour equals the request
	 * colour counts. Example: the line wants classification X, the request colour is red, and the
	 * entries are [(red, X), (red, Y)], so the result is true. With the entries reversed the
	 * result is false.
	 */
	private boolean isColorClassificationMatched(POSSalesPriceReqDetail requestLine,
			List<POSSizesAndColors> sizesAndColors) {
		if (getItemColorClassificationId() == null)
			return true;
		// With no request colour or no entries, the classification can't be looked up, so the line
		// does not apply.
		if (ObjectChecker.isEmptyOrNull(requestLine.getSpecificDimensions().getColor())
				|| ObjectChecker.isEmptyOrNull(sizesAndColors))
			return false;
		POSSizesAndColors sizesAndColor = sizesAndColors.stream()
				.filter(l -> ObjectChecker.areEqual(l.getColor(), requestLine.getSpecificDimensions().getColor()))
				.findFirst().orElse(null);
		if (sizesAndColor == null)
			return false;
		return ObjectChecker.areEqual(sizesAndColor.fetchItemColorClassificationId(),
				this.getItemColorClassificationId());
	}

	/**
	 * Mirrors the colour check, using the request size and the size classification. Again only the
	 * first entry with a matching size is compared.
	 */
	private boolean isSizeClassificationMatched(POSSalesPriceReqDetail requestLine,
			List<POSSizesAndColors> sizesAndColors) {
		if (getItemSizeClassificationId() == null)
			return true;
		if (ObjectChecker.isEmptyOrNull(requestLine.getSpecificDimensions().getSize())
				|| ObjectChecker.isEmptyOrNull(sizesAndColors))
			return false;
		POSSizesAndColors sizesAndColor = sizesAndColors.stream()
				.filter(l -> ObjectChecker.areEqual(l.getSize(), requestLine.getSpecificDimensions().getSize()))
				.findFirst().orElse(null);
		if (sizesAndColor == null)
			return false;
		return ObjectChecker.areEqual(sizesAndColor.fetchItemSizeClassificationId(),
				this.getItemSizeClassificationId());
	}

	/**
	 * An empty or null value on this line is a wildcard. A set value must equal the request's
	 * value. Example: line colour red against request colour null gives a mismatch, so
	 * applicableLine returns false.
	 */
	private <T> boolean notMatched(T myDim, T reqDim) {

		if (ObjectChecker.isEmptyOrNull(myDim))
			return false;

		return ObjectChecker.areNotEqual(myDim, reqDim);

	}

	/**
	 * A null reference on this line is a wildcard. Otherwise the two references are compared by id
	 * obtained without loading them, so matching does not trigger lazy loads.
	 */
	private boolean notMatched(POSMasterFile<?> myField, POSMasterFile<?> reqField) {
		if (myField == null)
			return false;
		return ObjectChecker.areNotEqual(POSPersister.idWithoutMaterializing(myField),
				POSPersister.idWithoutMaterializing(reqField));
	}

}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemSpecificDimensions;

public class DTOAbsPricingRangeItemLine {
	private EntityReferenceData brand;
	private EntityReferenceData category1;
	private EntityReferenceData category2;
	private EntityReferenceData category3;
	private EntityReferenceData category4;
	private EntityReferenceData category5;
	private EntityReferenceData colorClassification;
	private EntityReferenceData item;
	private EntityReferenceData itemClass1;
	private EntityReferenceData itemClass10;
	private EntityReferenceData itemClass2;
	private EntityReferenceData itemClass3;
	private EntityReferenceData itemClass4;
	private EntityReferenceData itemClass5;
	private EntityReferenceData itemClass6;
	private EntityReferenceData itemClass7;
	private EntityReferenceData itemClass8;
	private EntityReferenceData itemClass9;
	private String itemCode;
	private EntityReferenceData itemSection;
	private EntityReferenceData sizeClassification;
	private DTOItemSpecificDimensions specificDimensions;

	public EntityReferenceData getBrand() {
		return brand;
	}

	public EntityReferenceData getCategory1() {
		return category1;
	}

	public EntityReferenceData getCategory2() {
		return category2;
	}

	public EntityReferenceData getCategory3() {
		return category3;
	}

	public EntityReferenceData getCategory4() {
		return category4;
	}

	public EntityReferenceData getCategory5() {
		return category5;
	}

	public EntityReferenceData getColorClassification() {
		return colorClassification;
	}

	public EntityReferenceData getItem() {
		return item;
	}

	public EntityReferenceData getItemClass1() {
		return itemClass1;
	}

	public EntityReferenceData getItemClass10() {
		return itemClass10;
	}

	public EntityReferenceData getItemClass2() {
		return itemClass2;
	}

	public EntityReferenceData getItemClass3() {
		return itemClass3;
	}

	public EntityReferenceData getItemClass4() {
		return itemClass4;
	}

	public EntityReferenceData getItemClass5() {
		return itemClass5;
	}

	public EntityReferenceData getItemClass6() {
		return itemClass6;
	}

	public EntityReferenceData getItemClass7() {
		return itemClass7;
	}

	public EntityReferenceData getItemClass8() {
		return itemClass8;
	}

	public EntityReferenceData getItemClass9() {
		return itemClass9;
	}

	public String getItemCode() {
		return itemCode;
	}

	public EntityReferenceData getItemSection() {
		return itemSection;
	}

	public EntityReferenceData getSizeClassification() {
		return sizeClassification;
	}

	public DTOItemSpecificDimensions getSpecificDimensions() {
		return specificDimensions;
	}

}

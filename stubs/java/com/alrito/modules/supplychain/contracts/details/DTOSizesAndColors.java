// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.common.flatobjects.EntityReferenceData;

import java.math.BigDecimal;

public class DTOSizesAndColors {
	private Boolean doNotUseInPOS;
	private String id;
	private String code;
	private String name1;
	private String name2;
	private String size;
	private String sizeName;
	private String color;
	private String colorName;
	private BigDecimal defaultPrice;
	private Boolean notSellable;
	private EntityReferenceData sizeClassification;
	private EntityReferenceData colorClassification;
	private EntityReferenceData uom;

	public Boolean getDoNotUseInPOS() {
		return doNotUseInPOS;
	}


	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public String getSize() {
		return size;
	}

	public String getSizeName() {
		return sizeName;
	}

	public String getColor() {
		return color;
	}

	public String getColorName() {
		return colorName;
	}

	public BigDecimal getDefaultPrice() {
		return defaultPrice;
	}

	public Boolean getNotSellable() {
		return notSellable;
	}

	public EntityReferenceData getSizeClassification() {
		return sizeClassification;
	}

	public EntityReferenceData getColorClassification() {
		return colorClassification;
	}

	public EntityReferenceData getUom() {
		return uom;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DTOTaxConfiguration {
	private Boolean priceIncludesTax;
	private Boolean priceIncludesTax2;
	private Boolean priceIncludesTax3;
	private Boolean priceIncludesTax4;
	private String tax1ApplyType;
	private Boolean tax1IsDiscount;
	private Boolean tax1IsValue;
	private String tax1Location;
	private Boolean tax1NotIncludedInTotal;
	private Boolean tax1ValueIsForTotal;
	private String tax2ApplyType;
	private Boolean tax2IsDiscount;
	private Boolean tax2IsValue;
	private String tax2Location;
	private Boolean tax2NotIncludedInTotal;
	private Boolean tax2ValueIsForTotal;
	private String tax3ApplyType;
	private Boolean tax3IsDiscount;
	private Boolean tax3IsValue;
	private String tax3Location;
	private Boolean tax3NotIncludedInTotal;
	private Boolean tax3ValueIsForTotal;
	private String tax4ApplyType;
	private Boolean tax4IsDiscount;
	private Boolean tax4IsValue;
	private String tax4Location;
	private Boolean tax4NotIncludedInTotal;
	private Boolean tax4ValueIsForTotal;

	public Boolean getPriceIncludesTax() {
		return priceIncludesTax;
	}

	public Boolean getPriceIncludesTax2() {
		return priceIncludesTax2;
	}

	public Boolean getPriceIncludesTax3() {
		return priceIncludesTax3;
	}

	public Boolean getPriceIncludesTax4() {
		return priceIncludesTax4;
	}

	public String getTax1ApplyType() {
		return tax1ApplyType;
	}

	public Boolean getTax1IsDiscount() {
		return tax1IsDiscount;
	}

	public Boolean getTax1IsValue() {
		return tax1IsValue;
	}

	public String getTax1Location() {
		return tax1Location;
	}

	public Boolean getTax1NotIncludedInTotal() {
		return tax1NotIncludedInTotal;
	}

	public Boolean getTax1ValueIsForTotal() {
		return tax1ValueIsForTotal;
	}

	public String getTax2ApplyType() {
		return tax2ApplyType;
	}

	public Boolean getTax2IsDiscount() {
		return tax2IsDiscount;
	}

	public Boolean getTax2IsValue() {
		return tax2IsValue;
	}

	public String getTax2Location() {
		return tax2Location;
	}

	public Boolean getTax2NotIncludedInTotal() {
		return tax2NotIncludedInTotal;
	}

	public Boolean getTax2ValueIsForTotal() {
		return tax2ValueIsForTotal;
	}

	public String getTax3ApplyType() {
		return tax3ApplyType;
	}

	public Boolean getTax3IsDiscount() {
		return tax3IsDiscount;
	}

	public Boolean getTax3IsValue() {
		return tax3IsValue;
	}

	public String getTax3Location() {
		return tax3Location;
	}

	public Boolean getTax3NotIncludedInTotal() {
		return tax3NotIncludedInTotal;
	}

	public Boolean getTax3ValueIsForTotal() {
		return tax3ValueIsForTotal;
	}

	public String getTax4ApplyType() {
		return tax4ApplyType;
	}

	public Boolean getTax4IsDiscount() {
		return tax4IsDiscount;
	}

	public Boolean getTax4IsValue() {
		return tax4IsValue;
	}

	public String getTax4Location() {
		return tax4Location;
	}

	public Boolean getTax4NotIncludedInTotal() {
		return tax4NotIncludedInTotal;
	}

	public Boolean getTax4ValueIsForTotal() {
		return tax4ValueIsForTotal;
	}

	/** Copies every setting of the given configuration into this one. */
	public void copyFrom(DTOTaxConfiguration source) {
		if (source == null)
			return;
		this.priceIncludesTax = source.priceIncludesTax;
		this.priceIncludesTax2 = source.priceIncludesTax2;
		this.priceIncludesTax3 = source.priceIncludesTax3;
		this.priceIncludesTax4 = source.priceIncludesTax4;
		this.tax1ApplyType = source.tax1ApplyType;
		this.tax1IsDiscount = source.tax1IsDiscount;
		this.tax1IsValue = source.tax1IsValue;
		this.tax1Location = source.tax1Location;
		this.tax1NotIncludedInTotal = source.tax1NotIncludedInTotal;
		this.tax1ValueIsForTotal = source.tax1ValueIsForTotal;
		this.tax2ApplyType = source.tax2ApplyType;
		this.tax2IsDiscount = source.tax2IsDiscount;
		this.tax2IsValue = source.tax2IsValue;
		this.tax2Location = source.tax2Location;
		this.tax2NotIncludedInTotal = source.tax2NotIncludedInTotal;
		this.tax2ValueIsForTotal = source.tax2ValueIsForTotal;
		this.tax3ApplyType = source.tax3ApplyType;
		this.tax3IsDiscount = source.tax3IsDiscount;
		this.tax3IsValue = source.tax3IsValue;
		this.tax3Location = source.tax3Location;
		this.tax3NotIncludedInTotal = source.tax3NotIncludedInTotal;
		this.tax3ValueIsForTotal = source.tax3ValueIsForTotal;
		this.tax4ApplyType = source.tax4ApplyType;
		this.tax4IsDiscount = source.tax4IsDiscount;
		this.tax4IsValue = source.tax4IsValue;
		this.tax4Location = source.tax4Location;
		this.tax4NotIncludedInTotal = source.tax4NotIncludedInTotal;
		this.tax4ValueIsForTotal = source.tax4ValueIsForTotal;
	}
}

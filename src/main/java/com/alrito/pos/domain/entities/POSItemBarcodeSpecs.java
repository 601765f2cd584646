/*
 * Holds one barcode layout: its prefix, separator, accepted code length range and whether the
 * prefix counts toward the first property; POSItemBarcodeParser embeds five copies under different
 * column names and fills them with copyFromTo.
 */
package com.alrito.pos.domain.entities;

import jakarta.persistence.Embeddable;

@Embeddable
public class POSItemBarcodeSpecs {

	private String prefix;

	private String separator;

	/**
	 * Wrapper types are used for the lengths and the flag, so null means no value was given rather
	 * than zero or false.
	 */
	private Integer minCodeLength;

	private Integer maxCodeLength;

	private Boolean treatPrefixAsPartOfFirstProperty;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public Boolean getTreatPrefixAsPartOfFirstProperty() {
		return treatPrefixAsPartOfFirstProperty;
	}

	public void setTreatPrefixAsPartOfFirstProperty(Boolean treatPrefixAsPartOfFirstProperty) {
		this.treatPrefixAsPartOfFirstProperty = treatPrefixAsPartOfFirstProperty;
	}

	public Integer getMinCodeLength() {
		return minCodeLength;
	}

	public void setMinCodeLength(Integer minCodeLength) {
		this.minCodeLength = minCodeLength;
	}

	public Integer getMaxCodeLength() {
		return maxCodeLength;
	}

	public void setMaxCodeLength(Integer maxCodeLength) {
		this.maxCodeLength = maxCodeLength;
	}

}

/*
 * Copies a POSFieldFormatLine's format values into a plain serializable holder, one field per
 * value, through its setters. Every value is an immutable String, Integer or Boolean, so once the
 * object is built, later changes to the source line do not reach it.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.domain.details.POSFieldFormatLine;

import java.io.Serializable;

/**
 * The format rules of a customer extra code field, so a mobile client can check what is typed:
 * the field, its length limits, allowed characters, prefix, suffix and letter case.
 */
public class MobileDTOExtraCodeDetailsLine implements Serializable {

	/**
	 * Every field is a wrapper type, so a value the source line lacks stays null here instead of
	 * turning into 0 or false.
	 */
	private String fieldID;
	private Integer minLength;
	private Integer maxLength;
	private Boolean allowNumbers;
	private Boolean allowAlpha;
	private String prefix;
	private String suffix;
	private String letterCaseType;

	/**
	 * Leaves every field null; the values are then set one by one through the setters.
	 */
	public MobileDTOExtraCodeDetailsLine() {
	}

	/**
	 * Reads the line's getters with no null check, so the line must not be null. Each value is
	 * passed on as it is, with no check of lengths, prefix, suffix or letter case.
	 */
	public MobileDTOExtraCodeDetailsLine(POSFieldFormatLine line) {
		setFieldID(line.getFieldID());
		setMinLength(line.getMinLength());
		setMaxLength(line.getMaxLength());
		setAllowNumbers(line.getAllowNumbers());
		setAllowAlpha(line.getAllowAlpha());
		setPrefix(line.getPrefix());
		setSuffix(line.getSuffix());
		setLetterCaseType(line.getLetterCaseType());
	}

	public String getFieldID() {
		return fieldID;
	}

	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Boolean getAllowNumbers() {
		return allowNumbers;
	}

	public void setAllowNumbers(Boolean allowNumbers) {
		this.allowNumbers = allowNumbers;
	}

	public Boolean getAllowAlpha() {
		return allowAlpha;
	}

	public void setAllowAlpha(Boolean allowAlpha) {
		this.allowAlpha = allowAlpha;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getLetterCaseType() {
		return letterCaseType;
	}

	public void setLetterCaseType(String letterCaseType) {
		this.letterCaseType = letterCaseType;
	}
}

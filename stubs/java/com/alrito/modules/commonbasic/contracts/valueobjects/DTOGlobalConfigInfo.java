// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import java.math.BigDecimal;

public class DTOGlobalConfigInfo extends DTOTaxConfiguration {
	private Boolean noTaxesForFreeItem;
	private BigDecimal approximationDiscountValue;
	private DTOTaxEffectOnDiscount discount1;
	private String discount1ApplyType;
	private DTOTaxEffectOnDiscount discount2;
	private String discount2ApplyType;
	private DTOTaxEffectOnDiscount discount3;
	private String discount3ApplyType;
	private DTOTaxEffectOnDiscount discount4;
	private String discount4ApplyType;
	private DTOTaxEffectOnDiscount discount5;
	private String discount5ApplyType;
	private DTOTaxEffectOnDiscount discount6;
	private String discount6ApplyType;
	private DTOTaxEffectOnDiscount discount7;
	private String discount7ApplyType;
	private DTOTaxEffectOnDiscount discount8;
	private String discount8ApplyType;
	private Boolean enableDaysBeforeAllowingReturnInPaymentMethod;
	private String hTaxLocation;
	private String headerDiscountApplyType;
	private Integer percentageFractionalDecimalPlaces;

	public Boolean getNoTaxesForFreeItem() {
		return noTaxesForFreeItem;
	}

	public BigDecimal getApproximationDiscountValue() {
		return approximationDiscountValue;
	}

	public DTOTaxEffectOnDiscount getDiscount1() {
		return discount1;
	}

	public String getDiscount1ApplyType() {
		return discount1ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount2() {
		return discount2;
	}

	public String getDiscount2ApplyType() {
		return discount2ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount3() {
		return discount3;
	}

	public String getDiscount3ApplyType() {
		return discount3ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount4() {
		return discount4;
	}

	public String getDiscount4ApplyType() {
		return discount4ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount5() {
		return discount5;
	}

	public String getDiscount5ApplyType() {
		return discount5ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount6() {
		return discount6;
	}

	public String getDiscount6ApplyType() {
		return discount6ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount7() {
		return discount7;
	}

	public String getDiscount7ApplyType() {
		return discount7ApplyType;
	}

	public DTOTaxEffectOnDiscount getDiscount8() {
		return discount8;
	}

	public String getDiscount8ApplyType() {
		return discount8ApplyType;
	}

	public Boolean getEnableDaysBeforeAllowingReturnInPaymentMethod() {
		return enableDaysBeforeAllowingReturnInPaymentMethod;
	}

	public String getHTaxLocation() {
		return hTaxLocation;
	}

	public String getHeaderDiscountApplyType() {
		return headerDiscountApplyType;
	}

	public Integer getPercentageFractionalDecimalPlaces() {
		return percentageFractionalDecimalPlaces;
	}

}

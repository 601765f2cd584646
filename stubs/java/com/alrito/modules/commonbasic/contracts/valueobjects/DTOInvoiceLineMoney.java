// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import com.alrito.modules.commonbasic.enums.DiscountLocation;
import java.math.BigDecimal;

public class DTOInvoiceLineMoney {
	private BigDecimal unitPrice;
	private BigDecimal price;
	private BigDecimal custom;
	private BigDecimal netValue;
	private DTOMoneyEffectDetails discount1;
	private DTOMoneyEffectDetails discount2;
	private DTOMoneyEffectDetails discount3;
	private DTOMoneyEffectDetails discount4;
	private DTOMoneyEffectDetails discount5;
	private DTOMoneyEffectDetails discount6;
	private DTOMoneyEffectDetails discount7;
	private DTOMoneyEffectDetails discount8;
	private DTOMoneyEffectDetails headerDicount;
	private DTOMoneyEffectDetails tax1;
	private DTOMoneyEffectDetails tax2;
	private DTOMoneyEffectDetails tax3;
	private DTOMoneyEffectDetails tax4;

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getCustom() {
		return custom;
	}

	public void setCustom(BigDecimal custom) {
		this.custom = custom;
	}

	public BigDecimal getNetValue() {
		return netValue;
	}

	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

	public DTOMoneyEffectDetails getDiscount1() {
		return discount1;
	}

	public void setDiscount1(DTOMoneyEffectDetails discount1) {
		this.discount1 = discount1;
	}

	public DTOMoneyEffectDetails getDiscount2() {
		return discount2;
	}

	public void setDiscount2(DTOMoneyEffectDetails discount2) {
		this.discount2 = discount2;
	}

	public DTOMoneyEffectDetails getDiscount3() {
		return discount3;
	}

	public void setDiscount3(DTOMoneyEffectDetails discount3) {
		this.discount3 = discount3;
	}

	public DTOMoneyEffectDetails getDiscount4() {
		return discount4;
	}

	public void setDiscount4(DTOMoneyEffectDetails discount4) {
		this.discount4 = discount4;
	}

	public DTOMoneyEffectDetails getDiscount5() {
		return discount5;
	}

	public void setDiscount5(DTOMoneyEffectDetails discount5) {
		this.discount5 = discount5;
	}

	public DTOMoneyEffectDetails getDiscount6() {
		return discount6;
	}

	public void setDiscount6(DTOMoneyEffectDetails discount6) {
		this.discount6 = discount6;
	}

	public DTOMoneyEffectDetails getDiscount7() {
		return discount7;
	}

	public void setDiscount7(DTOMoneyEffectDetails discount7) {
		this.discount7 = discount7;
	}

	public DTOMoneyEffectDetails getDiscount8() {
		return discount8;
	}

	public void setDiscount8(DTOMoneyEffectDetails discount8) {
		this.discount8 = discount8;
	}

	public DTOMoneyEffectDetails getHeaderDicount() {
		return headerDicount;
	}

	public void setHeaderDicount(DTOMoneyEffectDetails headerDicount) {
		this.headerDicount = headerDicount;
	}

	public DTOMoneyEffectDetails getTax1() {
		return tax1;
	}

	public void setTax1(DTOMoneyEffectDetails tax1) {
		this.tax1 = tax1;
	}

	public DTOMoneyEffectDetails getTax2() {
		return tax2;
	}

	public void setTax2(DTOMoneyEffectDetails tax2) {
		this.tax2 = tax2;
	}

	public DTOMoneyEffectDetails getTax3() {
		return tax3;
	}

	public DTOMoneyEffectDetails getTax4() {
		return tax4;
	}

	/** The effect of the given line discount. */
	public DTOMoneyEffectDetails fetchDiscountEffect(DiscountLocation location) {
		if (location == null)
			return null;
		switch (location) {
		case Discount1:
			return discount1;
		case Discount2:
			return discount2;
		case Discount3:
			return discount3;
		case Discount4:
			return discount4;
		case Discount5:
			return discount5;
		case Discount6:
			return discount6;
		case Discount7:
			return discount7;
		case Discount8:
			return discount8;
		default:
			return null;
		}
	}

	/** Null amounts become zero and missing effects are created with zero amounts. */
	public void updateNulls() {
		unitPrice = DTOMoneyEffectDetails.zeroIfNull(unitPrice);
		price = DTOMoneyEffectDetails.zeroIfNull(price);
		custom = DTOMoneyEffectDetails.zeroIfNull(custom);
		netValue = DTOMoneyEffectDetails.zeroIfNull(netValue);
		discount1 = filled(discount1);
		discount2 = filled(discount2);
		discount3 = filled(discount3);
		discount4 = filled(discount4);
		discount5 = filled(discount5);
		discount6 = filled(discount6);
		discount7 = filled(discount7);
		discount8 = filled(discount8);
		headerDicount = filled(headerDicount);
		tax1 = filled(tax1);
		tax2 = filled(tax2);
		tax3 = filled(tax3);
		tax4 = filled(tax4);
	}

	static DTOMoneyEffectDetails filled(DTOMoneyEffectDetails effect) {
		if (effect == null)
			effect = new DTOMoneyEffectDetails();
		effect.updateNulls();
		return effect;
	}
}

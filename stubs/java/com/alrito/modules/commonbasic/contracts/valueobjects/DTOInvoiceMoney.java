// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.contracts.valueobjects;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.MoneyEffectType;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class DTOInvoiceMoney {
	private BigDecimal total;
	private BigDecimal afterDiscount1;
	private BigDecimal afterDiscount2;
	private BigDecimal afterDiscount3;
	private BigDecimal afterDiscount4;
	private BigDecimal afterDiscount5;
	private BigDecimal afterDiscount6;
	private BigDecimal afterDiscount7;
	private BigDecimal afterDiscount8;
	private BigDecimal discount1Total;
	private BigDecimal discount2Total;
	private BigDecimal discount3Total;
	private BigDecimal discount4Total;
	private BigDecimal discount5Total;
	private BigDecimal discount6Total;
	private BigDecimal discount7Total;
	private BigDecimal discount8Total;
	private DTOMoneyEffectDetails headerDiscount;
	private BigDecimal tax1Total;
	private BigDecimal tax2Total;
	private BigDecimal tax3Total;
	private BigDecimal tax4Total;
	private BigDecimal tax3Per;
	private BigDecimal tax4Per;
	private BigDecimal tax3Value;
	private BigDecimal tax4Value;
	private BigDecimal afterTaxValue;
	private BigDecimal afterHTaxValue;
	private BigDecimal netValue;
	private BigDecimal currencyRate;
	private BigDecimal cashAmount;
	private BigDecimal paidCash;
	private BigDecimal remainingCash;
	private BigDecimal totalPaid;
	private EntityReferenceData currency;
	private BigDecimal remaining;

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getAfterDiscount1() {
		return afterDiscount1;
	}

	public void setAfterDiscount1(BigDecimal afterDiscount1) {
		this.afterDiscount1 = afterDiscount1;
	}

	public BigDecimal getAfterDiscount2() {
		return afterDiscount2;
	}

	public void setAfterDiscount2(BigDecimal afterDiscount2) {
		this.afterDiscount2 = afterDiscount2;
	}

	public BigDecimal getAfterDiscount3() {
		return afterDiscount3;
	}

	public void setAfterDiscount3(BigDecimal afterDiscount3) {
		this.afterDiscount3 = afterDiscount3;
	}

	public BigDecimal getAfterDiscount4() {
		return afterDiscount4;
	}

	public void setAfterDiscount4(BigDecimal afterDiscount4) {
		this.afterDiscount4 = afterDiscount4;
	}

	public BigDecimal getAfterDiscount5() {
		return afterDiscount5;
	}

	public void setAfterDiscount5(BigDecimal afterDiscount5) {
		this.afterDiscount5 = afterDiscount5;
	}

	public BigDecimal getAfterDiscount6() {
		return afterDiscount6;
	}

	public void setAfterDiscount6(BigDecimal afterDiscount6) {
		this.afterDiscount6 = afterDiscount6;
	}

	public BigDecimal getAfterDiscount7() {
		return afterDiscount7;
	}

	public void setAfterDiscount7(BigDecimal afterDiscount7) {
		this.afterDiscount7 = afterDiscount7;
	}

	public BigDecimal getAfterDiscount8() {
		return afterDiscount8;
	}

	public void setAfterDiscount8(BigDecimal afterDiscount8) {
		this.afterDiscount8 = afterDiscount8;
	}

	public BigDecimal getDiscount1Total() {
		return discount1Total;
	}

	public BigDecimal getDiscount2Total() {
		return discount2Total;
	}

	public BigDecimal getDiscount3Total() {
		return discount3Total;
	}

	public BigDecimal getDiscount4Total() {
		return discount4Total;
	}

	public BigDecimal getDiscount5Total() {
		return discount5Total;
	}

	public BigDecimal getDiscount6Total() {
		return discount6Total;
	}

	public BigDecimal getDiscount7Total() {
		return discount7Total;
	}

	public BigDecimal getDiscount8Total() {
		return discount8Total;
	}

	public DTOMoneyEffectDetails getHeaderDiscount() {
		return headerDiscount;
	}

	public void setHeaderDiscount(DTOMoneyEffectDetails headerDiscount) {
		this.headerDiscount = headerDiscount;
	}

	public BigDecimal getTax1Total() {
		return tax1Total;
	}

	public BigDecimal getTax2Total() {
		return tax2Total;
	}

	public void setTax3Per(BigDecimal tax3Per) {
		this.tax3Per = tax3Per;
	}

	public void setTax4Per(BigDecimal tax4Per) {
		this.tax4Per = tax4Per;
	}

	public BigDecimal getAfterTaxValue() {
		return afterTaxValue;
	}

	public void setAfterTaxValue(BigDecimal afterTaxValue) {
		this.afterTaxValue = afterTaxValue;
	}

	public BigDecimal getAfterHTaxValue() {
		return afterHTaxValue;
	}

	public void setAfterHTaxValue(BigDecimal afterHTaxValue) {
		this.afterHTaxValue = afterHTaxValue;
	}

	public BigDecimal getNetValue() {
		return netValue;
	}

	public void setNetValue(BigDecimal netValue) {
		this.netValue = netValue;
	}

	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}

	public void setCashAmount(BigDecimal cashAmount) {
		this.cashAmount = cashAmount;
	}

	public BigDecimal getPaidCash() {
		return paidCash;
	}

	public void setPaidCash(BigDecimal paidCash) {
		this.paidCash = paidCash;
	}

	public void setRemainingCash(BigDecimal remainingCash) {
		this.remainingCash = remainingCash;
	}

	public BigDecimal getTotalPaid() {
		return totalPaid;
	}

	public void setTotalPaid(BigDecimal totalPaid) {
		this.totalPaid = totalPaid;
	}

	public EntityReferenceData getCurrency() {
		return currency;
	}

	public void setCurrency(EntityReferenceData currency) {
		this.currency = currency;
	}

	public BigDecimal getRemaining() {
		return remaining;
	}

	/** Clears the totals that the lines add to; the header discount keeps its percentage. */
	public void resetAccumualtingValues() {
		updateNulls();
		total = BigDecimal.ZERO;
		afterDiscount1 = afterDiscount2 = afterDiscount3 = afterDiscount4 = BigDecimal.ZERO;
		afterDiscount5 = afterDiscount6 = afterDiscount7 = afterDiscount8 = BigDecimal.ZERO;
		discount1Total = discount2Total = discount3Total = discount4Total = BigDecimal.ZERO;
		discount5Total = discount6Total = discount7Total = discount8Total = BigDecimal.ZERO;
		tax1Total = tax2Total = tax3Total = tax4Total = BigDecimal.ZERO;
		tax3Value = tax4Value = BigDecimal.ZERO;
		afterTaxValue = afterHTaxValue = netValue = BigDecimal.ZERO;
		headerDiscount.setValue(BigDecimal.ZERO);
		headerDiscount.setAfterValue(BigDecimal.ZERO);
	}

	/**
	 * Adds one line effect to the invoice: totalAfterEffect is the line's running total after the
	 * effect and effectValue the effect's own amount.
	 */
	public void updateAccumulatingField(BigDecimal totalAfterEffect, BigDecimal effectValue, MoneyEffectType effectType) {
		if (effectType == null)
			return;
		updateNulls();
		BigDecimal after = DTOMoneyEffectDetails.zeroIfNull(totalAfterEffect);
		BigDecimal value = DTOMoneyEffectDetails.zeroIfNull(effectValue);
		switch (effectType) {
		case Discount1:
			afterDiscount1 = afterDiscount1.add(after);
			discount1Total = discount1Total.add(value);
			break;
		case Discount2:
			afterDiscount2 = afterDiscount2.add(after);
			discount2Total = discount2Total.add(value);
			break;
		case Discount3:
			afterDiscount3 = afterDiscount3.add(after);
			discount3Total = discount3Total.add(value);
			break;
		case Discount4:
			afterDiscount4 = afterDiscount4.add(after);
			discount4Total = discount4Total.add(value);
			break;
		case Discount5:
			afterDiscount5 = afterDiscount5.add(after);
			discount5Total = discount5Total.add(value);
			break;
		case Discount6:
			afterDiscount6 = afterDiscount6.add(after);
			discount6Total = discount6Total.add(value);
			break;
		case Discount7:
			afterDiscount7 = afterDiscount7.add(after);
			discount7Total = discount7Total.add(value);
			break;
		case Discount8:
			afterDiscount8 = afterDiscount8.add(after);
			discount8Total = discount8Total.add(value);
			break;
		case HeaderDiscount:
			headerDiscount.setValue(headerDiscount.getValue().add(value));
			headerDiscount.setAfterValue(headerDiscount.getAfterValue().add(after));
			break;
		case Tax1:
			tax1Total = tax1Total.add(value);
			break;
		case Tax2:
			tax2Total = tax2Total.add(value);
			break;
		case Tax3:
			tax3Total = tax3Total.add(value);
			break;
		case Tax4:
			tax4Total = tax4Total.add(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the invoice level amounts from the accumulated line amounts: the value after the
	 * line taxes is the sum of the line nets, then the header taxes (tax3Per, tax4Per percent of it)
	 * are added to give the value after the header taxes.
	 */
	public void updateInvoiceMoney() {
		updateNulls();
		afterTaxValue = netValue;
		tax3Value = afterTaxValue.multiply(tax3Per).divide(HUNDRED, 10, RoundingMode.HALF_UP).stripTrailingZeros();
		tax4Value = afterTaxValue.multiply(tax4Per).divide(HUNDRED, 10, RoundingMode.HALF_UP).stripTrailingZeros();
		afterHTaxValue = afterTaxValue.add(tax3Value).add(tax4Value);
	}

	/** Null amounts become zero and a missing header discount is created. */
	public void updateNulls() {
		total = DTOMoneyEffectDetails.zeroIfNull(total);
		afterDiscount1 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount1);
		afterDiscount2 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount2);
		afterDiscount3 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount3);
		afterDiscount4 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount4);
		afterDiscount5 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount5);
		afterDiscount6 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount6);
		afterDiscount7 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount7);
		afterDiscount8 = DTOMoneyEffectDetails.zeroIfNull(afterDiscount8);
		discount1Total = DTOMoneyEffectDetails.zeroIfNull(discount1Total);
		discount2Total = DTOMoneyEffectDetails.zeroIfNull(discount2Total);
		discount3Total = DTOMoneyEffectDetails.zeroIfNull(discount3Total);
		discount4Total = DTOMoneyEffectDetails.zeroIfNull(discount4Total);
		discount5Total = DTOMoneyEffectDetails.zeroIfNull(discount5Total);
		discount6Total = DTOMoneyEffectDetails.zeroIfNull(discount6Total);
		discount7Total = DTOMoneyEffectDetails.zeroIfNull(discount7Total);
		discount8Total = DTOMoneyEffectDetails.zeroIfNull(discount8Total);
		headerDiscount = DTOInvoiceLineMoney.filled(headerDiscount);
		tax1Total = DTOMoneyEffectDetails.zeroIfNull(tax1Total);
		tax2Total = DTOMoneyEffectDetails.zeroIfNull(tax2Total);
		tax3Total = DTOMoneyEffectDetails.zeroIfNull(tax3Total);
		tax4Total = DTOMoneyEffectDetails.zeroIfNull(tax4Total);
		tax3Per = DTOMoneyEffectDetails.zeroIfNull(tax3Per);
		tax4Per = DTOMoneyEffectDetails.zeroIfNull(tax4Per);
		tax3Value = DTOMoneyEffectDetails.zeroIfNull(tax3Value);
		tax4Value = DTOMoneyEffectDetails.zeroIfNull(tax4Value);
		afterTaxValue = DTOMoneyEffectDetails.zeroIfNull(afterTaxValue);
		afterHTaxValue = DTOMoneyEffectDetails.zeroIfNull(afterHTaxValue);
		netValue = DTOMoneyEffectDetails.zeroIfNull(netValue);
	}

	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
}

/*
 * Plain holder for a discount amount, two Boolean flags and an optional list of item discount
 * lines. Only the list has behaviour: it is created lazily and can be tested for content.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.details.POSItemDiscountLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class POSSalesDiscountResultUnit {
      
	  private Boolean deactivateEmpValidations;
	  private Boolean stopOtherDiscounts;
	  private BigDecimal discountValue;
	  private List<POSItemDiscountLine> applyOnlyIfItemInInvoiceLines;
	  
	public Boolean getDeactivateEmpValidations() {
		return deactivateEmpValidations;
	}
	public void setDeactivateEmpValidations(Boolean deactivateEmpValidations) {
		this.deactivateEmpValidations = deactivateEmpValidations;
	}
	public Boolean getStopOtherDiscounts() {
		return stopOtherDiscounts;
	}

	public void setStopOtherDiscounts(Boolean stopOtherDiscounts) {
		this.stopOtherDiscounts = stopOtherDiscounts;
	}

	public BigDecimal getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(BigDecimal discountValue) {
		this.discountValue = discountValue;
	}
	/**
	 * An empty or null list is replaced by a fresh ArrayList on read, so a caller never gets null.
	 * An empty list passed to the setter is therefore not the one this getter returns.
	 */
	public List<POSItemDiscountLine> getApplyOnlyIfItemInInvoiceLines() {
    	if(ObjectChecker.isEmptyOrNull(applyOnlyIfItemInInvoiceLines))
    		applyOnlyIfItemInInvoiceLines = new ArrayList<>();
		return applyOnlyIfItemInInvoiceLines;
	}
	public void setApplyOnlyIfItemInInvoiceLines(List<POSItemDiscountLine> applyOnlyIfItemInInvoiceLines) {
		this.applyOnlyIfItemInInvoiceLines = applyOnlyIfItemInInvoiceLines;
	}
	
	/**
	 * Reads the field directly, so it does not create the list, and it is true only when at least
	 * one line is present.
	 */
	public Boolean fetchDiscountConsidersOtherItemsInInvoice() {
		return ObjectChecker.isNotEmptyOrNull(applyOnlyIfItemInInvoiceLines);
	}
}

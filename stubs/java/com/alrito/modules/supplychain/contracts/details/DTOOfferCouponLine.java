// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import java.math.BigDecimal;

/**
 * Nothing in this stub assigns a field, in the line or its nested period, so a new instance
 * returns null from every getter.
 */
public class DTOOfferCouponLine {
	private Boolean considerStopOtherDiscounts;
	private DTOOfferCouponLine.DTOPeriod couponPeriod;
	private Boolean couponUsedOnce;
	private BigDecimal couponValue;
	private String couponValueType;
	private DTOGenericDimensions dimensions;
	private String dimensionsCopyMethod;
	private BigDecimal invoiceValueFrom;
	private BigDecimal invoiceValueTo;

	public Boolean getConsiderStopOtherDiscounts() {
		return considerStopOtherDiscounts;
	}

	public DTOOfferCouponLine.DTOPeriod getCouponPeriod() {
		return couponPeriod;
	}

	public Boolean getCouponUsedOnce() {
		return couponUsedOnce;
	}

	public BigDecimal getCouponValue() {
		return couponValue;
	}

	public String getCouponValueType() {
		return couponValueType;
	}

	public DTOGenericDimensions getDimensions() {
		return dimensions;
	}

	public String getDimensionsCopyMethod() {
		return dimensionsCopyMethod;
	}

	public BigDecimal getInvoiceValueFrom() {
		return invoiceValueFrom;
	}

	public BigDecimal getInvoiceValueTo() {
		return invoiceValueTo;
	}


	/** A period: a count of time units (uom is a TimePeriodType name). */
	public static class DTOPeriod {
		private String uom;
		private BigDecimal value;

		public String getUom() {
			return uom;
		}

		public BigDecimal getValue() {
			return value;
		}
	}
}

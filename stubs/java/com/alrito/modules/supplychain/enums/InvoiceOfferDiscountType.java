// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.enums;

public enum InvoiceOfferDiscountType {
	Percentage, ValueMultiple
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.enums;

public enum TaxLocation2 {
	Custom, Discount1Value, Discount2Value, Discount3Value, Discount4Value, Discount5Value, Discount6Value, Discount7Value, Discount8Value, HeaderDiscountValue, Tax1Value, Tax2Value, Tax3Value, Tax4Value
}

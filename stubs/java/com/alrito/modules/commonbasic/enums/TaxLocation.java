// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.enums;

public enum TaxLocation {
	Discount1, Discount2, Discount3, Discount4, Discount5, Discount6, Discount7, Discount8, HeaderDiscount, MainPrice
}

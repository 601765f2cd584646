// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

/** The parts of a line's money, in the order they act on the price. */
public enum MoneyEffectType {
	MainPrice, Discount1, Discount2, Discount3, Discount4, Discount5, Discount6, Discount7, Discount8, HeaderDiscount,
	Tax1, Tax2, Tax3, Tax4
}

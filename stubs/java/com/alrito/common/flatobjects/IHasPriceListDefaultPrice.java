// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

/** Something that names a default price list. */
public interface IHasPriceListDefaultPrice {
	String getPriceListDefaultPrice();
}

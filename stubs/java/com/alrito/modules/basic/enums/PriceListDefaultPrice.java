// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.enums;

public enum PriceListDefaultPrice {
	DefaultPrice, MinPrice, MaxPrice, N1, N2, N3, N4, N5, CustomPrice
}

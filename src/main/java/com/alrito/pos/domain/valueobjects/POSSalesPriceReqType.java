/*
 * Six constants with no fields or methods, each naming a price-request kind.
 */
package com.alrito.pos.domain.valueobjects;

public enum POSSalesPriceReqType {

	All, SingleLine, GetFreeItems,
	ReplaceFreeItems, InvoiceFreeItems,
	RelatedItemPrice
}

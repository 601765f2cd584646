// Replaces part of the maker's library for this build: only the constants this program uses.
package com.alrito.modules.namapos.enums;

public enum PosServiceItemCalcType {
	AfterDiscount1,
	AfterDiscount2,
	AfterDiscount3,
	AfterDiscount4,
	AfterDiscount5,
	AfterDiscount6,
	AfterDiscount7,
	AfterDiscount8,
	AfterTax1,
	AfterTax2,
	BasePrice,
	NetValue
}

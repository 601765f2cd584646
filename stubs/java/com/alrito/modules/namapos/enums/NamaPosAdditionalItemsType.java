// Replaces part of the maker's library for this build: only the constants this program uses.
package com.alrito.modules.namapos.enums;

public enum NamaPosAdditionalItemsType {
	AdditionalItems1,
	AdditionalItems10,
	AdditionalItems2,
	AdditionalItems3,
	AdditionalItems4,
	AdditionalItems5,
	AdditionalItems6,
	AdditionalItems7,
	AdditionalItems8,
	AdditionalItems9
}

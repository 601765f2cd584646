// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.enums;

public enum ItemClassEnum {
	ItemClass1, ItemClass10, ItemClass2, ItemClass3, ItemClass4, ItemClass5, ItemClass6, ItemClass7, ItemClass8, ItemClass9
}

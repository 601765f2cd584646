// Replaces part of the maker's library for this build: only the constants this program uses.
package com.alrito.modules.namapos.enums;

/** How a required-fields rule treats a field: it must be filled, or it must be left empty. */
public enum POSFieldType {
	Required,
	MustBeEmpty
}

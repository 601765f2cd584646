// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.commonbasic.enums;

public enum SortType {
	Descending
}

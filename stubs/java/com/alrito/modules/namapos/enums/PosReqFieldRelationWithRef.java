// Replaces part of the maker's library for this build: only the constants this program uses.
package com.alrito.modules.namapos.enums;

public enum PosReqFieldRelationWithRef {
	Empty,
	Equal,
	NotEqual,
	WithoutRelation
}

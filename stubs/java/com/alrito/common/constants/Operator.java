// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

/** Comparison operators of search filters and criteria. */
public enum Operator {
	Equal, NotEqual, GreaterThan, GreaterThanOrEqual, LessThan, LessThanOrEqual, Contains, StartsWith, EndsWith
}

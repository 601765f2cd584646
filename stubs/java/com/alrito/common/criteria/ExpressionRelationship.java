// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

/** How an expression joins the ones before it. */
public enum ExpressionRelationship {
	AND, OR
}

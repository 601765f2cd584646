// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

/** Error types a server result can carry. */
public enum NaMaErrors {
	AUTHENTICATION_ERROR, STOCK_TAKING_IN_PROGRESS, REPEATED_CODE
}

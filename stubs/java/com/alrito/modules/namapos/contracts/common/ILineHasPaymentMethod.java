// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

/**
 * A register or configuration line that names a payment method.
 */
public interface ILineHasPaymentMethod {

	/** The payment method's id as a UUID string, or null when the line has none. */
	String methodId();

	Boolean getShowInAdditionalMethods();
}

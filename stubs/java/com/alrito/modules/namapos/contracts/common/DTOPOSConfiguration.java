// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.common;

/**
 * The POS configuration the register reads; its flags live in {@link GeneratedDTOPOSConfiguration}.
 */
public class DTOPOSConfiguration extends GeneratedDTOPOSConfiguration
		implements com.alrito.common.flatobjects.IHasPriceListDefaultPrice {
	private String priceListDefaultPrice;

	@Override
	public String getPriceListDefaultPrice() {
		return priceListDefaultPrice;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.math.BigDecimal;

/** What the hosting program offers to the shared layers (see NaMaLayersConnector). */
public interface NaMaLayersConnectorHelper {

	boolean supportsItemPrice();

	BigDecimal getItemPriceById(Object itemId);

	BigDecimal getItemPriceByCode(Object itemCode);

	/** The address of the GUI server, when the program knows it. */
	String getGuiServerURL();

	/** A helper that offers nothing; programs override what they support. */
	class Default implements NaMaLayersConnectorHelper {

		@Override
		public boolean supportsItemPrice() {
			return false;
		}

		@Override
		public BigDecimal getItemPriceById(Object itemId) {
			return null;
		}

		@Override
		public BigDecimal getItemPriceByCode(Object itemCode) {
			return null;
		}

		@Override
		public String getGuiServerURL() {
			return null;
		}
	}
}

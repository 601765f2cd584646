// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.supplychain.contracts.details;

import com.alrito.modules.supplychain.contracts.valueobjects.DTOItemDimensions;

public class DTOItemDimensionsDetail {
	private DTOItemDimensionsDetail.DTOItemDimensionsData data;
	private Boolean defaultLocator;
	private String id;
	private DTOItemDimensions itemDimensions;

	public DTOItemDimensionsDetail.DTOItemDimensionsData getData() {
		return data;
	}

	public Boolean getDefaultLocator() {
		return defaultLocator;
	}

	public String getId() {
		return id;
	}

	public DTOItemDimensions getItemDimensions() {
		return itemDimensions;
	}


	/** The stock data of an item dimension line. */
	public static class DTOItemDimensionsData {
		private String rackCode;

		public String getRackCode() {
			return rackCode;
		}
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.config;

import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGlobalConfigInfo;

/**
 * The ERP server's global configuration.
 */
public class DTOGlobalConfig {
	private String discountLocation;
	private DTOGlobalConfigInfo info;

	public String getDiscountLocation() {
		return discountLocation;
	}

	public DTOGlobalConfigInfo getInfo() {
		return info;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.contracts.common.dtos.EntityDimensionsDTO;

/**
 * Base of every request sent to the ERP server: the caller's credentials (an API key, or a login id
 * with the password hash) and the dimensions the request runs under.
 */
public class ServiceRequest {
	private String apiKey;
	private String loginId;
	private String passwordHash;
	private EntityDimensionsDTO dimensionsIds;
	private boolean doNotRememberLoginDimensions;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public void setDimensionsIds(EntityDimensionsDTO dimensionsIds) {
		this.dimensionsIds = dimensionsIds;
	}

	public void setDoNotRememberLoginDimensions(boolean doNotRememberLoginDimensions) {
		this.doNotRememberLoginDimensions = doNotRememberLoginDimensions;
	}
}

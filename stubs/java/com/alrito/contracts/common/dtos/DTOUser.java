// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;

/**
 * A user of the ERP server; the password is held as its hash.
 */
public class DTOUser extends MasterFileDTO {
	private String loginId;
	private String password;
	private String preferredLanguage;
	private EntityReferenceData employee;
	private EntityReferenceData group;
	private EntityReferenceData securityProfile;
	private DTOUserSettings settings;

	public String getLoginId() {
		return loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public EntityReferenceData getEmployee() {
		return employee;
	}

	public EntityReferenceData getGroup() {
		return group;
	}

	public EntityReferenceData getSecurityProfile() {
		return securityProfile;
	}

	public DTOUserSettings getSettings() {
		return settings;
	}
}

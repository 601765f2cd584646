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

	public void setLoginId(String loginId) {
		this.loginId = loginId;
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

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}

	public EntityReferenceData getEmployee() {
		return employee;
	}

	public void setEmployee(EntityReferenceData employee) {
		this.employee = employee;
	}

	public EntityReferenceData getGroup() {
		return group;
	}

	public void setGroup(EntityReferenceData group) {
		this.group = group;
	}

	public EntityReferenceData getSecurityProfile() {
		return securityProfile;
	}

	public void setSecurityProfile(EntityReferenceData securityProfile) {
		this.securityProfile = securityProfile;
	}

	public DTOUserSettings getSettings() {
		return settings;
	}

	public void setSettings(DTOUserSettings settings) {
		this.settings = settings;
	}
}

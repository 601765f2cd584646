package com.alrito.pos.controllers;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.entities.POSUser;

import java.io.Serializable;
import java.util.UUID;

/**
 * The user a mobile client logged in as (id, code and names in the base): login name, employee and preferred language.
 * The password is not sent.
 */
public class MobileDTOPOSUser extends MobilePOSMasterFileBaseDTO<POSUser> implements Serializable {

	private String userId;
	private UUID empId;
	private String preferredLanguage;

	public MobileDTOPOSUser() {
	}

	public MobileDTOPOSUser(POSUser user) {
		super(user);
		setUserId(user.getUserId());
		setEmpId(user.getEmpId());
		setPreferredLanguage(ObjectChecker.toStringOrEmpty(user.getPreferredLanguage()));
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UUID getEmpId() {
		return empId;
	}

	public void setEmpId(UUID empId) {
		this.empId = empId;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}
}

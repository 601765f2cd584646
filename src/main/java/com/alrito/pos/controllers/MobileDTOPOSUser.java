package com.alrito.pos.controllers;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.entities.POSUser;

import java.io.Serializable;
import java.util.UUID;

/**
 * The user a mobile client logged in as: ids, login name, names, employee and preferred language.
 * The password is not sent.
 */
public class MobileDTOPOSUser implements Serializable {

	private UUID id;
	private String userId;
	private String code;
	private String name1;
	private String name2;
	private UUID empId;
	private String preferredLanguage;

	public MobileDTOPOSUser() {
	}

	public MobileDTOPOSUser(POSUser user) {
		setId(user.getId());
		setUserId(user.getUserId());
		setCode(user.getCode());
		setName1(user.getName1());
		setName2(user.getName2());
		setEmpId(user.getEmpId());
		setPreferredLanguage(ObjectChecker.toStringOrEmpty(user.getPreferredLanguage()));
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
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

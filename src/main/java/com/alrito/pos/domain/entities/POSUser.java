/*
 * Mirrors a user locally: login id, password, employee and organisation-position ids, group and
 * security-profile ids, a POS security link, login-block settings and preferred language.
 * updateData fills all of these from a DTOUser, either converting each optional reference to a
 * UUID or clearing it. The preferred-language string is matched to the Language enum, and
 * getSecurity resolves the lazy security link on demand.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.constants.Language;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOUser;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;

import java.util.UUID;

@Entity
public class POSUser extends POSMasterFile<DTOUser> {

	public POSUser() {
		super();
	}
	private String userId;
	private String password;
	/**
	 * Each UUID column is 16 long, the byte size of a UUID.
	 */
	@Column(length = 16)
	private UUID empId;
	@Column(length = 16)
	private UUID empDepartmentId;
	@Column(length = 16)
	private UUID empJobPositionId;
	@Column(length = 16)
	private UUID empOrgPositionId;
	/**
	 * Loaded lazily; read it through getSecurity, which materializes it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSSecurity security;
	@Column(length = 16)
	private UUID groupId;
	@Column(length = 16)
	private UUID securityProfileId;
	private Boolean preventLogin;
	 private String preventedLoginMessage;
	 @Enumerated(EnumType.STRING)
	 private Language preferredLanguage;
	
	

	public UUID getSecurityProfileId() {
		return securityProfileId;
	}

	public void setSecurityProfileId(UUID securityProfileId) {
		this.securityProfileId = securityProfileId;
	}

	/**
	 * Sets only the login id and password; every other field stays null.
	 */
	public POSUser(String user, String pass) {
		userId = user;
		password = pass;
	}

	public UUID getEmpDepartmentId() {
		return empDepartmentId;
	}

	public void setEmpDepartmentId(UUID empDepartmentId) {
		this.empDepartmentId = empDepartmentId;
	}

	public UUID getEmpJobPositionId() {
		return empJobPositionId;
	}

	public void setEmpJobPositionId(UUID empJobPositionId) {
		this.empJobPositionId = empJobPositionId;
	}

	public UUID getEmpOrgPositionId() {
		return empOrgPositionId;
	}

	public void setEmpOrgPositionId(UUID empOrgPositionId) {
		this.empOrgPositionId = empOrgPositionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void initializeLists() {
	}

	@Override
	public void updateData(DTOUser dtoUser) {
		super.updateData(dtoUser);
		setUserId(dtoUser.getLoginId());
		// Assumes getSettings() is not null; it is read again for the login-block fields below.
		if (ObjectChecker.isNotEmptyOrNull(dtoUser.getSettings().getPosSecurityProfile())) {
			// The resolved reference is cast to POSSecurity, so it must resolve to that type.
			setSecurity((POSSecurity) fromReference(dtoUser.getSettings().getPosSecurityProfile()));
		} else {
			setSecurity(null);
		}
		EntityReferenceData employee = dtoUser.getEmployee();
		// Department, job and organisation-position ids come from the employee reference's extra
		// entries by key and must be strings; an empty employee clears all four ids together.
		if (ObjectChecker.isNotEmptyOrNull(employee)) {
			setEmpId(ServerStringUtils.strToUUID(employee.getId()));
			setEmpDepartmentId(ServerStringUtils.strToUUID((String) employee.get("employeeDepartment")));
			setEmpJobPositionId(ServerStringUtils.strToUUID((String) employee.get("jobPosition")));
			setEmpOrgPositionId(ServerStringUtils.strToUUID((String) employee.get("organizationPosition")));
		} else {
			setEmpId(null);
			setEmpDepartmentId(null);
			setEmpJobPositionId(null);
			setEmpOrgPositionId(null);
		}
		String password = dtoUser.getPassword();
		// A leading "#**#P" is removed before storing, so "#**#Pabc" is stored as "abc"; any other
		// value, including null, is stored as given.
		if (password != null && password.startsWith("#**#P")) {
			password = password.substring("#**#P".length());
		}
		setPassword(password);
		if (ObjectChecker.isNotEmptyOrNull(dtoUser.getGroup())) {
			setGroupId(ServerStringUtils.strToUUID(dtoUser.getGroup().getId()));
		} else {
			setGroupId(null);
		}
		if (ObjectChecker.isNotEmptyOrNull(dtoUser.getSecurityProfile())) {
			setSecurityProfileId(ServerStringUtils.strToUUID(dtoUser.getSecurityProfile().getId()));
		} else {
			setSecurityProfileId(null);
		}
		setPreventLogin(dtoUser.getSettings().getPreventLogin());
		setPreventedLoginMessage(dtoUser.getSettings().getPreventedLoginMessage());
		setPreferredLanguage(toLanguage(dtoUser.getPreferredLanguage()));
	}
		
	/**
	 * Matches enum names ignoring case; null or an unknown name returns null, because
	 * equalsIgnoreCase(null) is false.
	 */
	private static Language toLanguage(String language) {
		for (Language value : Language.values()) {
			if (value.name().equalsIgnoreCase(language)) {
				return value;
			}
		}
		return null;
	}

	public UUID getEmpId() {
		return empId;
	}

	public void setEmpId(UUID empId) {
		this.empId = empId;
	}

	public POSSecurity getSecurity() {
		// An empty link yields a new POSSecurity that is not stored in the field, so callers never
		// get null. A linked one is materialized and written back to the field.
		if (ObjectChecker.isEmptyOrNull(security)) {
			return new POSSecurity();
		}
		return security = POSPersister.materialize(POSSecurity.class, security);
	}

	public void setSecurity(POSSecurity security) {
		this.security = security;
	}

	@Override
	public String calcNamaEntityType() {
		return "User";
	}

	public void setGroupId(UUID groupId) {
		this.groupId = groupId;
	}

	public UUID getGroupId() {
		return groupId;
	}

	public Boolean getPreventLogin() {
		return preventLogin;
	}

	public void setPreventLogin(Boolean preventLogin) {
		this.preventLogin = preventLogin;
	}

	public String getPreventedLoginMessage() {
		return preventedLoginMessage;
	}

	public void setPreventedLoginMessage(String preventedLoginMessage) {
		this.preventedLoginMessage = preventedLoginMessage;
	}

	public Language getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(Language preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}
}

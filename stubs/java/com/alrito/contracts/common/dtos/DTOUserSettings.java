// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

import com.alrito.common.flatobjects.EntityReferenceData;

/**
 * A user's POS settings.
 */
public class DTOUserSettings {
	private EntityReferenceData posSecurityProfile;
	private Boolean preventLogin;
	private String preventedLoginMessage;

	public EntityReferenceData getPosSecurityProfile() {
		return posSecurityProfile;
	}

	public Boolean getPreventLogin() {
		return preventLogin;
	}

	public String getPreventedLoginMessage() {
		return preventedLoginMessage;
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

/**
 * Sets a user's password: the old and the new password (as the program stores them) and whether
 * the user must change it at the next login.
 */
public class ChangePasswordRequest {
	private String userId;
	private String oldPassword;
	private String newPassword;
	private boolean changeOnNextLogin;

	public ChangePasswordRequest() {
	}

	public ChangePasswordRequest(String userId, String oldPassword, String newPassword, boolean changeOnNextLogin) {
		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.changeOnNextLogin = changeOnNextLogin;
	}

	public String getUserId() {
		return userId;
	}

	public String getNewPassword() {
		return newPassword;
	}
}

/*
 * Decides whether a user id and password may log in to a register, and separately checks register
 * access and the open-shift rule. Login runs through lookup, password hash match, register
 * allow-list and shift check in that order, stopping at the first refusal. Refusals that carry a
 * message write it into the passed POSResult; the others return null without one.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.upgrader.Platform;

public class LoginUtil {

	public static POSUser authenticateUser(String userID, String password, POSResult result) {
		// The overload without a register uses the main register and refuses with a message when
		// none is configured.
		POSRegistery currentRegistry = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isEmptyOrNull(currentRegistry)) {
			result.failure("No main register is configured");
			return null;
		}
		return authenticateUser(userID, password, currentRegistry, result);
	}

	public static POSUser authenticateUser(String userID, String password, POSRegistery currentRegistry,
			POSResult result) {
		if (ObjectChecker.isAnyEmptyOrNull(userID, password)) {
			return null;
		}
		POSUser user = POSPersister.findUser(userID);
		// In debug mode the looked-up user is returned as is, possibly null, skipping the
		// password, register and shift checks.
		if (Platform.isInDebugMode()) {
			return user;
		}
		if (ObjectChecker.isEmptyOrNull(user)) {
			return null;
		}
		// The stored password is compared with the hash of the typed one; a mismatch returns null
		// with no message, the same as an unknown user.
		if (ObjectChecker.areNotEqual(user.getPassword(), ServerStringUtils.hash(password))) {
			return null;
		}
		if (!isUserAllowedForRegister(user, currentRegistry)) {
			result.failure("User ({0}) can not access this register ({1})", user.nameByLanguage(),
					currentRegistry.nameByLanguage());
			return null;
		}
		if (shouldPreventLoginDueToAnotherUserShift(user)) {
			result.failure("Another user has an open shift, you cannot login");
			return null;
		}
		return user;
	}

	private static boolean isUserAllowedForRegister(POSUser user, POSRegistery currentRegistry) {
		// An empty or null allowed-users list means every user may use the register.
		if (ObjectChecker.isEmptyOrNull(currentRegistry.getAllowedUsers())) {
			return true;
		}
		return currentRegistry.getAllowedUsers().stream().anyMatch(l -> ObjectChecker.areEqual(l.getPosUser(), user));
	}

	public static POSUser validateUserForRegister(POSUser user, POSResult result) {
		final POSRegistery currentRegistry = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isEmptyOrNull(user)) {
			return null;
		}
		// With no main register or no allow-list, any non-null user passes.
		if (ObjectChecker.isEmptyOrNull(currentRegistry) || ObjectChecker.isEmptyOrNull(currentRegistry.getAllowedUsers())) {
			return user;
		}
		boolean authorizedUser = currentRegistry.getAllowedUsers().stream()
				.anyMatch(l -> ObjectChecker.areEqual(l.getPosUser(), user));
		if (authorizedUser) {
			return user;
		} else {
			result.failure("User ({0}) can not access this register ({1})", user.nameByLanguage(),
					currentRegistry.nameByLanguage());
			return null;
		}
	}

	public static boolean shouldPreventLoginDueToAnotherUserShift(POSUser user) {
		if (user == null)
			return false;
		if (ObjectChecker.isFalseOrNull(
				POSResourcesUtil.fetchPOSConfig().getPreventLoginIfShiftOpenedByAnotherUserUnlessHasCapability()))
			return false;
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift();
		if (ObjectChecker.isEmptyOrNull(lastOpenShift))
			return false;
		if (ObjectChecker.areEqual(lastOpenShift.getPosUser().getId(), user.getId()))
			return false;
		// Reached only when the setting is on, a shift is open and it belongs to someone else;
		// login is blocked when the user lacks the CanUseAnotherUserShift capability.
		return POSSecurityUtil.userCan(user, POSSecurityCapability.CanUseAnotherUserShift, false).isFailed();
	}

}

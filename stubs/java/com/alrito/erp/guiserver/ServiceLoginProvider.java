// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.erp.guiserver;

import com.alrito.common.constants.Language;
import com.alrito.erp.guiserver.standin.ERPStandInServer;

/**
 * Holds the ERP server's address and the client's login. Logging in is done once per set of
 * credentials; the server (the in-process stand-in) checks them and keeps the session.
 */
public class ServiceLoginProvider {
	private static String serverURL;
	private static Language language;
	private static Boolean trackLogs = Boolean.FALSE;

	public static void setServerURL(String url) {
		serverURL = url;
	}

	public static void setLanguage(Language lang) {
		language = lang;
	}

	public static Boolean getTrackLogs() {
		return trackLogs;
	}

	public static void setTrackLogs(boolean track) {
		trackLogs = track;
	}

	/**
	 * Logs in with an API key when one is given, else with the login id and password. Throws the
	 * server's fault when the credentials are refused.
	 */
	public static void loginIfNotLoggedIn(String url, String password, String loginId, String apiKey) {
		ERPStandInServer server = ERPStandInServer.instance();
		if (server.isLoggedIn(url, loginId, password, apiKey))
			return;
		server.login(url, loginId, password, apiKey);
		serverURL = url;
	}
}

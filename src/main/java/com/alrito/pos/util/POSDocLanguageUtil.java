package com.alrito.pos.util;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSResourcesUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Switches the running POS client's UI language, on demand, by calling
 * {@link POSResourcesUtil#systemToArabic(IHasToolBar)} /
 * {@link POSResourcesUtil#systemToEnglish(IHasToolBar)} on the current screen.
 *
 * <p>Callers blocking on the result sit in {@code future.get(...)} waiting for
 * the FX-application-thread switch to finish.
 */
public class POSDocLanguageUtil {

	public static class LanguageResult {
		public boolean ok;
		public String requested;
		public String previous;
		public String current;
		/** False when the client was already on the requested language (no-op). */
		public boolean switched;
		public String error;
	}

	/**
	 * Ensures the client is on the requested language. Blocks briefly while waiting
	 * for the FX-thread switch to finish. No-op (still {@code ok}) if the
	 * client is already on the requested language.
	 */
	public static LanguageResult ensureLanguage(String language) {
		LanguageResult result = new LanguageResult();
		Language target = parseLanguage(language);
		if (ObjectChecker.isEmptyOrNull(target)) {
			// Null, blank and unrecognized names all end here with ok left false.
			result.error = "Unknown language '" + language + "'. Use 'arabic'/'ar' or 'english'/'en'.";
			return result;
		}
		// The same result object is filled on the FX thread and returned here. After a timeout the
		// FX task may still write into it.
		result.requested = target.toString();
		CompletableFuture<LanguageResult> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				switchOnFxThread(target, result);
				future.complete(result);
			} catch (Exception e) {
				POSLogger.error(e);
				result.error = "Language switch failed: " + e.getMessage();
				future.complete(result);
			}
		});
		try {
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			POSLogger.error(e);
			result.error = "Language switch timed out or failed: " + e.getMessage();
			return result;
		}
	}

	/** Must run on the JavaFX application thread. */
	private static void switchOnFxThread(Language target, LanguageResult result) {
		Language before = POSResourcesUtil.getCurrentLang();
		result.previous = ObjectChecker.toStringOrEmpty(before);
		if (before == target) {
			// Already there — nothing to switch.
			result.current = ObjectChecker.toStringOrEmpty(before);
			result.switched = false;
			result.ok = true;
			return;
		}
		IHasToolBar screen = POSResourcesUtil.currentScreen;
		// Returns with ok false. previous is already filled, and current stays null.
		if (ObjectChecker.isEmptyOrNull(screen)) {
			result.error = "No active POS screen to switch language on. Open a screen first (e.g. navigate with shortcut 'newSales').";
			return;
		}
		if (target == Language.Arabic) {
			POSResourcesUtil.systemToArabic(screen);
		} else {
			POSResourcesUtil.systemToEnglish(screen);
		}
		// Keep the server-side language in sync with the UI.
		ServiceLoginProvider.setLanguage(POSResourcesUtil.getCurrentLang());
		result.current = ObjectChecker.toStringOrEmpty(POSResourcesUtil.getCurrentLang());
		result.switched = true;
		result.ok = true;
	}

	private static Language parseLanguage(String language) {
		if (ObjectChecker.isEmptyOrNull(language)) {
			return null;
		}
		// Input is trimmed and case-insensitive, so " EN " maps to English.
		switch (language.trim().toLowerCase()) {
		case "ar":
		case "ara":
		case "arabic":
			return Language.Arabic;
		case "en":
		case "eng":
		case "english":
			return Language.English;
		default:
			return null;
		}
	}

}

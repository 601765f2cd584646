/*
 * Reads the POS configuration from nama.properties through the inherited GeneralSettings store and
 * turns raw string values into typed answers, mostly with a fallback when a key is empty.
 * createSettingsFileIfNotFound and emptyOrInvalidSettings both point the store at that file and
 * reload the shared static properties object before anything else reads it, so getters called
 * earlier see whatever was loaded before. Many flags count as on when their trimmed value is "1"
 * or ObjectChecker.isTrue accepts it; isOn is the shared form of that rule. updateProperties
 * rewrites the file and reloads.
 */
package com.alrito.pos.util;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.GeneralSettings;
import com.alrito.namacontrols.PosSettingsDialog;
import com.alrito.pos.application.IHasToolBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class POSGeneralSettings extends GeneralSettings {

	/**
	 * The login password, API key and database password are read through findSecuredPassword, with
	 * a property key and a second label argument, rather than through getProperty.
	 */
	public static String getLoginPassword() {
		return findSecuredPassword("loginpassword", "login");
	}

	public static String getAPIKey() {
		return findSecuredPassword("apiKey", "APIKey");
	}

	public static String getLoginID() {
		return getProperty("loginid");
	}
	
	public static String getCommPortName() {
		return getProperty("commPortName");
	}

	/**
	 * An empty or missing value yields 0. The text is not trimmed here, so a padded value such as
	 * " 5" makes Integer.valueOf throw NumberFormatException; getReceiveTimeout behaves the same
	 * way.
	 */
	public static Integer getConnectionTimeout() {
		String property = getProperty("connectionTimeout");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return 0;
		}
		return Integer.valueOf(property);
	}

	public static Integer getReceiveTimeout() {
		String property = getProperty("receiveTimeout");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return 0;
		}
		return Integer.valueOf(property);
	}

	public static boolean logPoleIsEnabled() {
		// The empty default means a missing key gives "" rather than null, so the trim on the next
		// line cannot fail.
		String property = getProperty("logPole", "");
		if (ObjectChecker.areEqual(property.trim(), "1") || ObjectChecker.isTrue(property)) {
			return true;
		}
		return false;
	}

	public static String getDBPassword() {
		return findSecuredPassword("dbpassword", "DB");
	}
	
	public static String getApplicationName() {
		return "pos";
	}

	public static String getServerURL() {
		return getProperty("guiserver", "http://localhost:8080");
	}

	/**
	 * Reloads the store from nama.properties and replaces the shared properties object. It returns
	 * true when nothing was loaded, or when the file loaded but its invalidSettings flag is true.
	 */
	public static boolean emptyOrInvalidSettings() {
		setSettingsFilePath("nama.properties");
		properties = GeneralSettings.load();
		if (ObjectChecker.isEmptyOrNull(properties)
				|| (ObjectChecker.isNotEmptyOrNull(properties) && ObjectChecker.isTrue(properties.getProperty("invalidSettings")))) {
			return true;
		} else {
			return false;
		}
	}

	public static void createSettingsFileIfNotFound(IHasToolBar screen) {
		setSettingsFilePath("nama.properties");
		properties = GeneralSettings.load();

		// The method ends early only when a file was loaded and its invalidSettings flag is false
		// or missing. An empty store, or one flagged invalid, goes on to rebuild the defaults.
		if (ObjectChecker.isNotEmptyOrNull(properties) && ObjectChecker.isFalse_OrNull(properties.getProperty("invalidSettings"))) {
			return;
		}

		// Keeps the just-loaded values so that initProperites can carry them over while it
		// rewrites the same object.
		Properties oldProps = properties;

		if (ObjectChecker.isEmptyOrNull(settingsFilePath)) {
			throw new NullPointerException("Settings File path is empty");
		}

		// A new empty Properties stands in when nothing was loaded, so every key then takes its
		// default.
		initProperites(screen, ObjectChecker.getFirstNotNullObj(oldProps, new Properties()));
	}

	/**
	 * For each known key, an existing value wins and the literal default fills only a gap. Running
	 * it twice therefore changes nothing the first run set.
	 */
	private static void initProperites(IHasToolBar screen, Properties oldProps) {
		properties.setProperty("posDbName", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("posDbName"), "pos"));
		properties.setProperty("dbtype", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("dbtype"), "sqlserver"));
		properties.setProperty("sever.url", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("sever.url"), "localhost"));
		properties.setProperty("server.port", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("server.port"), "8080"));
		properties.setProperty("db.sever.url", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("db.sever.url"), "localhost"));
		properties.setProperty("dbserver.port", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("dbserver.port"), "1433"));
		properties.setProperty("loginid", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("loginid"), "admin"));
		properties.setProperty("loginpassword", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("loginpassword"), "0"));
		properties.setProperty("dbuser", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("dbuser"), "sa"));
		properties.setProperty("dbpassword", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("dbpassword"), "sa123"));
		properties.setProperty("defaultlang", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("defaultlang"), "Arabic"));
		properties.setProperty("registerycode", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("registerycode"), ""));
		properties.setProperty("writeData", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("writeData"), "1"));
		properties.setProperty("readData", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("readData"), "1"));
		properties.setProperty("readDataTime", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("readDataTime"), "5000"));
		properties.setProperty("guiserver", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("guiserver"), ""));
		properties.setProperty("readDataRecordsCount", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("readDataRecordsCount"), "500"));
		properties.setProperty("imagesFolderPath", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("imagesFolderPath"), ""));
		properties.setProperty("promotionalImagesFolderPath", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("promotionalImagesFolderPath"), ""));
		properties.setProperty("useImages", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("useImages"), ""));
		properties.setProperty("stopPricesCaching", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("stopPricesCaching"), "0"));
		properties.setProperty("messageDisplayTime", ObjectChecker.getFirstNotNullObj(oldProps.getProperty("messageDisplayTime"), "30"));

		// A null screen gives a headless run that fills in defaults only. With a screen, the
		// settings dialog opens on it afterwards.
		if (screen == null) {
			return;
		}

		new PosSettingsDialog<>(screen).showSettingsDialog();
	}

	public static String getStopPricesCaching() {
		return getProperty("stopPricesCaching");
	}

	public static String getDBUser() {
		return getProperty("dbuser");
	}

	public static String getDBURL() {
		return getProperty("db.sever.url");
	}

	public static String getDBPortNum() {
		return getProperty("dbserver.port");
	}

	public static String getPosDBName() {
		return getProperty("posDbName");
	}

	public static String getPOSServerURL() {
		return getProperty("namaServerURL");
	}

	public static String getRegisterCode() {
		return getProperty("registerycode");
	}

	/**
	 * An empty value falls back to Arabic. Any other text must match a Language constant name
	 * exactly, otherwise Language.valueOf throws IllegalArgumentException.
	 */
	public static Language getDefaultLang() {
		String lang = getProperty("defaultlang");
		if (ObjectChecker.isEmptyOrNull(lang)) {
			return Language.Arabic;
		}
		return Language.valueOf(lang);

	}

	/**
	 * An empty writeData defers to isMaster, so writing is enabled by default only on a register
	 * whose readData flag is on. An explicit writeData value overrides that fallback either way.
	 */
	public static boolean canWriteData() {
		String property = getProperty("writeData");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return isMaster();
		}
		if (ObjectChecker.areEqual(property.trim(), "1") || ObjectChecker.isTrue(property)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMaster() {
		String property = getProperty("readData");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return false;
		}
		if (ObjectChecker.areEqual(property.trim(), "1") || ObjectChecker.isTrue(property)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean sqlLog() {
		String property = getProperty("sqlLog");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return false;
		}
		if (ObjectChecker.areEqual(property.trim(), "1") || ObjectChecker.isTrue(property)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fallback of 30000 ms when empty. The value is trimmed before parsing, so " 5000 " parses as
	 * 5000. The fast-read and record-count getters follow the same pattern with their own
	 * fallbacks.
	 */
	public static int getDataReadTimeInMS() {
		String property = getProperty("readDataTime");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return 30000;
		}
		return Integer.parseInt(property.trim());
	}

	public static int getFastDataReadTimeInMS() {
		String property = getProperty("fastReadDataTime");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return 100;
		}
		return Integer.parseInt(property.trim());
	}

	public static int getReadDataRecordsCount() {
		String property = getProperty("readDataRecordsCount");
		if (ObjectChecker.isEmptyOrNull(property)) {
			return 50;
		}

		return Integer.parseInt(property.trim());
	}

	public static boolean getUseImages() {
		String property = getProperty("useImages", "");
		if (ObjectChecker.areEqual(property.trim(), "1") || ObjectChecker.isTrue(property)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A configured folder is returned as written. Otherwise a fixed Windows path is used, and
	 * POSImgUtil builds item image file names under it.
	 */
	public static String getImagesFolderPath() {
		String property = getProperty("imagesFolderPath");
		if (ObjectChecker.isNotEmptyOrNull(property)) {
			return property;
		}

		return "C:\\posItems";
	}

	public static String getPromotionalImagesFolderPath() {
		String property = getProperty("promotionalImagesFolderPath");
		if (ObjectChecker.isNotEmptyOrNull(property)) {
			return property;
		}

		return "C:\\posPromotionalImages";
	}

	public static String getGuiServerURL() {
		String property = getProperty("guiserver");

		if (ObjectChecker.isEmptyOrNull(property)) {
			property = getServerAddress() + "erp/";
		}

		if (ObjectChecker.isNotEmptyOrNull(property)) {
			if (!property.endsWith("/")) {
				property = property + "/";
			}
		}
		return property;
	}

	/**
	 * Reads the same namaServerURL key as getPOSServerURL but substitutes a local default and
	 * always ends the address with a slash.
	 */
	public static String getServerAddress() {
		String serverAddress = getProperty("namaServerURL");
		if (ObjectChecker.isEmptyOrNull(serverAddress)) {
			serverAddress = "http://localhost:8080/";
		}
		if (!serverAddress.endsWith("/")) {
			serverAddress += "/";
		}
		return serverAddress;
	}

	/**
	 * The whole file at path is truncated and replaced with the given text, then the store is
	 * reloaded. Null or empty text leaves the file untouched. A write or reload IOException is
	 * logged and not rethrown.
	 */
	public static void updateProperties(String properties, String path) {
		if (ObjectChecker.isEmptyOrNull(properties)) {
			return;
		}

		File file = new File(path);
		try {
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
				writer.write(properties);
			}

			// to refresh property object
			load();
		} catch (IOException e) {
			POSLogger.error(e);
		}

	}

	public static boolean randomFailure() {
		String randomFailure = getProperty("randomFailure");
		if (ObjectChecker.isEmptyOrNull(randomFailure)) {
			return false;
		}

		if (!ObjectChecker.areEqual(randomFailure.trim(), "1") && !ObjectChecker.isTrue(randomFailure)) {
			return false;
		}

		return true;
	}

	public static boolean runMoreThanOnePOS() {
		String runMoreThanOnePOS = getProperty("runMoreThanOnePOS");

		if(ObjectChecker.isEmptyOrNull(runMoreThanOnePOS))
			return false;

		if (!ObjectChecker.areEqual(runMoreThanOnePOS.trim(), "1") && !ObjectChecker.isTrue(runMoreThanOnePOS)) {
			return false;
		}
		return true;
	}


	public static String codePrefix() {
		String codePrefix = getProperty("codePrefix");

		if(ObjectChecker.isEmptyOrNull(codePrefix))
			return "";

		return codePrefix;
	}

	/**
	 * The value is parsed as a double. Zero or negative values fall back to 30, so "-5" yields 30
	 * and "12.5" yields 12.5. Non-numeric text throws NumberFormatException.
	 */
	public static double getMessageDisplayTime() {
		String messageDisplayTime = getProperty("messageDisplayTime");
		Double value = 30.0;
		if (ObjectChecker.isEmptyOrNull(messageDisplayTime)) {
			return value;
		}
		value = Double.parseDouble(messageDisplayTime);
		return value > 0 ? value : 30;
	}

	public static boolean isPriceCheckerMode() {
		return isOn(getProperty("priceCheckerMode"));
	}

	public static boolean showPOSButtonInPriceChecker() {
		return isOn(getProperty("priceCheckerShowPOSButton"));
	}
	
	/**
	 * Empty or null is off. Otherwise the value is on when the trimmed text equals "1" or
	 * ObjectChecker.isTrue accepts the raw text.
	 */
	private static boolean isOn(String property) {
		if (ObjectChecker.isEmptyOrNull(property)) {
			return false;
		} else if (!ObjectChecker.areEqual(property.trim(), "1") && !ObjectChecker.isTrue(property)) {
			return false;
		} else {
			return true;
		}
	}

}

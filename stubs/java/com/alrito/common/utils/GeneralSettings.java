// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;

/**
 * The program's settings file (a properties file, path set by setSettingsFilePath) held in one
 * shared Properties object. Changes through setProperty and removeProperty are saved at once.
 */
public class GeneralSettings {
	protected static Properties properties;
	public static String settingsFilePath;

	/** Sets the file; settings loaded from another file are dropped. */
	public static synchronized void setSettingsFilePath(String path) {
		if (path == null ? settingsFilePath != null : !path.equals(settingsFilePath))
			properties = null;
		settingsFilePath = path;
	}

	/**
	 * Reads the file into a new shared Properties object and returns it; a missing or unreadable
	 * file gives an empty one.
	 */
	public static synchronized Properties load() {
		Properties loaded = new Properties();
		if (settingsFilePath != null) {
			File file = new File(settingsFilePath);
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					loaded.load(in);
				} catch (IOException | IllegalArgumentException e) {
					NaMaLogger.error("Could not read settings file {0}: {1}", settingsFilePath, e.getMessage());
				}
			}
		}
		properties = loaded;
		return properties;
	}

	/** The shared properties, loaded first when needed. */
	public static synchronized Properties getProperties() {
		if (properties == null)
			load();
		return properties;
	}

	/** Forgets the loaded settings, so the next read loads the file again. */
	public static synchronized void reset() {
		properties = null;
	}

	public static String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}

	/** True when the value is "1" or "true". */
	public static Boolean getPropertyBoolean(String key) {
		String value = getProperty(key);
		return value != null && (value.trim().equals("1") || ObjectChecker.isTrue(value));
	}

	public static String getDBType() {
		return getProperty("dbtype", "sqlserver");
	}

	/** Sets (or, for null, removes) the value and saves the file. */
	public static void setProperty(String key, String value) {
		if (value == null)
			getProperties().remove(key);
		else
			getProperties().setProperty(key, value);
		savePropertiesAsSections(settingsFilePath);
	}

	public static void removeProperty(String key) {
		getProperties().remove(key);
		savePropertiesAsSections(settingsFilePath);
	}

	/** The value of a password or key setting, as written. */
	protected static String findSecuredPassword(String key, String purpose) {
		return getProperty(key);
	}

	/**
	 * Writes the shared properties to the file, sorted by key and grouped in sections by the
	 * key's first word (the part before the first '.', '-' or '_'), each section under a comment.
	 */
	public static void savePropertiesAsSections(String path) {
		if (path == null)
			return;
		try (OutputStream out = new FileOutputStream(path)) {
			writeSections(getProperties(), out);
		} catch (IOException e) {
			NaMaLogger.error(e);
		}
	}

	private static void writeSections(Properties settings, OutputStream out) throws IOException {
		List<String> keys = new ArrayList<>(settings.stringPropertyNames());
		keys.sort(String.CASE_INSENSITIVE_ORDER);
		StringBuilder text = new StringBuilder();
		String section = null;
		for (String key : keys) {
			String keySection = key.split("[.\\-_]", 2)[0].toLowerCase();
			if (!keySection.equals(section)) {
				section = keySection;
				text.append(text.length() == 0 ? "" : "\n").append("# ").append(section).append('\n');
			}
			text.append(entryLine(key, settings.getProperty(key)));
		}
		out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** One "key=value" line, escaped as Properties.load expects. */
	private static String entryLine(String key, String value) throws IOException {
		Properties single = new Properties();
		single.setProperty(key, value);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		single.store(buffer, null);
		StringBuilder line = new StringBuilder();
		for (String l : buffer.toString(StandardCharsets.ISO_8859_1).split("\\R"))
			if (!l.startsWith("#") && !l.isEmpty())
				line.append(l).append('\n');
		return line.toString();
	}
}

/*
 * Holds the POS screen layout settings in one static Properties cache backed by a properties file.
 * getProperty first asks the registered interceptors, then reloads the file into the cache and
 * reads the key from it. createSettingsFileIfNotFound seeds default modes, blank column widths and
 * column positions, and writes them back through saveSetting. The typed getters wrap getProperty
 * and turn missing values into fallbacks: negative column orders, font sizes, dialog sizes or a
 * page size. reset drops the cache, so the next load starts from a new empty Properties.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.PropertyGetterInterceptor;
import com.alrito.common.utils.tafqeet.CurrencyDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class POSScreenSettings {
	/**
	 * Interceptors are consulted in the order they were added, and the first one that claims a key
	 * answers it, so the file is never read for that key.
	 */
	private static List<PropertyGetterInterceptor> interceptors =new ArrayList<PropertyGetterInterceptor>();
	/**
	 * Shared cache: null before the first load and after reset, otherwise one Properties object
	 * that load fills in place.
	 */
	protected static Properties properties = null;
	/**
	 * The relative path is resolved against the process working directory, and both load and
	 * saveSetting use it, so reading and writing always hit the same file.
	 */
	public static final String settingsFilePath = "screenProperties.properties";

	/**
	 * New interceptors go to the end of the list, so an interceptor added earlier that claims the
	 * same key still wins.
	 */
	public static void addInterceptor(PropertyGetterInterceptor interceptor) {
		POSScreenSettings.interceptors.add(interceptor);
	}
	
	/**
	 * Nulling the cache makes the next load build a fresh Properties, so keys that were only set
	 * in memory are lost. It also calls CurrencyDetails.reset in the same step.
	 */
	public static synchronized void reset() {
		properties = null;
		CurrencyDetails.reset();
	}


	public static String getProperty(String id, String defaultValue) {
		// Once an interceptor's wouldIntercept returns true, its answer is returned as is, even
		// null. No later interceptor or the file is asked.
		for (PropertyGetterInterceptor interceptor : interceptors) {
			if(interceptor.wouldIntercept(id))
				return interceptor.getProperty(id, defaultValue);
		}
        // Every lookup that no interceptor claims re-reads the file, so edits on disk show on the
        // next call. Properties.load only adds or overwrites keys, so a key deleted from the file
        // stays in the cache until reset.
        Properties settings = POSScreenSettings.load();
    	// Here null is returned instead of defaultValue, because no Properties object is there to
    	// fall back to.
    	if(settings==null)
    		return null;
		return settings.getProperty(id, defaultValue);
	}

	public static String getProperty(String id) {
		return getProperty(id, null);
	}

	/**
	 * Gives back the cache as it stands, without loading, so it is null before any load and after
	 * reset.
	 */
	public static Properties getProperties() {
		return properties;
	}

	/**
	 * Synchronized on the class like reset, so a reset cannot null the cache while this method is
	 * creating or filling it.
	 */
	public static synchronized Properties load() {
		try {
			if (properties == null) {
				properties = new Properties();
			}
			File f = new File(settingsFilePath);
			// A missing file is not an error: the caller gets the current cache, which is empty on
			// a first run.
			if(!f.exists())
				return properties;
			// try-with-resources closes the stream even when parsing fails partway.
			try (InputStream settingStream = new FileInputStream(f)) {
				properties.load(settingStream);
			}
		} catch (Throwable e) {
			NaMaLogger.info("Could not read screen settings", e);
		}
		return properties;
	}
	
	public static void createSettingsFileIfNotFound() {
		// load returns the shared cache itself, so this assignment keeps the same object and the
		// setProperty calls below change the cache directly.
		properties = load();
		// First-run seeding happens only when the loaded settings are empty, for example when the
		// file doesn't exist yet. Any existing file is left untouched by this block.
		if(ObjectChecker.isEmptyOrNull(properties)) {
			properties.setProperty("compactMode", String.valueOf(true));
			properties.setProperty("colorfulMode", String.valueOf(true));
			properties.setProperty("traditionalMode", String.valueOf(false));
			properties.setProperty("darkMode", String.valueOf(false));
			// Widths are seeded as empty strings, so after seeding the width getters return "" for
			// these keys rather than null.
			properties.setProperty("boxColWidth", "");
			properties.setProperty("colorColWidth", "");
			properties.setProperty("revisionColWidth", "");
			properties.setProperty("lotColWidth", "");
			properties.setProperty("lineNumColWidth", "");
			properties.setProperty("serialColWidth", "");
			properties.setProperty("secondSerialColWidth","");
			properties.setProperty("itemCodeColWidth", "");
			properties.setProperty("itemColWidth", "");
			properties.setProperty("qtyColWidth", "");
			properties.setProperty("unitPriceColWidth", "");
			properties.setProperty("totalPriceColWidth", "");
			properties.setProperty("disc1PercentColWidth", "");
			properties.setProperty("disc1ValColWidth", "");
			properties.setProperty("disc2PercentColWidth", "");
			properties.setProperty("disc2ValColWidth", "");
			properties.setProperty("tax1PercentColWidth", "");
			properties.setProperty("tax1ValColWidth", "");
			properties.setProperty("tax2PercentColWidth", "");
			properties.setProperty("tax2ValColWidth", "");
			properties.setProperty("netPriceColWidth", "");
			properties.setProperty("uomColWidth", "");
			properties.setProperty("sizeColWidth", "");
			properties.setProperty("afterDisc1ColWidth", "");
			properties.setProperty("afterDisc2ColWidth", "");
			properties.setProperty("afterTax1ColWidth", "");
			properties.setProperty("afterTax2ColWidth", "");
			properties.setProperty("depreciationReasonColWidth", "");
			properties.setProperty("returnReasonColWidth", "");
			properties.setProperty("itemActualCodeColWidth", "");
			properties.setProperty("fromDocQtyColWidth", "");
			
			// The file is saved before the column-order check, so a crash after this point still
			// leaves the modes and widths on disk.
			saveSetting(properties);	
		}
			// This check runs on every call, separately from the seeding above, and uses
			// itemColOrder as its only marker. If that key is missing or empty, all thirty
			// positions from 0 to 29 are written, overwriting any other stored order keys.
			// getProperty here reloads the file and goes through the interceptors, so an
			// interceptor that answers itemColOrder can skip this block.
			if(ObjectChecker.isAnyEmptyOrNull(getProperty("itemColOrder"))) {
				properties.setProperty("lineNoColOrder", "0");
				properties.setProperty("itemCodeColOrder", "1");
				properties.setProperty("itemColOrder", "2");
				properties.setProperty("qtyColOrder", "3");
				properties.setProperty("uomColOrder", "4");
				properties.setProperty("colorColOrder", "5");
				properties.setProperty("sizeColOrder", "6");
				properties.setProperty("revisionColOrder", "7");
				properties.setProperty("lotColOrder", "8");
				properties.setProperty("serialNumColOrder", "9");
				properties.setProperty("secondSerialColOrder", "10");
				properties.setProperty("boxColOrder", "11");
				properties.setProperty("unitPriceColOrder", "12");
				properties.setProperty("totalPriceColOrder", "13");
				properties.setProperty("disc1ColOrder", "14");
				properties.setProperty("disc2ColOrder", "15");
				properties.setProperty("tax1ColOrder", "16");
				properties.setProperty("tax2ColOrder", "17");
				properties.setProperty("netPriceColOrder", "18");
				properties.setProperty("altCodeColOrder", "19");
				properties.setProperty("locatorColOrder", "20");
				properties.setProperty("unitCostColOrder", "21");
				properties.setProperty("totalCostColOrder", "22");
				properties.setProperty("resetDateColOrder", "23");
				properties.setProperty("productionDateColOrder", "24");
				properties.setProperty("expiryDateColOrder", "25");
				properties.setProperty("warehouseIssueColOrder", "26");
				properties.setProperty("depreciationReasonColOrder", "27");
				properties.setProperty("returnReasonColOrder", "28");
				properties.setProperty("itemActualCodeColOrder", "29");
			saveSetting(properties);
		}
	}
	
	/**
	 * Properties.store replaces the whole file with every entry in settings, headed by the given
	 * comment and a timestamp line. An IOException goes to POSLogger and is not passed on, so
	 * callers get no sign that the save failed.
	 */
	public static void saveSetting(Properties settings) {
	    try (FileOutputStream out = new FileOutputStream(settingsFilePath)) {
	        settings.store(out, "save setting");
	    } catch (IOException ex) {
	        POSLogger.error(ex);
	    }
	}
	/**
	 * The width getters return the raw stored string with no parsing: null when the key is absent
	 * and "" when it was seeded blank. Callers have to handle both.
	 */
	public static String getLineNumColWidth() {
		return getProperty("lineNumColWidth");
	}
	
	/**
	 * btnsColWidth is not among the seeded keys, so this returns null until the key is set some
	 * other way.
	 */
	public static String getBtnsColWidth() {
		return getProperty("btnsColWidth");
	}

	public static String getItemColWidth() {
		return getProperty("itemColWidth");
	}
	public static String getItemCodeColWidth() {
		return getProperty("itemCodeColWidth");
	}


	public static String getUomColWidth() {
		return getProperty("uomColWidth");
	}
	
	public static String getSizeColWidth() {
		return getProperty("sizeColWidth");
	}
	
	public static String getColorColWidth() {
		return getProperty("colorColWidth");
	}
	
	public static String getRevisionColWidth() {
		return getProperty("revisionColWidth");
	}

	public static String getQtyColWidth() {
		return getProperty("qtyColWidth");
	}

	public static String getUnitPriceColWidth() {
		return getProperty("unitPriceColWidth");
	}

	public static String getTotalPriceColWidth() {
		return getProperty("totalPriceColWidth");
	}

	public static String getDisc1ValColWidth() {
		return getProperty("disc1ValColWidth");
	}

	public static String getDisc1PercentColWidth() {
		return getProperty("disc1PercentColWidth");
	}

	public static String getDisc2ValColWidth() {
		return getProperty("disc2ValColWidth");
	}

	public static String getDisc2PercentColWidth() {
		
		return getProperty("disc2PercentColWidth");
	}

	public static String getTax1ValColWidth() {
		return getProperty("tax1ValColWidth");
	}
	
	public static String getTax1PercentColWidth() {
		return getProperty("tax1PercentColWidth");
	}

	public static String getTax2ValColWidth() {
		return getProperty("tax2ValColWidth");
	}

	public static String getTax2PercentColWidth() {
		return getProperty("tax2PercentColWidth");
	}

	public static String getNetColWidth() {
		return getProperty("netPriceColWidth");
	}

	public static String getLotColWidth() {
		return getProperty("lotColWidth");
	}

	public static String getSerialColWidth() {
		return getProperty("serialColWidth");
	}
	
	public static String getSecondSerialColWidth() {
		return getProperty("secondSerialColWidth");
	}
	
	public static String getBoxColWidth() {
		return getProperty("boxColWidth");
	}
	
	/**
	 * The three hide flags are returned as raw strings, and callers decide how to read them as
	 * true or false. None of them is seeded, so they start as null.
	 */
	public static String getHideKeyPad() {
		return getProperty("hideKeyPad");
	}
	
	public static String getHideNumbers() {
		return getProperty("hideNumbers");
	}
	
	public static String getHideFavourites() {
		return getProperty("hideFavourites");
	}
	public static String getAfterDisc1ColW() {
		return getProperty("afterDisc1ColWidth");
	}
	public static String getAfterDisc2ColW() {
		return getProperty("afterDisc2ColWidth");
	}
	public static String getAfterTax1ColW() {
		return getProperty("afterTax1ColWidth");
	}
	public static String getAfterTax2ColW() {
		return getProperty("afterTax2ColWidth");
	}
	public static String getDepreciationReasonColW() {
		return getProperty("depreciationReasonColWidth");
	}

	public static String getReturnReasonColW() {
		return getProperty("returnReasonColWidth");
	}


	public static String getItemActualCodeColW() {
		return getProperty("itemActualCodeColWidth");
	}
	
	/**
	 * Order getters fall back to negative numbers when a key is missing or empty. Stored positions
	 * seeded by createSettingsFileIfNotFound run from 0 upward, so an unset column never takes a
	 * real slot. For example, an empty lineNoColOrder gives "-1", while a seeded file gives "0".
	 */
	public static String getLineNoColOrder() {
		String property = getProperty("lineNoColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-1";
		}
		return property;
	}

	public static String getItemCodeColOrder() {
		String property = getProperty("itemCodeColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-2";
		}
		return property;
	}

	public static String getItemColOrder() {
		String property =  getProperty("itemColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-3";
		}
		return property;
	}
	
	/**
	 * The warehouse-issue fallback is -33, outside the run of the nearby getters, yet still
	 * negative and unlike the seeded position 26.
	 */
	public static String getWareIssueColOrder() {
		String property =  getProperty("warehouseIssueColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-33";
		}
		return property;
	}

	public static String getQtyColOrder() {
		String property =  getProperty("qtyColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-4";
		}
		return property;
	}

	public static String getUOMColOrder() {
		String property =  getProperty("uomColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-5";
		}
		return property;
	}

	public static String getSizeColOrder() {
		String property =  getProperty("sizeColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-6";
		}
		return property;
	}

	public static String getColorColOrder() {
		String property =  getProperty("colorColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-7";
		}
		return property;
	}

	public static String getRevisionColOrder() {
		String property =  getProperty("revisionColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-8";
		}
		return property;
	}

	public static String getLotColOrder() {
		String property =  getProperty("lotColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-9";
		}
		return property;
	}

	public static String getSerialNumColOrder() {
		String property =  getProperty("serialNumColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-10";
		}
		return property;
	}

	public static String getSecondSerialColOrder() {
		String property =  getProperty("secondSerialColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-11";
		}
		return property;
	}

	public static String getBoxColOrder() {
		String property =  getProperty("boxColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-12";
		}
		return property;
	}

	public static String getUnitPriceColOrder() {
		String property =  getProperty("unitPriceColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-13";
		}
		return property;
	}

	public static String getTotalPriceColOrder() {
		String property =  getProperty("totalPriceColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-14";
		}
		return property;
	}

	public static String getDisc1ColOrder() {
		String property =  getProperty("disc1ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-15";
		}
		return property;
	}

	public static String getDisc2ColOrder() {
		String property =  getProperty("disc2ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-16";
		}
		return property;
	}

	public static String getTax1ColOrder() {
		String property =  getProperty("tax1ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-17";
		}
		return property;
	}

	public static String getTax2ColOrder() {
		String property =  getProperty("tax2ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-18";
		}
		return property;
	}

	public static String getNetPriceColOrder() {
		String property =  getProperty("netPriceColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-19";
		}
		return property;
	}

	public static String getAltCodeColOrder() {
		String property =  getProperty("altCodeColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-20";
		}
		return property;
	}

	public static String getLocatorColOrder() {
		String property =  getProperty("locatorColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-21";
		}
		return property;
	}

	public static String getUnitCostColOrder() {
		String property =  getProperty("unitCostColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-22";
		}
		return property;
	}

	public static String getTotalCostColOrder() {
		String property =  getProperty("totalCostColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-23";
		}
		return property;
	}

	public static String getResetDateColOrder() {
		String property =  getProperty("resetDateColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-24";
		}
		return property;
	}

	public static String getProductionDateColOrder() {
		String property = getProperty("productionDateColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-25";
		}
		return property;
	}

	public static String getExpiryColOrder() {
		String property = getProperty("expiryDateColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-26";
		}
		return property;
	}
	
	/**
	 * The disc3 to disc8, remarks and salesman order keys are not seeded by
	 * createSettingsFileIfNotFound, so these getters give their negative fallbacks until the keys
	 * are set.
	 */
	public static String getDisc3ColOrder() {
		String property = getProperty("disc3ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-27";
		}
		return property;
	}
	
	public static String getDisc4ColOrder() {
		String property =  getProperty("disc4ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-28";
		}
		return property;
	}

	public static String getDisc5ColOrder() {
		String property =  getProperty("disc5ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-29";
		}
		return property;
	}
	
	public static String getDisc6ColOrder() {
		String property =   getProperty("disc6ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-30";
		}
		return property;
	}
	
	public static String getDisc7ColOrder() {
		String property =   getProperty("disc7ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-31";
		}
		return property;
	}
	
	public static String getDisc8ColOrder() {
		String property =   getProperty("disc8ColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-31";
		}
		return property;
	}
	
	public static String getRemarksOrder() {
		String property =   getProperty("remarksColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-32";
		}
		return property;
	}
	
	/**
	 * Depreciation-reason, return-reason and item-actual-code orders are seeded as 27, 28 and 29,
	 * so the negative fallbacks below only apply to files without those keys.
	 */
	public static String getDepreciationReasonColOrder() {
		String property =   getProperty("depreciationReasonColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-34";
		}
		return property;
	}
	
	public static String getReturnReasonColOrder() {
		String property =   getProperty("returnReasonColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-35";
		}
		return property;
	}
	public static String getItemActualCodeColOrder() {
		String property =   getProperty("itemActualCodeColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-36";
		}
		return property;
	}
	public static String getSalesmanColOrder() {
		String property =   getProperty("salesmanColOrder");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return "-37";
		}
		return property;
	}

	/**
	 * Neither the locator width nor the alternate-code width is seeded, so both return null until
	 * they are written to the file.
	 */
	public static String getLocatorColW() {
		return getProperty("locatorColWidth");
	}

	public static String getAltCodeColWidth() {
		return getProperty("altCodeColWidth");
	}

	/**
	 * A missing or empty value falls back to 17. Anything else goes through Double.valueOf, so
	 * "17.5" gives 17.5, while non-numeric text throws a NumberFormatException to the caller.
	 */
	public static double getTableHeadersFont() {
		var property = getProperty("tableHeadersFont");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 17;
		}
		return Double.valueOf(property);
	}

	/**
	 * Same pattern as the header font, with a fallback of 18.
	 */
	public static double getTableCellsFont() {
		var property = getProperty("tableCellsFont");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 18;
		}
		return Double.valueOf(property);
	}

	/**
	 * Same pattern, with a fallback of 20 for text field fonts.
	 */
	public static double getTextFieldsFont() {
		var property = getProperty("textFieldsFont");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 20;
		}
		return Double.valueOf(property);
	}
	/**
	 * An unset shortcutHeight gives 50. A stored value is parsed as a double, the same way the
	 * font getters parse theirs.
	 */
	public static double getShortcutHeight() {
		var property = getProperty("shortcutHeight");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 50;
		}
		return Double.valueOf(property);
	}

	/**
	 * An unset search dialog width gives 0, and a stored non-numeric value throws a
	 * NumberFormatException. What 0 means is left to the caller.
	 */
	public static double getSearchDialogWidth() {
		var property = getProperty("searchDialogW");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 0;
		}
		return Double.valueOf(property);
	}

	/**
	 * An unset search dialog height also gives 0, parsed the same way as the width.
	 */
	public static double getSearchDialogHeight() {
		var property = getProperty("searchDialogH");
		if(ObjectChecker.isEmptyOrNull(property)) {
			return 0;
		}
		return Double.valueOf(property);
	}

	/**
	 * Here the parse goes through ObjectChecker.tryParseInt instead of Double.valueOf. A result
	 * that ObjectChecker.isEmptyOrZero rejects becomes 10, so "0" gives 10 and "25" gives 25.
	 */
	public static int getSearchRecordsCountPerPage() {
		var property = ObjectChecker.tryParseInt(getProperty("searchDialogRecordsCount"));
		if(ObjectChecker.isEmptyOrZero(property)) {
			property = 10;
		}
		return property;
	}


	/**
	 * The width keys for discounts 3 to 8 and their after-discount columns are not seeded, so each
	 * of these returns null until the file holds the key.
	 */
	public static String getDisc3ValColWidth() {
		return getProperty("disc3ValColWidth");
	}

	public static String getDisc3PercentColWidth() {
		return getProperty("disc3PercentColWidth");
	}

	public static String getAfterDisc3ColW() {
		return getProperty("afterDisc3ColWidth");
	}

	public static String getDisc4ValColWidth() {
		return getProperty("disc4ValColWidth");
	}

	public static String getDisc4PercentColWidth() {
		return getProperty("disc4PercentColWidth");
	}

	public static String getAfterDisc4ColW() {
		return getProperty("afterDisc4ColWidth");
	}
	
	public static String getDisc5ValColWidth() {
		return getProperty("disc5ValColWidth");
	}

	public static String getDisc5PercentColWidth() {
		return getProperty("disc5PercentColWidth");
	}

	public static String getAfterDisc5ColW() {
		return getProperty("afterDisc5ColWidth");
	}
	
	
	public static String getDisc6ValColWidth() {
		return getProperty("disc6ValColWidth");
	}

	public static String getDisc6PercentColWidth() {
		return getProperty("disc6PercentColWidth");
	}

	public static String getAfterDisc6ColW() {
		return getProperty("afterDisc6ColWidth");
	}
	
	public static String getDisc7ValColWidth() {
		return getProperty("disc7ValColWidth");
	}

	public static String getDisc7PercentColWidth() {
		return getProperty("disc7PercentColWidth");
	}

	public static String getAfterDisc7ColW() {
		return getProperty("afterDisc7ColWidth");
	}
	
	public static String getDisc8ValColWidth() {
		return getProperty("disc8ValColWidth");
	}

	public static String getDisc8PercentColWidth() {
		return getProperty("disc8PercentColWidth");
	}

	public static String getAfterDisc8ColW() {
		return getProperty("afterDisc8ColWidth");
	}
	
	/**
	 * remarksColWidth is not seeded either, so it reads as null on a freshly created file.
	 */
	public static String getRemarksColWidth() {
		return getProperty("remarksColWidth");
	}
}

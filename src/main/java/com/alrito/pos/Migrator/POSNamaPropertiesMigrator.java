/*
 * For databases at version 15 or older, replaces donotUseImages with its inverse, useImages. A
 * trimmed "1" gives "0" and any other non-empty value gives "1". A missing or empty value leaves
 * the properties untouched.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.util.POSGeneralSettings;

public class POSNamaPropertiesMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 15;
	}

	@Override
	protected void doMigrate() {
		String donotUseImages = POSGeneralSettings.getProperty("donotUseImages");
		if (ObjectChecker.isEmptyOrNull(donotUseImages)) {
			// no old value to migrate
			return;
		}
		POSGeneralSettings.getProperties().remove("donotUseImages");
		String useImgs = "1";
		if (ObjectChecker.areEqual(donotUseImages.trim(), "1")) {
			useImgs = "0";
		}
		POSGeneralSettings.setProperty("useImages", useImgs);
	}

}

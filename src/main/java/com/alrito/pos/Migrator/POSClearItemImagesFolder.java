/*
 * Deletes the entries directly inside the configured item images folder when this migration step
 * runs.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.util.POSGeneralSettings;

import java.io.File;

public class POSClearItemImagesFolder extends POSMigrator {

	@Override
	protected void doMigrate() {
		String imagesFolderPath = POSGeneralSettings.getImagesFolderPath();
		File imagesFolder = new File(imagesFolderPath);
		File[] files = imagesFolder.listFiles();
		// listFiles gives null for a missing path or a non-directory, so nothing is deleted then.
		if (files == null)
			return;
		for (File file : files) {
			file.delete();
		}
	}

	@Override
	public Integer getFromVersion() {
		return 14;
	}

}

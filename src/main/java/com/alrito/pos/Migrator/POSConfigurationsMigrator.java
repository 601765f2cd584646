/*
 * Drops a settings join table, reloads configurations with loadConfigurations(true), then restores
 * the earlier last read date and saves the settings.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.domain.entities.POSSettingsInfo;

import java.util.Date;

public class POSConfigurationsMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {
		POSPersister.execute("drop table POSSettingsInfo_transferWithSaveDocs");
		// Read before the reload so the same date can be set back on the configuration afterward.
		Date lastReadDate = POSSettingsInfo.fetchConfiguration().getLastReadDate();
		PosEntryPoint.loadConfigurations(true);
		POSSettingsInfo.fetchConfiguration().setLastReadDate(lastReadDate);
		POSPersister.saveOrUpdate(POSSettingsInfo.fetchConfiguration());
	}

	@Override
	public Integer getFromVersion() {
		return 16;
	}

}

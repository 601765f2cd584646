/*
 * Base for version-gated migrations. Each subclass supplies its from-version and its steps, and
 * migrateIfNeeded logs the migrator and runs them only when the check below passes.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.NaMaLogger;

import java.text.MessageFormat;

public abstract class POSMigrator {

	public abstract Integer getFromVersion();

	/**
	 * runs the migration if it applies to the given database version
	 * @param versionInDatabase
	 */
	public void migrateIfNeeded(int versionInDatabase) {
		if(!isApplicableOn(versionInDatabase)) {
			return;
		}
		NaMaLogger.info("Starting pos migrator {0}",this);
		doMigrate();
	}

	@Override
	public String toString() {
		return MessageFormat.format(" {0}: from ({1})",getClass().getName(),getFromVersion());
	}
	
	/**
	 * A null from-version applies at every version. Otherwise, stored version 10 runs a from-12
	 * migrator but skips a from-4 one.
	 */
	protected boolean isApplicableOn(int versionInDatabase) {
		if(getFromVersion() == null) { // no restrictions
			return true;
		}
		return versionInDatabase <= getFromVersion();
	}

	protected abstract void doMigrate();

}

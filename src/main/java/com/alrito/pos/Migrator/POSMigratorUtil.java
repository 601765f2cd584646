/*
 * Finds every concrete POSMigrator subclass by classpath scanning and caches one instance of each,
 * sorted by from-version. The instances run in that order when the stored database version is
 * between 1 and 46, and the current version is then recorded. The class also holds SQL helpers the
 * migrators call, for per-column type changes and for column copies guarded by an existence probe.
 * The static cache is filled once, by doSetup or by the first migration.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionScanningUtil;
import com.alrito.specialserialization.ReflectionUtils;
import com.alrito.specialserialization.ScanningUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class POSMigratorUtil implements ReflectionScanningUtil {

	private static List<POSMigrator> migrators;

	/**
	 * Builds the list only while it is null, so later calls reuse the same instances. Abstract
	 * classes are removed before instantiation, and the list is sorted ascending by
	 * getFromVersion.
	 */
	private static void collectMigrators() {
		if (migrators == null) {
			migrators = new ArrayList<>();
			Set<Class<? extends POSMigrator>> migratorClasses = ScanningUtils.getSubTypesOf(POSMigrator.class);
			ReflectionUtils.removeAbstractClasses(migratorClasses);
			for (Class<? extends POSMigrator> migratorClass : migratorClasses) {
				migrators.add((POSMigrator) ObjectCreatorUtil.creator(migratorClass).create());
			}
			Collections.sort(migrators, Comparator.comparing(POSMigrator::getFromVersion));
		}
	}

	/**
	 * performs database migration if the stored version is older than the current one
	 */
	public static void migrateIfNeeded() {
		int versionInDatabase = POSResourcesUtil.currentSetting.getCurrentDBVersion();
		// Each migrator is checked against the same stored version. At 30, for example, every
		// migrator with a from-version of 30 or more runs.
		int currentVersion = 47;
		boolean migrated = false;
		if (versionInDatabase > 0 && currentVersion > versionInDatabase) {
			collectMigrators();
			migrated = true;
			NaMaLogger.info("Starting database migration from version {0} to version {1}", versionInDatabase,
					currentVersion);
			for (POSMigrator migrator : migrators) {
				migrator.migrateIfNeeded(versionInDatabase);
			}
		}
		// Runs even when nothing migrated, so any stored version, including 0 or one above 47, is
		// saved as 47.
		updateDBVersionWithCurrent(currentVersion);
		if (!migrated) {
			NaMaLogger.info("No migration is needed");
		}
	}

	private static void updateDBVersionWithCurrent(int currentVersion) {
		POSResourcesUtil.currentSetting.setCurrentDBVersion(currentVersion);
		POSPersister.saveOrUpdate(POSResourcesUtil.currentSetting);
	}

	public static void changeColumnDataType(Class tableClazz, String type, String... columns) {
		String table = tableClazz.getSimpleName();
		String updateQuery;
		String alterTable = "ALTER TABLE " + table;
		// Issues one ALTER COLUMN statement per column, in the given order; with no columns
		// nothing is executed.
		for (String column : columns) {
			updateQuery = "";
			updateQuery = alterTable + " ALTER COLUMN " + column + " " + type + ";";
			POSPersister.execute(updateQuery);
		}
	}

	public static void copyOldColumnToNew(String oldColumnName, String newColumnName, Class klass) {
		if (!doesColumnExistInTable(oldColumnName, klass.getSimpleName())) {
			return;
		}
		POSPersister.execute("update " + klass.getSimpleName() + " set " + newColumnName + "  = " + oldColumnName);
	}

	public static boolean doesColumnExistInTable(String colName, String tableName) {
		// Probes by selecting the column, and any exception, not only a missing column, is
		// reported as false.
		try {
			POSPersister.executeSelect("SELECT " + colName + " FROM " + tableName, " WHERE 1=1 ",
					new HashMap<String, Object>());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void copyColumnToColumnAndClearOld(Class table, String newColumn, String oldColumn) {
		POSPersister.execute("update " + table.getSimpleName() + " set " + newColumn + " = " + oldColumn);
		POSPersister.execute("update " + table.getSimpleName() + " set " + oldColumn + " = NULL ");
	}

	@Override
	public void doSetup() {
		collectMigrators();
	}

	@Override
	public int order() {
		return 0;
	}

}

package com.alrito.pos.application;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.entities.POSError;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.util.POSLogger;

import java.time.LocalDate;
import java.util.Date;

public class POSErrorsCleaner {

	private static final int DEFAULT_SENT_ERRORS_RETENTION_DAYS = 30;

	public static void initialize() {
		// Runs on a daemon thread so startup does not wait for the deletes and the thread never
		// keeps the JVM alive.
		Thread t = new Thread(() -> {
			try {
				deleteErrorsAboutErrors();
				deleteExpiredSentErrors();
			} catch (Exception e) {
				POSLogger.error(e);
			}
		}, "POSErrorsCleaner");
		t.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		t.setDaemon(true);
		t.start();
	}

	public static void deleteErrorsAboutErrors() {
		String table = POSError.class.getSimpleName();
		// Removes error rows with no entity type whose recordId points at another error row, i.e.
		// errors recorded about errors.
		POSPersister.execute("DELETE FROM " + table + " WHERE (entityType IS NULL OR entityType = '')"
				+ " AND EXISTS (SELECT 1 FROM " + table + " parentError WHERE parentError.id = " + table
				+ ".recordId)");
	}

	public static void deleteExpiredSentErrors() {
		// This method deletes the sent errors whose onTime datetime date part
		// is earlier than the "oldestKeptDate" calculated as follows.
		// The [x] here refers to the value of the "Remove Docs After" [x]
		// registry prop (or DEFAULT_SENT_ERRORS_RETENTION_DAYS if
		// that property has no value).
		// oldestKeptDate := ([current date] - [x])
		Date oldestKeptTime = LocalDateUtils.localDateToDate(LocalDate.now().minusDays(fetchSentErrorsRetentionDays()));
		// Only rows already marked sent are removed. With 30 days and today D, rows whose onTime
		// is before the start of D minus 30 days go.
		POSPersister.execute("DELETE FROM " + POSError.class.getSimpleName()
				+ " WHERE sent = 1 AND onTime < :oldestKeptTime", "oldestKeptTime", oldestKeptTime);
	}

	/**
	 * Uses the main register's "Remove Docs After" value when it is non-empty and non-zero,
	 * otherwise 30.
	 */
	private static int fetchSentErrorsRetentionDays() {
		POSRegistery mainRegister = POSResourcesUtil.fetchMainRegister();
		if (mainRegister != null && ObjectChecker.isNotEmptyOrZero(mainRegister.getRemoveDocsAfter())) {
			return mainRegister.getRemoveDocsAfter();
		}
		return DEFAULT_SENT_ERRORS_RETENTION_DAYS;
	}

}

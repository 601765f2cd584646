/*
 * Polls the server for changed item quantities of the main register and stores them in local
 * quantity entries, one per dimension index, on a single daemon scheduler thread. start schedules
 * the first run after two minutes. Each run reads one page of up to 100 updates from maxReadDate,
 * inserts or updates them, and advances maxReadDate to the latest update time seen. It then
 * reschedules itself at once after a full page, or after one minute otherwise. stop shuts the
 * executor down.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.modules.namapos.contracts.requests.POSQuantitiesUpdaterReadRequest;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemQtyUpdater;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.valueobjects.POSItemCurrentQuantitySysEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class POSQuantitiesReaderRunner implements Runnable {

	/**
	 * Daemon threads keep the scheduler from holding the JVM open, and the handler receives
	 * exceptions thrown outside the scheduled task.
	 */
	private ThreadFactory daemonThreadFactory = r -> {
		Thread t = new Thread(r, "POSQuantitiesReaderRunner");
		t.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		t.setDaemon(true);
		return t;
	};

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(daemonThreadFactory);

	/**
	 * The read position kept in memory between runs. It is loaded from the stored entries only
	 * while it is still null.
	 */
	private Date maxReadDate;

	private static POSQuantitiesReaderRunner instance;

	/**
	 * Creates the instance on the first call; later calls return the same object and executor.
	 */
	public static POSQuantitiesReaderRunner instance() {
		if (instance == null)
			instance = new POSQuantitiesReaderRunner();
		return instance;
	}

	private POSQuantitiesReaderRunner() {
		// for singleton
	}

	@Override
	public void run() {
		loadQuantities();
	}

	private void loadQuantities() {
		List<DTONamaPOSItemQtyUpdater> list = null;
		final int pageSize = 100;
		try {
			// Returning here still runs the finally block with a null list, so the configuration
			// check repeats every minute.
			if (POSQuantitiesUtils.qtyUpdateConfig() == null)
				return;
			readMaxReadDateFromDBIfNeeded();
			POSQuantitiesUpdaterReadRequest req = new POSQuantitiesUpdaterReadRequest();
			req.setFromDate(maxReadDate);
			req.setPageSize(pageSize);
			req.setRegisterCode(POSResourcesUtil.fetchMainRegister().getCode());
			list = POSWSClient.instance.listCurrentPOSQuantities(new SendRequest(req)).getList();
			for (DTONamaPOSItemQtyUpdater e : list) {
				Map<String, Object> params = new HashMap<>();
				params.put("dimensionIdx", e.getDimensionsIdx());
				// The entry is found by dimension index; the first match is updated, and a new
				// entry is created when none exists.
				POSItemCurrentQuantitySysEntry sysEntry = (POSItemCurrentQuantitySysEntry) CollectionsUtility.getFirst(
						POSPersister.searchFor(
								"from ".concat(POSItemCurrentQuantitySysEntry.class.getSimpleName())
										.concat(" where dimensionIdx = :dimensionIdx"),
								params));
				if (sysEntry == null) {
					sysEntry = new POSItemCurrentQuantitySysEntry();
				}
				sysEntry.updateFrom(e);
				POSPersister.saveOrUpdate(sysEntry);
				// Keeps the latest update time seen, so the next request starts from there.
				if (maxReadDate == null || maxReadDate.before(e.getLastUpdateTime())) {
					maxReadDate = e.getLastUpdateTime();
				}
			}
		} finally {
			// A full page means more updates may be waiting, so read again right away.
			if (list != null && list.size() >= pageSize) {
				// Re-running the same singleton task at once drains a backlog one page at a time;
				// if the read threw, the finally block still schedules the next run.
				executor.schedule(this, 0, TimeUnit.SECONDS);
			} else {
				executor.schedule(this, 1, TimeUnit.MINUTES);
			}
		}
	}

	private void readMaxReadDateFromDBIfNeeded() {
		if (this.maxReadDate != null)
			return;
		this.maxReadDate = POSPersister.max(POSItemCurrentQuantitySysEntry.class, "lastUpdateTime", Date.class);
	}

	public static void stop() {
		// Ensures an instance exists, so stop before start creates one and shuts down its
		// executor.
		instance();
		NaMaLogger.info("***************///// Shutting dow POSQuantitiesReaderRunner \\\\\\\\\\********");
		instance().executor.shutdownNow();
	}

	public static void start() {
		instance().executor.schedule(instance(), 2, TimeUnit.MINUTES);
	}
}

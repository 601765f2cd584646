/*
 * Runs data loading on one named daemon thread, the first time one minute after start. run passes
 * the executor and itself to POSDataReaderUtil.loadData. runOnReaderThread queues other work on
 * the same thread, so it never overlaps a load. stop calls shutdownNow, which interrupts the
 * running task, and the executor then refuses new tasks.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.application.POSResourcesUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class POSDataReaderRunner implements Runnable {
	
	private ThreadFactory daemonThreadFactory = r -> {
		Thread thread = new Thread(r, "POSDataReaderRunner");
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		return thread;
	};
	
	private ScheduledExecutorService executor =  Executors.newSingleThreadScheduledExecutor(daemonThreadFactory); 
	
	/**
	 * Created when the class loads, so the thread factory and executor exist before any static
	 * method runs.
	 */
	private static POSDataReaderRunner instance = new POSDataReaderRunner();
	
	public static POSDataReaderRunner instance() {
		return instance;
	}
		
	private POSDataReaderRunner() {
	}

	@Override
	public void run() {
		POSDataReaderUtil.loadData(executor, this);
	}
	
	public static void runOnReaderThread(Runnable runnable) {
		instance().executor.execute(runnable);
	}

	public static void stop() {
		if(instance().executor != null) {
			NaMaLogger.info("***************///// Shutting down POSDataReaderRunner \\\\\\\\\\********");
			instance().executor.shutdownNow();
		}
	}

	public static void start() {
		instance().executor.schedule(instance(), 1 , TimeUnit.MINUTES);
	}

}

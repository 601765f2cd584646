/*
 * Writes the main register's data on one daemon thread, the first time 90 seconds after start and
 * then repeatedly. Each run schedules the next one an hour after it finishes, so runs never
 * overlap and the interval counts from the end of the previous write.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.application.POSResourcesUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class POSDataWriterRunner implements Runnable {
	
	private ThreadFactory daemonThreadFactory = r -> {
		Thread thread = new Thread(r);
		thread.setName("POSDataWriterRunner");
		thread.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		thread.setDaemon(true);
		return thread;
	};

	private ScheduledExecutorService executor =  Executors.newSingleThreadScheduledExecutor(daemonThreadFactory); 
	private static POSDataWriterRunner instance = new POSDataWriterRunner();
	
	public static POSDataWriterRunner instance() {
		return instance;
	}
	
	private POSDataWriterRunner() { }

	@Override
	public void run() {
		try {
			POSDataWriterUtil.internalWriteData(POSResourcesUtil.fetchMainRegister());			
		} catch (Throwable t) {
			// Exceptions thrown by a scheduled task are kept in its future rather than reaching
			// the thread's handler, so they are passed to the handler here by hand.
			POSResourcesUtil.uncaughtExceptionsHandler.uncaughtException(Thread.currentThread(), t);
		} finally {
			// Rescheduling sits in finally, so a failed write still leads to the next one.
			executor.schedule(instance(), 1 , TimeUnit.HOURS);
		}
	}
	
	public static void stop() {
		if(instance().executor != null) {
			NaMaLogger.info("***************///// Shutting dow POSDataWriterRunner \\\\\\\\\\********");
			instance().executor.shutdownNow();
		}
	}

	public static void start() {
		instance().executor.schedule(instance(), 90 , TimeUnit.SECONDS);
	}
	
}

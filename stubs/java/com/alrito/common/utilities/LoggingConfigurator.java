// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sets up the program's log: the "com.alrito" java.util.logging logger writes to the console and
 * to the log file (default "alrito.log" in the working folder). Its handlers are its own, so a
 * later logging set-up of the root logger (for example by Spring Boot) leaves them in place.
 */
public class LoggingConfigurator {
	static final Logger LOGGER = Logger.getLogger("com.alrito");
	private static String logFileName = "alrito.log";
	private static boolean configured;
	private static Handler fileHandler;
	private static String fileHandlerName;

	public static void setALRITO_LOGFileName(String fileName) {
		logFileName = fileName;
	}

	/**
	 * Installs the console handler once and the file handler for the current log file name (a
	 * later call after the name changed moves logging to the new file); with verbose, fine
	 * messages are logged too.
	 */
	public static synchronized void configureUsingCode(boolean verbose) {
		LOGGER.setLevel(verbose ? Level.FINE : Level.INFO);
		Formatter formatter = new LineFormatter();
		if (!configured) {
			configured = true;
			LOGGER.setUseParentHandlers(false);
			Handler console = new ConsoleHandler();
			console.setFormatter(formatter);
			console.setLevel(Level.ALL);
			LOGGER.addHandler(console);
		}
		if (fileHandler != null && logFileName.equals(fileHandlerName))
			return;
		if (fileHandler != null) {
			LOGGER.removeHandler(fileHandler);
			fileHandler.close();
			fileHandler = null;
		}
		try {
			Handler file = new FileHandler(logFileName, 10 * 1024 * 1024, 1, true);
			file.setFormatter(formatter);
			file.setLevel(Level.ALL);
			file.setEncoding("UTF-8");
			LOGGER.addHandler(file);
			fileHandler = file;
			fileHandlerName = logFileName;
		} catch (IOException | SecurityException e) {
			LOGGER.log(Level.WARNING, "Cannot open log file " + logFileName, e);
		}
	}

	/** True only when the JVM runs with a debugger agent (jdwp). */
	public static boolean isInDebugMode() {
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (arg.startsWith("-agentlib:jdwp") || arg.startsWith("-Xrunjdwp"))
				return true;
		}
		return false;
	}

	private static class LineFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			StringBuilder line = new StringBuilder();
			line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())))
					.append(' ').append(record.getLevel().getName()).append(' ')
					.append('[').append(Thread.currentThread().getName()).append("] ")
					.append(record.getMessage()).append(System.lineSeparator());
			if (record.getThrown() != null) {
				StringWriter trace = new StringWriter();
				record.getThrown().printStackTrace(new PrintWriter(trace));
				line.append(trace);
			}
			return line.toString();
		}
	}
}

// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.alrito.common.ResultDTO;

/**
 * The program's log (see LoggingConfigurator). Messages are templates whose {0}, {1}... are
 * replaced by the parameters; a Throwable given as the last parameter is logged with its stack
 * trace.
 */
public class NaMaLogger {
	private static final Logger LOGGER = LoggingConfigurator.LOGGER;

	/** The template with {0}, {1}... replaced by the parameters. */
	public static String msg(String template, Object... params) {
		if (template == null || params == null)
			return template;
		String text = template;
		for (int i = 0; i < params.length; i++)
			text = text.replace("{" + i + "}", String.valueOf(params[i]));
		return text;
	}

	private static void log(Level level, String template, Object... params) {
		if (!LOGGER.isLoggable(level))
			return;
		Throwable thrown = null;
		if (params != null && params.length > 0 && params[params.length - 1] instanceof Throwable t)
			thrown = t;
		LOGGER.log(level, msg(template, params), thrown);
	}

	public static void info(String template, Object... params) {
		log(Level.INFO, template, params);
	}

	public static void warn(String template, Object... params) {
		log(Level.WARNING, template, params);
	}

	public static void error(String template, Object... params) {
		log(Level.SEVERE, template, params);
	}

	/** Logs a throwable with its stack trace, a failed result with its messages and log, or any object's text. */
	public static void error(Object o) {
		if (o instanceof Throwable t)
			LOGGER.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
		else if (o instanceof ResultDTO result)
			LOGGER.log(Level.SEVERE, result.getEnglishMessage()
					+ (result.getLog() == null ? "" : System.lineSeparator() + result.getLog()));
		else
			LOGGER.log(Level.SEVERE, String.valueOf(o));
	}

	public static void error(Object o, Throwable t) {
		LOGGER.log(Level.SEVERE, String.valueOf(o), t);
	}

	public static void errorWithException(Throwable t, String template, Object... params) {
		LOGGER.log(Level.SEVERE, msg(template, params), t);
	}
}

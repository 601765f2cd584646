/*
 * Sends error logging to NaMaLogger. When the throwable is a NaMaServiceExcepption, it adds an
 * English description built from the exception's fault info, so server-side failures are logged in
 * readable form.
 */
package com.alrito.pos.util;

import com.alrito.common.constants.Language;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.utils.ServerSideExceptionDescriber;

public class POSLogger {

	public static void error(Throwable exception) {
		if (exception instanceof NaMaServiceExcepption) {
			NaMaServiceExcepption serviceException = ((NaMaServiceExcepption) exception);
			NaMaLogger.error(describeServerSideFailure(serviceException), exception);
		} else {
			NaMaLogger.error(exception);
		}
	}

	/**
	 * For a service exception, the logged text is the message, then " : ", then the fault
	 * description. Other throwables are logged with the message unchanged.
	 */
	public static void error(Object message, Throwable exception) {
		if (exception instanceof NaMaServiceExcepption) {
			NaMaServiceExcepption serviceException = ((NaMaServiceExcepption) exception);
			NaMaLogger.error(message + " : " + describeServerSideFailure(serviceException), exception);
		} else {
			NaMaLogger.error(message, exception);
		}
	}

	private static String describeServerSideFailure(NaMaServiceExcepption serviceException) {
		return ServerSideExceptionDescriber.describeResult(serviceException.getFaultInfo(), Language.English);
	}

}

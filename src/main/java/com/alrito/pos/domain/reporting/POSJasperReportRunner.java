/*
 * Fills compiled JasperReports reports over a JDBC connection borrowed from a Hibernate session,
 * and reports failures both in the log and as an on-screen notification. fillReport opens a
 * session, runs the fill inside doWork, closes the session in every case, then returns the filled
 * print. That print is null when filling failed. One shared instance is created lazily on the
 * first call to instance().
 */
package com.alrito.pos.domain.reporting;

import com.alrito.common.Pair;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.util.POSLogger;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javafx.application.Platform;
import javafx.util.Duration;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.controlsfx.control.Notifications;
import org.hibernate.Session;

public class POSJasperReportRunner {

	private static POSJasperReportRunner instance;

	public static POSJasperReportRunner instance() {
		if (instance == null) {
			instance = new POSJasperReportRunner();
		}
		return instance;
	}

	public JasperPrint fillReport(InputStream compiledReport, Map<String, Object> parameters) {
		// A lambda cannot assign a local variable, so the Pair acts as a mutable holder that the
		// doWork callback writes the result into.
		Pair<JasperPrint, Void> print = new Pair<>(null, null);
		Session session = POSPersister.openSession();
		try {
			session.doWork(con -> {
				// Try-with-resources closes the caller's stream once the fill ends, so the same
				// stream cannot be reused afterwards.
				try (InputStream report = compiledReport) {
					print.setX(JasperFillManager.fillReport(report, parameters, con));
				} catch (Throwable e) {
					handleFillReportException(e);
				}
			});
		} catch (Exception e) {
			POSLogger.error(e);
		} finally {
			session.close();
		}
		// Only logs; a null or page-less print is still returned, so callers must check the result
		// themselves.
		if (print.getX() == null || ObjectChecker.isEmptyOrNull(print.getX().getPages())) {
			NaMaLogger.error("The print has no pages");
		}
		return print.getX();
	}

	private void handleFillReportException(Throwable e) {
		POSLogger.error(e);
		String errorMessage = e.getMessage();
		// This error is thrown when report classes were built for a newer Java than the running
		// one, so a fixed explanatory text passed through POSResourcesUtil.id replaces the raw
		// message.
		if (e instanceof UnsupportedClassVersionError) {
			errorMessage = POSResourcesUtil.id(
					"Can not run the Report because the java version of the server is more recent than the POS java version. So please upgrade POS java version or downgrade server java version.");
		}
		String finalMessage = errorMessage != null ? errorMessage : "Failed to generate report";
		// The fill may run off the JavaFX thread, so the notification is posted to the JavaFX
		// application thread. It hides after five seconds.
		Platform.runLater(() -> {
			Notifications.create().title("Report Generation Error").text(finalMessage).darkStyle().hideAfter(Duration.seconds(5)).showError();
		});
	}

	private static Field jasperPrintField;

	static {
		try {
			// jasperPrint is not public in JRAbstractExporter, so it is opened through reflection
			jasperPrintField = JRAbstractExporter.class.getDeclaredField("jasperPrint");
			jasperPrintField.setAccessible(true);
		} catch (Exception e) {
		}
	}

}

/*
 * Drives a customer pole display over a serial port with the RXTX library. init looks for the RXTX
 * native libraries in the bin folder of the running JRE and copies them from bundled resources
 * when the process has admin rights. open scans the system's ports for the named serial port and
 * opens it at 9600 baud, 8 data bits, 1 stop bit and no parity. write and clearDisplay send bytes
 * through that port, and close releases it. Until init has found the libraries, open and write
 * only show a restart alert. Until open has matched a port, writes are dropped.
 */
package com.alrito.pos.displayPole;

import com.alrito.common.OSValidator;
import com.alrito.common.utilities.CommonFilesUtil;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.pos.domain.entities.PosPoleDisplaySpecs;
import com.alrito.pos.util.POSLogger;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.File;
import java.io.OutputStream;
import java.util.Enumeration;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.Modality;

public class DisplayPoleConnector {
	/**
	 * Gate checked by open and write; only the branch that finds both libraries already present
	 * sets it.
	 */
	private boolean requiredFilesLoaded = false;
	private Enumeration portList;
	private CommPortIdentifier portId;
	private SerialPort serialPort;
	/**
	 * Replaced by the port's stream on each write_, so close closes the last one fetched; stays
	 * null if nothing was ever written.
	 */
	private OutputStream outputStream;
	/**
	 * Only stored here; DisplayPoleConnectorUtil reads it to pick templates and treats a connector
	 * without it as unconfigured.
	 */
	private PosPoleDisplaySpecs posPoleDisplaySpecs;

	private String mustBeRestartMsg = "System Library were configured and you need to restart to use Pole Display  ... Please restart now";
	private String mustRunAsAdminMsg = "You need to run as admin to copy Pole Display required files --------- ";

	public void init() {
		try {

			String javaHome = System.getProperty("java.home");
			NaMaLogger.info("java home is --------- " + javaHome);
			// Paths are built from java.home, so the files belong to the bin folder of the JRE
			// running this process.
			File rxtxSerial_bin_dll = new File(javaHome + "/bin/rxtxSerial.dll");
			File rxtxParallel_bin_dll = new File(javaHome + "/bin/rxtxParallel.dll");

			// RXTX's classes come from the class path; both native libraries must already exist. If
			// either is missing, they are copied, but requiredFilesLoaded stays false for this run,
			// so open and write show the restart alert instead.
			boolean isLoaded = rxtxSerial_bin_dll.exists() && rxtxParallel_bin_dll.exists();
			if (isLoaded) {
				NaMaLogger.info("Pole Display libraries already exist");
				requiredFilesLoaded = true;
				return;
			}
			// Copying writes into that JRE folder, so without admin rights the libraries stay
			// missing and only the alert appears.
			if (!OSValidator.isAdmin()) {
				showAlertWithMsg(mustRunAsAdminMsg);
				return;
			}

			ClassLoader loader = DisplayPoleConnector.class.getClassLoader();
			// Resources are read from a folder named by OS abbreviation plus architecture, e.g.
			// prefix + "/rxtxSerial.dll", so each platform needs its own bundled pair.
			String prefix = OSValidator.OS_NameAbbr + OSValidator.OS_Arch;

			CommonFilesUtil.copyFileUsingStream(loader.getResourceAsStream(prefix + "/rxtxSerial.dll"),
					rxtxSerial_bin_dll);
			CommonFilesUtil.copyFileUsingStream(loader.getResourceAsStream(prefix + "/rxtxParallel.dll"),
					rxtxParallel_bin_dll);

		} catch (Exception e) {

			POSLogger.error(e);
		}
	}

	public void open(String portName) {
		try {
			if (!requiredFilesLoaded) {
				showAlertWithMsg(mustBeRestartMsg);
				return;
			}
			// Ports are enumerated again on each open, so a port attached after startup can still
			// be found.
			portList = CommPortIdentifier.getPortIdentifiers();

			while (portList.hasMoreElements()) {
				CommPortIdentifier portIdForLoop = (CommPortIdentifier) portList.nextElement();
				// Only serial ports are compared by name. If none matches, portId and serialPort
				// keep their earlier values (null on a fresh connector) and writes are dropped.
				if (portIdForLoop.getPortType() == CommPortIdentifier.PORT_SERIAL) {

					DisplayPoleConnectorUtil.poleLogInfo("Found COMM Port {0}", portIdForLoop.getName());
					if (portIdForLoop.getName().equals(portName)) {
						DisplayPoleConnectorUtil.poleLogInfo("Current Active COMM Port is {0}",
								portIdForLoop.getName());
						portId = portIdForLoop;
						// RXTX open takes an owner name and a timeout in milliseconds; if the port
						// stays held by another owner past 2000 ms it throws and the error is only
						// logged.
						serialPort = (SerialPort) portId.open("SimpleWriteApp", 2000);
						serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
								SerialPort.PARITY_NONE);
						return;
					}
				}
			}

		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	/**
	 * runLater puts the alert on the JavaFX application thread, so any thread may call this; the
	 * caller does not wait for the alert to close.
	 */
	private static void showAlertWithMsg(String msg) {
		Platform.runLater(() -> {
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.setHeaderText("Error");
			alert.initModality(Modality.WINDOW_MODAL);
			alert.setContentText(msg);
			alert.showAndWait();
		});
	}

	public void write(String msgString) {
		if (!requiredFilesLoaded) {
			showAlertWithMsg(mustBeRestartMsg);
			return;
		}
		if (portId == null)
			return;
		NaMaLogger.info("Writing {0} to {1} ", msgString, portId.getName());
		// getBytes uses the platform default charset, so how non-ASCII text is encoded depends on
		// the machine.
		write_(msgString.getBytes());
	}

	/**
	 * Unlike write, skips the library gate and logging. serialPort is checked too: if portId.open
	 * throws, portId is already set but serialPort stays null.
	 */
	public void write_(byte[] messageAsBytes) {
		try {

			if (portId == null)
				return;
			if (serialPort == null)
				return;
			outputStream = serialPort.getOutputStream();
			outputStream.write(messageAsBytes);

		} catch (Exception e) {
			POSLogger.error(e);
		}

	}

	private static final byte[] CLEAR_DISPLAY_CODE = new byte[] { (byte) 12 };

	/**
	 * Sends the one-byte code straight through write_, so it works whenever a port is open,
	 * without the library gate.
	 */
	public void clearDisplay() {
		write_(CLEAR_DISPLAY_CODE);
	}

	/**
	 * Does nothing on a connector that never opened a port, and skips the stream when nothing was
	 * written.
	 */
	public void close() {
		if (serialPort != null)
			serialPort.close();
		if (outputStream == null)
			return;
		try {
			outputStream.close();
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	public void setPosPoleDisplaySpecs(PosPoleDisplaySpecs posPoleDisplaySpecs) {
		this.posPoleDisplaySpecs = posPoleDisplaySpecs;
	}

	public PosPoleDisplaySpecs getPosPoleDisplaySpecs() {
		return posPoleDisplaySpecs;
	}

}

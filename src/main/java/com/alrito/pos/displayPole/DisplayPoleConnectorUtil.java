/*
 * Keeps one shared pole display connector in a static field and turns sale events into display
 * text. createDisplayPoleConnectorIfNeeded replaces that connector for a register and opens its
 * configured serial port. Each write helper picks one template from the connector's specs, renders
 * it against a sale or master object, and sends the result. Rendered text is split on the
 * @CLEARLINE@ marker, so a template can clear the display between its parts.
 */
package com.alrito.pos.displayPole;

import com.alrito.common.flatobjects.BasicObjectPropertyResolver;
import com.alrito.common.flatobjects.tempo.ComplexRenderer;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.modules.namapos.enums.PoleCommunicationType;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.PosPoleDisplaySpecs;
import com.alrito.pos.util.POSGeneralSettings;

public class DisplayPoleConnectorUtil {

	/**
	 * The only connector the helpers use; replaced on each create call and never reset to null.
	 */
	private static DisplayPoleConnector displayPoleConnector;

	public static DisplayPoleConnector createDisplayPoleConnectorIfNeeded(POSRegistery fetchedRegister) {
		// Always returns a new connector, even when no pole is configured. Then it has no specs,
		// so every write helper returns without writing. The previous connector lets go of its
		// port first, so the new one can open it.
		closeDisplayPoleConnection();
		displayPoleConnector = new DisplayPoleConnector();

		PosPoleDisplaySpecs posPoleDisplaySpecs = fetchedRegister.getPosPoleDisplaySpecs();
		if (ObjectChecker.isEmptyOrNull(posPoleDisplaySpecs)) {
			return displayPoleConnector;
		}

		// Only the CommPort communication type opens a port; other types get a connector without
		// specs, so every write helper skips it.
		if (ObjectChecker.areNotEqual(posPoleDisplaySpecs.getCommunicationType(), PoleCommunicationType.CommPort)) {
			return displayPoleConnector;
		}

		// Candidates are passed in this order: the general settings port name, the port from the
		// register's specs, then the literal COM4.
		String portName = (String) ObjectChecker.getFirstNotNullObj(POSGeneralSettings.getCommPortName(),
				posPoleDisplaySpecs.getPrinterOrPortNumber(), "COM4");

		// Specs are set before init and open, so even when the port fails to open the helpers
		// still render and call write, which then drops the text or shows the restart alert.
		displayPoleConnector.setPosPoleDisplaySpecs(posPoleDisplaySpecs);
		displayPoleConnector.init();
		displayPoleConnector.open(portName);

		return displayPoleConnector;
	}

	public static void closeDisplayPoleConnection() {
		if (displayPoleConnector != null)
			displayPoleConnector.close();
	}

	public static void writeIdleMsg(POSRegistery registery) {
		// The isAnyEmptyOrNull check also covers a connector created for a register that has no
		// pole specs.
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		renderTemplateMsg(displayPoleConnector.getPosPoleDisplaySpecs().getIdleTemplate(), registery);
	}

	/**
	 * Private and reached only from writeConsideringCLEARLINE, so a marker clears the display only
	 * for a connector that has specs.
	 */
	private static void clearDisplayPole() {
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		displayPoleConnector.clearDisplay();
	}

	public static void writeAddingLineMsg(AbsPOSSales obj) {
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		renderTemplateMsg(displayPoleConnector.getPosPoleDisplaySpecs().getLineAddingTemplate(), obj);
	}

	public static void writeTotalMsg(POSMasterFile obj) {
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		renderTemplateMsg(displayPoleConnector.getPosPoleDisplaySpecs().getTotalTemplate(), obj);
	}

	public static void writeRemainingMsg(POSMasterFile obj) {
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		renderTemplateMsg(displayPoleConnector.getPosPoleDisplaySpecs().getRemainingTemplate(), obj);
	}

	public static void writeDeleteLineMsg(POSMasterFile obj) {
		if (displayPoleConnector == null
				|| ObjectChecker.isAnyEmptyOrNull(displayPoleConnector, displayPoleConnector.getPosPoleDisplaySpecs())) {
			return;
		}
		renderTemplateMsg(displayPoleConnector.getPosPoleDisplaySpecs().getDeleteLineTemplate(), obj);
	}

	/**
	 * A new renderer is built and parsed for each message, and the parsed template is rendered
	 * with a BasicObjectPropertyResolver wrapping the given object.
	 */
	private static void renderTemplateMsg(String template, Object object) {
		ComplexRenderer complexRenderer = new ComplexRenderer(template);
		Object result = complexRenderer.parse().render(new BasicObjectPropertyResolver(object));
		poleLogInfo("Template: {0}\nResult: {1}", template, result.toString());
		writeConsideringCLEARLINE(result.toString());
	}

	/**
	 * Adds the POLE LOG prefix and passes args on to NaMaLogger.info; logs nothing unless
	 * logPoleIsEnabled is on.
	 */
	public static void poleLogInfo(String info, Object... args) {
		if (POSGeneralSettings.logPoleIsEnabled()) {
			NaMaLogger.info("POLE LOG: " + info, args);
		}
	}

	private static void writeConsideringCLEARLINE(String s) {
		if (ObjectChecker.isEmptyOrNull(s)) {
			return;
		}
		if (!s.contains("@CLEARLINE@")) {
			// Every written part is trimmed, so leading and trailing spaces in a template never
			// reach the display.
			displayPoleConnector.write(s.trim());
			return;
		}
		String nextToMessage = StringUtils.substringBefore(s, "@CLEARLINE@");
		if (ObjectChecker.isNotEmptyOrNull(nextToMessage)) {
			displayPoleConnector.write(nextToMessage.trim());
		}
		clearDisplayPole();
		s = StringUtils.substringAfter(s, "@CLEARLINE@");
		writeConsideringCLEARLINE(s);
	}

}

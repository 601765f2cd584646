/*
 * Boots the point-of-sale desktop client as a JavaFX Application that can also host an embedded
 * Spring Boot web server. main sets the JavaFX rendering properties and launches it; JavaFX then
 * calls init, which runs internalInit, and after that start, which runs doStart. internalInit
 * enforces a single instance through a local server socket, validates the settings, tests the
 * database, loads configuration and basic data, and starts the background runners. It reports
 * failure through the dbError and initSucessed fields, which doStart reads to decide whether to
 * build and show the login scene. The same socket is a local control channel: a daemon thread
 * accepts SHUTDOWN-POS and SHOW-POS lines, which a second instance sends through showRunningPOS.
 */
package com.alrito.pos.application;

import static com.alrito.common.utilities.ObjectChecker.areAllNotEmptyOrNull;
import static com.alrito.common.utilities.ObjectChecker.isFalse_OrNull;
import static com.alrito.pos.application.POSResourcesUtil.id;

import com.alrito.common.utilities.LoggingConfigurator;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.CryptoUtils;
import com.alrito.common.utils.NaMaLayersConnector;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfigResponse;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosSettingValidation;
import com.alrito.pos.Migrator.POSMigratorUtil;
import com.alrito.pos.application.priceChecker.POSPriceChecker;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSAnalysisset;
import com.alrito.pos.domain.entities.POSBranch;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSDepartment;
import com.alrito.pos.domain.entities.POSLegalEntity;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSector;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.POSDataReaderRunner;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSDataWriterRunner;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSImgUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSNaMaLayersConnectorHelper;
import com.alrito.pos.util.POSOnlineOrderReaderRunner;
import com.alrito.pos.util.POSOnlineOrderWriterRunner;
import com.alrito.pos.util.POSQuantitiesReaderRunner;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.TooltipFetcherRunner;
import com.alrito.upgrader.Platform;
import com.alrito.upgrader.ProcessesUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JOptionPane;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
@ComponentScan("com.alrito.pos.controllers")
public class PosEntryPoint extends Application implements IHasToolBar {

	private PosScene scene;
	private Stage stage;
	/**
	 * Fixed local port with two uses: a failed bind tells a new process that another instance
	 * already runs, and the bound socket receives control messages from other local processes.
	 */
	private static final int PORT = 6253;
	/**
	 * Assigned only when the bind succeeds, so it stays null when more than one POS may run or
	 * when binding failed; initiateShutdownSocketListener then starts no listener.
	 */
	public static ServerSocket socket;
	/**
	 * Screen handed to PosShortcutsUtil.displayStage when another process sends SHOW-POS.
	 */
	public static IHasToolBar lastScreen;
	public static Stage primaryStage;

	private NamaBorderPane pane;

	private BorderPaneCreator<?> paneCreator;

	protected POSIdleMonitor idleMonitor;

	/**
	 * Starts true and is cleared when the settings are empty or invalid or a register check fails;
	 * doStart shows the stage and runs postStartInit only while it is still true.
	 */
	private Boolean initSucessed = true;
	/**
	 * Set when internalInit stops on missing properties, a database failure or missing
	 * configuration; doStart then returns before building any stage content.
	 */
	private boolean dbError;

	private HashMap<String, IPOSFieldInfo> map = new HashMap<>();
	private LoginScreen loginScreen = new LoginScreen();

	/**
	 * One shared client for REST calls, created with the class.
	 */
	public static final RestTemplate restTemplate = new RestTemplate();

	@Override
	public HashMap<String, IPOSFieldInfo> fetchFieldsMap() {
		return map;
	}

	@Override
	public void init() throws Exception {
		// An exception during startup first goes to the incompatible-version check and is then
		// rethrown, so the JavaFX launcher still sees the failure.
		try {
			internalInit();
		} catch (Exception e) {
			POSResourcesUtil.checkIfIncompatibleVersionWithNama(e);
			throw e;
		}
	}

	private void internalInit() {
		// Service calls wait up to 30 000 ms (30 * 1000) for a reply.
		ServiceUtility.setReceiveTimeout(30 * 1000L);
		LoggingConfigurator.setALRITO_LOGFileName("namapos.log");
		LoggingConfigurator.configureUsingCode(false);
		// Logs exceptions from any thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler((th, ex) -> {
			POSLogger.error(ex);
		});
		// isSystemRunning binds the control socket as a side effect, so when several instances are
		// allowed no socket is bound and no control listener runs.
		if (!POSGeneralSettings.runMoreThanOnePOS() && isSystemRunning()) {
			showPOSIsAlreadyRunningDialog();
			System.exit(0);
		}
		// Written only after the single-instance check, so a second process that exits at that
		// check leaves the PID file holding the first process's id, which its restart button
		// reads.
		writeProcessIdToFile();
		// With empty or invalid settings, init stops with initSucessed false and doStart later
		// opens settings creation.
		if (POSGeneralSettings.emptyOrInvalidSettings()) {
			initSucessed = false;
			return;
		}
		// Turns the old server address and port properties into one namaServerURL before the
		// required properties are checked.
		buildNamaServerUrl();
		// All seven connection properties must be present; otherwise the preloader shows the
		// settings file path and startup stops with dbError.
		if (ObjectChecker.isAnyEmptyOrNull(POSGeneralSettings.getRegisterCode(),
				POSGeneralSettings.getPOSServerURL(), POSGeneralSettings.getDBURL(),
				POSGeneralSettings.getDBUser(), POSGeneralSettings.getDBPortNum(),
				POSGeneralSettings.getPosDBName(), POSGeneralSettings.getDBPassword())) {
			dbError = true;
			POSPreLoader.instance.updateErrorsLabel(
					POSResourcesUtil.id("Please enter empty properties in file") + " " + POSGeneralSettings.settingsFilePath);
			return;
		}
		// Credentials may be a login id with password or an API key; only when both forms are
		// missing does startup stop.
		if (ObjectChecker.isAnyEmptyOrNull(POSGeneralSettings.getLoginID(),
				POSGeneralSettings.getLoginPassword())) {
			if (ObjectChecker.isEmptyOrNull(POSGeneralSettings.getAPIKey())) {
				dbError = true;
				POSPreLoader.instance.updateErrorsLabel(
						POSResourcesUtil.id("Please enter empty properties in file") + " " + POSGeneralSettings.settingsFilePath);
				return;
			}
		}
		// The control listener starts once the settings pass, before the database is touched.
		initiateShutdownSocketListener();
		POSPersister.startup();
		if(!POSPersister.testDBConnection()) {
			// Shows the detailed database message when validation gives one, else the generic text
			// from fetchDatabaseError.
			POSPreLoader.instance.updateErrorsLabel(fetchDatabaseError());
			dbError = true;
			return;
		}
		ServiceLoginProvider.setServerURL(POSGeneralSettings.getPOSServerURL());
		ServiceLoginProvider.setLanguage(POSResourcesUtil.getCurrentLang());
		POSScreenSettings.createSettingsFileIfNotFound();
		NaMaLogger.info("Current java version is ***************************** " + System.getProperty("java.version"));
		NaMaLogger.info("Current Release version is ***************************** " + POSResourcesUtil.calcAppVersion());
		// May be null on a fresh install; the check before the basic-data load uses this early
		// value.
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		// Contacts the server only when no configuration is stored yet.
		loadConfigurations(false);
		if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.currentSetting)) {
			dbError = true;
			POSPreLoader.instance.updateErrorsLabel(POSResourcesUtil.id("Could not start POS"));
			return;
		}
		createFontsFolder();
		TooltipFetcherRunner.startInANewThread();
		if (!initSucessed) {
            return;
		}
		loadPublicDimsIfNotLoaded();
		POSMigratorUtil.migrateIfNeeded();
        // Basic data is pulled from the queue when no users are stored or the register is missing.
        if (POSPersister.count(POSUser.class, "", new HashMap<>()).intValue() == 0 || ObjectChecker.isEmptyOrNull(register)) {
            POSDataReaderUtil.loadBasicDataFromQueue();
        }
        if (!initSucessed) {
            return;
        }
        // Either caches register fields and currency decimals, or loads data and exits when the
        // register still cannot be found.
        alertAndExitIfRegisterNotFound();
        // Read again because the queue load may have just created the register.
        register = POSResourcesUtil.fetchMainRegister();
        // A register reserved for Captain Order may not run the POS screen; only price-checker
        // mode can use it.
        if (ObjectChecker.isTrue(register.getSubRegisterForCaptainOrder()) && !POSGeneralSettings.isPriceCheckerMode()) {
            POSResourcesUtil.errorAndWaitThenExit(
                    id("Register {0} is a sub-register designed exclusively for Captain Order.",
                            register.getCode()) + id("Please firstly define right register code in nama.properties"));
            initSucessed = false;
            return;
        }
        if (!initSucessed) {
            return;
        }

        DisplayPoleConnectorUtil.createDisplayPoleConnectorIfNeeded(register);
        DisplayPoleConnectorUtil.writeIdleMsg(register);
        POSCodeGenerator.fillLastDocsCodesInServerMapInBackground(register);
        // The data reader runs only on the master machine and only when a positive read interval
        // is configured.
        if (POSGeneralSettings.isMaster() && POSGeneralSettings.getDataReadTimeInMS() > 0) {
            POSDataReaderRunner.start();
        }
        POSDataWriterRunner.start();
        POSQuantitiesReaderRunner.start();
        // Online-order writer and reader start independently, each driven by its own register
        // flag.
        if (ObjectChecker.isTrue(register.getCallCenterMode())) {
            POSOnlineOrderWriterRunner.start();
        }
        if (ObjectChecker.isTrue(register.getReadOnlineOrdersFromCallCenter())) {
            POSOnlineOrderReaderRunner.start();
        }

    }

	// Binding the local port fails when another POS instance already holds it
	private boolean isSystemRunning() {
		try {
			socket = new ServerSocket(PORT, 0, InetAddress.getLocalHost());
			return false;
		} catch (BindException e) {
			return true;
		} catch (IOException e) {
			POSLogger.error(e);
			POSPreLoader.instance.updateErrorsLabel(
					POSResourcesUtil.id("Could not start POS") + " " + ObjectChecker.toStringOrEmpty(e.getMessage()));
			dbError = true;
			return true;
		}
	}
	/**
	 * Prefers the detailed message built by the settings validation; a blank result falls back to
	 * the generic translated text.
	 */
	private static String fetchDatabaseError() {
		String details = PosSettingValidation.instance().constructDatabaseErrorMsg().trim();
		if(ObjectChecker.isNotEmptyOrNull(details)) {
			return details;
		}
		return POSResourcesUtil.id("Error in database configuration");
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks internalInit until it closes; the caller
	 * then exits. Show POS exits this process once the running one is reached, otherwise it keeps
	 * the dialog open with a hint to restart. Restart hides the dialog, replaces the other process
	 * and then disposes it.
	 */
	private void showPOSIsAlreadyRunningDialog() {
		Dialog dialog = new Dialog((Frame) null, id("Warning"), true);
		dialog.setLayout(new BorderLayout());
		dialog.setSize(400, 100);
		dialog.setResizable(false);
		Label label = new Label(id("POS is already running"));
		label.setAlignment(Label.CENTER);
		dialog.add(label, BorderLayout.NORTH);
		Button showPOSButton = new Button(id("Show POS"));
		Button restartButton = new Button(id("Restart"));
		showPOSButton.addActionListener(e -> {
			boolean hasError = showRunningPOS();
			if (hasError) {
				label.setText(id("POS is already running, but could not show it. Please press restart button."));
			} else {
				NaMaLogger.error("Shutting down because another screen was found");
				System.exit(0);
			}
		});

		restartButton.addActionListener(e -> {
			dialog.setVisible(false);
			restartPOSFromAnotherInstance();
			dialog.dispose();
		});

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		buttonPanel.add(showPOSButton);
		buttonPanel.add(restartButton);
		dialog.add(buttonPanel, BorderLayout.SOUTH);

		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}
	/**
	 * Reads the other process's id from the PID file in the working directory and stops when that
	 * file is empty. The kill command depends on the OS name: pid 4120 on Windows gives "taskkill
	 * /PID 4120 /F", elsewhere "kill -9 4120". The launcher is started only when the kill exits
	 * with 0, and this method waits for the launcher to finish.
	 */
	private static void restartPOSFromAnotherInstance() {
		NaMaLogger.error("Restart POS");
		String pid = "";
		try (BufferedReader processIdFile = new BufferedReader(new FileReader("PID"))) {
			pid = processIdFile.readLine();
			if (ObjectChecker.isEmptyOrNull(pid)) {
				return;
			}
		} catch (IOException e) {
			POSLogger.error(e);
		}
		String killCommand;
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
			killCommand = "taskkill /PID " + pid + " /F";
		} else {
			killCommand = "kill -9 " + pid;
		}
		try {
			Process killProcess = Runtime.getRuntime().exec(killCommand);
			int exitCode = killProcess.waitFor();
			if (exitCode == 0) {
				NaMaLogger.info("Process " + pid + " terminated successfully.");				NaMaLogger.info("Restart POS");


				Process openProcess = Runtime.getRuntime().exec("pos-launcher.exe");

				int opened = openProcess.waitFor();
				if (opened == 0) {
					NaMaLogger.info("POS reopened successfully.");
				} else {
					NaMaLogger.error("POS reopened failed");
				}

			} else {
				NaMaLogger.error("Failed to terminate process " + pid + ". Exit code: " + exitCode);
			}
		} catch (IOException | InterruptedException e) {
			POSLogger.error(e);
		}
	}

	/**
	 * Returns true on failure. It sends a single newline-terminated SHOW-POS line, which the
	 * listener reads with readLine.
	 */
	private static boolean showRunningPOS() {
		boolean errors = false;
		try {
			Socket clientSocket = new Socket(InetAddress.getLocalHost(), PORT);
			OutputStream out = clientSocket.getOutputStream();
			String string = "SHOW-POS\n";
			out.write(string.getBytes());
			out.close();
			clientSocket.close();
		} catch (ConnectException e) {
			POSLogger.error("No running instance of POS was found.", e);
			errors = true;
		} catch (IOException e) {
			POSLogger.error("No running instance of POS was found.", e);
			errors = true;
		}
		return errors;
	}

	/**
	 * Passes nulls, so every value comes from the properties, and asks for the result to be
	 * stored.
	 */
	private void buildNamaServerUrl() {
		buildNamaServerUrl(null, null, null, true);
	}

	private static String buildNamaServerUrl(String serverUrl, String portNum, String posServerURL,
			boolean updateInProps) {
		String namaServerUrl = (String) ObjectChecker.getFirstNotNullObj(serverUrl,
				POSGeneralSettings.getProperty("namaServerURL"));
		if (ObjectChecker.isEmptyOrNull(namaServerUrl)) {
			namaServerUrl = composeServerUrl(
					(String) ObjectChecker.getFirstNotNullObj(posServerURL, POSGeneralSettings.getProperty("sever.url")),
					(String) ObjectChecker.getFirstNotNullObj(portNum, POSGeneralSettings.getProperty("server.port")));
		} else {
			namaServerUrl = composeServerUrl(namaServerUrl, null);
		}
		if (updateInProps) {
			POSGeneralSettings.removeProperty("server.port");
			POSGeneralSettings.removeProperty("sever.url");
			POSGeneralSettings.setProperty("namaServerURL", namaServerUrl);
		}
		return namaServerUrl;
	}

	public static String composeServerUrl(String address, String portNum) {
		String url = ObjectChecker.toStringOrEmpty(address).trim();
		if (ObjectChecker.isEmptyOrNull(url)) {
			return url;
		}
		if (serverUrlNeedsPort(url)) {
			url = "http://" + url + portPart(portNum);
		}
		if (!url.endsWith("/")) {
			url += "/";
		}
		return url;
	}

	private static String portPart(String portNum) {
		String port = ObjectChecker.toStringOrEmpty(portNum).trim();
		if (ObjectChecker.isEmptyOrNull(port)) {
			return "";
		}
		return ":" + port;
	}

	public static boolean serverUrlNeedsPort(String address) {
		return urlDoesNotContainsHTPP(ObjectChecker.toStringOrEmpty(address).trim());
	}

	/**
	 * The case-insensitive search checks the whole string, so a scheme anywhere in it counts as
	 * present.
	 */
	private static boolean urlDoesNotContainsHTPP(String posServerURLProperty) {
		return posServerURLProperty != null && !posServerURLProperty.toLowerCase().contains("http://")
				&& !posServerURLProperty.toLowerCase().contains("https://");
	}

	/**
	 * Each of the five dimensions must exist under the code PUBLIC; if any one is missing, the
	 * public dimension data is reloaded from the queue.
	 */
	private void loadPublicDimsIfNotLoaded() {
		POSMasterFile publicLegalEntity = POSPersister.findByCode(POSLegalEntity.class, "PUBLIC");
		POSMasterFile publicSector = POSPersister.findByCode(POSSector.class, "PUBLIC");
		POSMasterFile publicBranch = POSPersister.findByCode(POSBranch.class, "PUBLIC");
		POSMasterFile publicAnalysisSet = POSPersister.findByCode(POSAnalysisset.class, "PUBLIC");
		POSMasterFile publicDept = POSPersister.findByCode(POSDepartment.class, "PUBLIC");
		if(areAllNotEmptyOrNull(publicLegalEntity, publicSector, publicBranch, publicAnalysisSet, publicDept)) {
			return;
		}
		POSDataReaderUtil.loadPublicDimsDataFromQueue();
	}

	/**
	 * The runtime MXBean name usually has the form pid@host, so the part before @ is kept. The
	 * file is overwritten on every start.
	 */
	private void writeProcessIdToFile() {
		try {
			String processName = ManagementFactory.getRuntimeMXBean().getName();
			if (processName.contains("@")) {
				processName = processName.split("@")[0];
			}
			File processIdFile = new File("PID");
			FileWriter writer = new FileWriter(processIdFile);
			writer.write(processName);
			writer.close();
		} catch (IOException e) {
			POSLogger.error(e);
		}
	}

	/**
	 * Nothing starts when this process did not bind the control socket.
	 */
	private void initiateShutdownSocketListener() {
		if (ObjectChecker.isEmptyOrNull(socket)) {
			return;
		}
		Thread socketListener = new Thread("socketListener") {
			@Override
			public void run() {
				// Runs until the socket closes. After SHUTDOWN-POS closes it, the next accept
				// fails, the error is logged, and the loop ends.
				while (!socket.isClosed()) {
					try (Socket client = socket.accept()) {
						// Connections from addresses that do not belong to this machine are
						// dropped without reading.
						if (!isLocalMachineAddress(client.getInetAddress())) {
							client.close();
							continue;
						}
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
						String message = ObjectChecker.toStringOrEmpty(in.readLine());
						// Only the first line is read; SHUTDOWN-POS closes the listener before all
						// POS screens are terminated.
						if (message.trim().contains("SHUTDOWN-POS")) {
							NaMaLogger.info("Shutting down pos to upgrade the release");
							socket.close();
							PosShortcutsUtil.terminateAll();
						} else if (message.contains("SHOW-POS")) {
							NaMaLogger.info("Showing POS From Different Run");
							PosShortcutsUtil.displayStage(fetchStage(), lastScreen);
						}
						in.close();
						client.close();
					} catch (Exception e) {
						POSLogger.error(e);
					}
				}
			}
		};
		socketListener.setUncaughtExceptionHandler(POSResourcesUtil.uncaughtExceptionsHandler);
		// Daemon thread, so the blocking accept never keeps the JVM alive on exit.
		socketListener.setDaemon(true);
		socketListener.start();
	}

	/**
	 * Loopback and wildcard addresses count as local; any other address counts only when a network
	 * interface of this machine owns it.
	 */
	private static boolean isLocalMachineAddress(InetAddress address) {
		if (address == null) {
			return false;
		}
		if (address.isLoopbackAddress() || address.isAnyLocalAddress()) {
			return true;
		}
		try {
			return NetworkInterface.getByInetAddress(address) != null;
		} catch (SocketException e) {
			return false;
		}
	}

	/**
	 * With a register found, it caches its fields and sets the money decimals. Display places fall
	 * back to fraction places when empty or zero: fraction 3 and display 0 give 3 for both.
	 * Without a register, basic data is loaded and the process exits when the register is still
	 * missing.
	 */
	private void alertAndExitIfRegisterNotFound() {
		POSRegistery fetchedRegister = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(fetchedRegister)) {
			fetchedRegister.cacheRegisteryFields();
			POSCurrency registerCurrency = fetchedRegister.fetchCurrency();
			if (ObjectChecker.isNotEmptyOrNull(registerCurrency)) {
				POSMoneyUtils.fractionalDecimalPlaces = registerCurrency.getFractionDecimalPlaces();
				POSMoneyUtils.displayDecimalPlaces = ObjectChecker.getFirstNotEmptyOrZero(
						registerCurrency.getDisplayDecimalPlaces(), registerCurrency.getFractionDecimalPlaces());
			}
			return;
		}
		if (registerExist()) {
			return;
		}
		POSDataReaderUtil.loadBasicDataFromQueue();
		fetchedRegister = POSResourcesUtil.fetchMainRegister();
		if (fetchedRegister == null) {
			initSucessed = false;
			POSResourcesUtil.errorAndWaitThenExit(
					id("Please firstly define right register code in " + "nama.properties"));
		}
	}

	/**
	 * Always reads the stored configuration first and contacts the server only when forced or
	 * nothing is stored. The request carries the API key when set, otherwise the login id and a
	 * hash of the password. The stored record is read again before filling, so an existing one is
	 * updated under the code Configurations instead of a second one being added.
	 */
	public static void loadConfigurations(boolean reloadAnyWay) {
		POSResourcesUtil.currentSetting = POSSettingsInfo.fetchConfiguration();
		if (reloadAnyWay || ObjectChecker.isEmptyOrNull(POSResourcesUtil.currentSetting)) {
			try {
				SendRequest<String> serviceRequest = new SendRequest<String>(POSGeneralSettings.getRegisterCode());
				if (ObjectChecker.isNotEmptyOrNull(POSGeneralSettings.getAPIKey())) {
					serviceRequest.setApiKey(POSGeneralSettings.getAPIKey());
				} else {
					serviceRequest.setLoginId(POSGeneralSettings.getLoginID());
					serviceRequest.setPasswordHash(ServerStringUtils.hash(POSGeneralSettings.getLoginPassword()));
				}
				GetResult<DTOPOSConfigResponse> posConfig = POSWSClient.instance
						.fetchPOSConfig(serviceRequest);
				POSResourcesUtil.currentSetting = POSSettingsInfo.fetchConfiguration();
				if (POSResourcesUtil.currentSetting == null) {
					POSResourcesUtil.currentSetting = new POSSettingsInfo();
				}
				POSResourcesUtil.currentSetting.setCode("Configurations");
				POSResourcesUtil.currentSetting.setGlobalConfigXML(posConfig.getData().getGlobalConfigXML());
				POSResourcesUtil.currentSetting.setPosConfigXML(posConfig.getData().getPosConfigXML());
				POSResourcesUtil.currentSetting.setScConfigXML(posConfig.getData().getScConfigXML());
				POSPersister.saveOrUpdate(POSResourcesUtil.currentSetting);
			} catch (Exception e) {
				POSLogger.error(e);
				// Drops what was filled in memory; the stored configuration, if any, is read again.
				POSResourcesUtil.currentSetting = null;
				POSSettingsInfo.fetchConfiguration();
			}
		}
	}
	@Override
	public void start(Stage primStage) {
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
			POSLogger.error(e);
		});
		try {
			doStart(primStage);
			int sameVersionAsServer = POSResourcesUtil.isTheSameVersionAsServer();
			if (sameVersionAsServer > 0) {
				NamaConfirmationDialog.showDialogAndWait("Server version is greater than POS version, So please upgrade the version", null, null);
			} else if (sameVersionAsServer < 0) {
				NamaConfirmationDialog.showDialogAndWait("Server version is less than POS version, So please upgrade the server version", null, null);
			}
			if(POSResourcesUtil.checkIfNewHSErrFilesExist()) {
				NamaConfirmationDialog.showDialogAndWait("There is problem in java version (JDK). So please contact technical support to solve it.", null, null);
			}
		} catch (Exception e) {
			POSLogger.error(e);
			throw e;
		}
	}
	private void doStart(Stage primStage) {
		// Returns before translations, icons or the stage are touched, so nothing is shown after a
		// database or properties error.
		if(dbError) {
			return;
		}
		POSResourcesUtil.loadTranslations();
		// init skipped the register check when the settings were invalid; when they are valid
		// here, it runs again.
		if (!initSucessed && !POSGeneralSettings.emptyOrInvalidSettings()) {
			alertAndExitIfRegisterNotFound();
		}
		primStage.getIcons().add(POSImgUtil.fetchSVGImage("point-of-sale.svg"));
		this.stage = primStage;
		primaryStage = primStage;
		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        // With several screens, the stage is sized to and moved onto the first screen in the list.
        if (Screen.getScreens().size() > 1) {
            primaryScreenBounds = Screen.getScreens().getFirst().getVisualBounds();
			stage.setX(primaryScreenBounds.getMinX());
			stage.setY(primaryScreenBounds.getMinY());
		}
		// Lets the user create the settings; when they become valid, the POS restarts, and
		// restartPOS exits when the launcher starts.
		if (POSGeneralSettings.emptyOrInvalidSettings()) {
			POSGeneralSettings.createSettingsFileIfNotFound(this);
            if (!POSGeneralSettings.emptyOrInvalidSettings()) {
                restartPOS();
            }
		}
		stage.setMaximized(true);
		if (paneCreator == null) {
			paneCreator = new BorderPaneCreator<>();
		}
		// Price-checker mode draws its own screen instead of the login scene, but only after a
		// successful init.
		if (initSucessed && POSGeneralSettings.isPriceCheckerMode()) {
			BorderPaneCreator.setEntryPoint(this);
			POSPriceChecker.draw(stage, paneCreator);
		} else {
			pane = paneCreator.createBorderPane(this);
			scene = new PosScene(pane, primaryScreenBounds.getWidth(), primaryScreenBounds.getHeight(), this, stage);
			POSSettingsUtil.addStyleSheetFor("css/loginscreen.css", pane);
			scene.setNodeOrientation(POSResourcesUtil.getOrientation());
			scene.setFill(Color.TRANSPARENT);
			stage.setScene(scene);
			stage.setTitle(id("Alrito"));
			stage.getIcons().add(POSImgUtil.fetchSVGImage("point-of-sale.svg"));
			stage.initStyle(StageStyle.UNIFIED);
			// A failed init leaves the scene built but the stage hidden.
			if (initSucessed) {
				stage.show();
				postStartInit();
			}
		}
		// The cleaners and the preloader close run in both branches, even when the stage stays
		// hidden.
		POSTempFontFilesCleaner.initialize();
		POSErrorsCleaner.initialize();
		POSPreLoader.closeIfNeeded();
	}
	
	/**
	 * Runs the launcher through cmd /c and exits. If the launch throws, the error is logged and
	 * this process keeps running.
	 */
	public static void restartPOS() {
		NaMaLogger.error("Restart POS");
        try {
            ProcessesUtil.runProcessToConsole(new File("."), new String[]{"cmd", "/c", "pos-launcher.exe"});
            System.exit(0);
        } catch (Exception e) {
            POSLogger.error(e);
        }
    }

	/**
	 * Runs on a daemon thread so the UI shows without waiting. Spring Boot starts on the
	 * register's machine port only when the register has Spring Boot properties and the
	 * isFalse_OrNull check passes. Any exception skips the remaining caching steps and is logged.
	 */
	private void postStartInit() {
		Thread thread = new Thread(() -> {
			try {
				POSRegistery register = POSResourcesUtil.fetchMainRegister();
				POSResourcesUtil.fetchGlobalConfig();// cache global config xml
				if (register.hasSpringBootProps() && isFalse_OrNull("do-not-start-spring-boot")) {
					Map<String, Object> props = new HashMap<>();
					props.put("server.port", register.getMachinePort());
					// headless(false) keeps AWT usable inside the embedded server; component
					// scanning is limited to the controllers package.
					new SpringApplicationBuilder().properties(props).sources(PosEntryPoint.class).headless(false).run(new String[] {});
				}
				POSResourcesUtil.cacheRegisterConfigFields();
				POSResourcesUtil.cacheFieldsAllowedValues();
				POSRegistery.cachePgwMethods(register);
				PosShortcutsUtil.initializeShortCuts();
				generatePOSAPIKeyIfNotFound();
			} catch (Exception e) {
				POSLogger.error(e);
			}
		});
		thread.setDaemon(true);
		thread.setName("Post-Start-Initialization");
		thread.start();
	}

	/**
	 * Does nothing when a key is already set. Otherwise the server response is decrypted and
	 * stored as apiKey only when the call succeeded, and loadConfigurations then prefers that key
	 * over the password.
	 */
	private static void generatePOSAPIKeyIfNotFound() {
		if (ObjectChecker.isNotEmptyOrNull(POSGeneralSettings.getAPIKey())) {
			return;
		}
		try {
			GetResult<String> result = POSWSClient.instance.generatePOSApiKey(new ServiceRequest());
			if (result.succeded()) {
				POSGeneralSettings.setProperty("apiKey", CryptoUtils.decrypt(result.getData()));
			}
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	private void createFontsFolder() {
		File fontsFolder = new File("Fonts");
		if (!fontsFolder.exists()) {
			fontsFolder.mkdirs();
		}
	}

	/**
	 * Fetches the main register again and reports only whether it is present.
	 */
	private boolean registerExist() {
		POSRegistery fetchRegister = POSResourcesUtil.fetchMainRegister();
		if (ObjectChecker.isNotEmptyOrNull(fetchRegister)) {
			return true;
		}
		return false;
	}

	/**
	 * Without arguments, and when not in debug mode, it refuses to start and exits with 1. If the
	 * class path file name or the first argument contains "dump", the thread dumper runs instead
	 * of the UI.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		String firstArg = args.length > 0 ? args[0] : "";
		if(args.length == 0 && !Platform.isInDebugMode()) {
			JOptionPane.showMessageDialog(null, "Please run using pos-launcher.exe");
			System.exit(1);
		}
		POSGeneralSettings.setSettingsFilePath("nama.properties");
		LoggingConfigurator.configureUsingCode(false);
		NaMaLayersConnector.addHelper(new POSNaMaLayersConnectorHelper());
		if(new File(ManagementFactory.getRuntimeMXBean().getClassPath()).getName().contains("dump") || firstArg.contains("dump")) {
			PosThreadDumper.main(args);
		}else {
			// The prism properties must be set before launch; the settings can override the
			// defaults sw, false and t2k.
			System.setProperty("prism.order", POSGeneralSettings.getProperty("fx-prism-order", "sw"));
			System.setProperty("prism.lcdtext", POSGeneralSettings.getProperty("fx-prism-lcd-text", "false"));
			System.setProperty("prism.text", POSGeneralSettings.getProperty("fx-prism-text", "t2k"));
			// Makes JavaFX show POSPreLoader, whose error label internalInit writes to, before the
			// application starts.
			System.setProperty("javafx.preloader", POSPreLoader.class.getName());
			launch(PosEntryPoint.class, args);
		}
	}



	public LoginScreen getLoginScreen() {
		return loginScreen;
	}

	@Override
	public Node fetchPaneCenter() {
		// The entry screen's centre is the login screen, drawn into this stage with this class's
		// pane creator.
		return loginScreen.draw(stage, paneCreator);
	}

	@Override
	public <T extends POSMasterFile & IPOSDocFile> void afterCachedScreenReDraw() {
		loginScreen.afterCashedScreenReDraw();
	}

	@Override
	public PosScene fetchScene() {
		return scene;
	}

	@Override
	public Stage fetchStage() {
		return stage;
	}

	@Override
	public NamaBorderPane fetchPane() {
		return pane;
	}

	@Override
	public String screenTitle() {
		return "";
	}

	@Override
	public POSIdleMonitor fetchMonitor() {
		return idleMonitor;
	}

	@Override
	public String fetchScreenEntityType() {
		return null;
	}

	@Override
	public void doPostSaveAction() {
	}

	@Override
	public BorderPaneCreator fetchPaneCreator() {
		return paneCreator;
	}

	@Override
	public POSDocumentType documentType() {
		return POSDocumentType.entryPoint;
	}

}

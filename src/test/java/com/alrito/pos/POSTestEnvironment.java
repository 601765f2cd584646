package com.alrito.pos;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;

import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.pos.Migrator.POSMigratorUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.util.POSShiftInventoryService;

/**
 * Starts what PosEntryPoint.internalInit starts, without the window (the JavaFX toolkit runs, under Xvfb in CI): the settings of
 * nama.properties.example (copied into the working folder that surefire sets), the local database
 * (the SQL Server stand-in), the configuration and the base data from the ERP stand-in.
 */
public final class POSTestEnvironment {

	private static boolean started;

	private POSTestEnvironment() {
	}

	public static synchronized void start() throws IOException {
		if (started)
			return;
		// the screens' static parts (PosScene...) need the JavaFX toolkit
		Platform.startup(() -> {
		});
		Platform.setImplicitExit(false);
		// each test class runs in a JVM of its own (surefire reuseForks=false) with its own database and ERP store
		Path own = Path.of("jvm-" + ProcessHandle.current().pid()).toAbsolutePath();
		System.setProperty("nama.h2.dir", own.resolve("h2db").toString());
		System.setProperty("erp.standin.store", own.resolve("erp-store").toString());
		Path example = Path.of(System.getProperty("project.basedir", "..")).resolve("nama.properties.example");
		Files.copy(example, Path.of("nama.properties"), StandardCopyOption.REPLACE_EXISTING);
		POSGeneralSettings.setSettingsFilePath("nama.properties");
		if (POSGeneralSettings.emptyOrInvalidSettings())
			throw new IllegalStateException("nama.properties was not read");
		POSPersister.startup();
		if (!POSPersister.testDBConnection())
			throw new IllegalStateException("no database");
		ServiceLoginProvider.setServerURL(POSGeneralSettings.getPOSServerURL());
		ServiceLoginProvider.setLanguage(POSResourcesUtil.getCurrentLang());
		PosEntryPoint.loadConfigurations(false);
		POSMigratorUtil.migrateIfNeeded();
		if (POSPersister.count(POSUser.class, "", new HashMap<>()).intValue() == 0)
			POSDataReaderUtil.loadBasicDataFromQueue();
		started = true;
	}

	/** Runs work on the JavaFX thread and waits for its answer. */
	public static <T> T onFx(Callable<T> work) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(work.call());
			} catch (Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future.get(120, TimeUnit.SECONDS);
	}

	/** What a log-in as admin and OK on the shift screen do: the current user and an open shift. */
	public static POSRegistery logInAndOpenShift() {
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		POSSettingsInfo.fetchConfiguration().setCurrentUser(LoginUtil.authenticateUser("admin", "1234", new POSResult()));
		if (POSResourcesUtil.fetchLastOpenShift() == null) {
			POSShiftOpen shift = (POSShiftOpen) POSShiftInventoryService.createShiftDoc(register, true,
					"SH" + UUID.randomUUID().toString().substring(0, 8), null);
			if (shift.open(register, new POSResult()).isFailed())
				throw new IllegalStateException("the shift did not open");
		}
		return register;
	}

	/** What the shift screen's OK does next (PosScene.drawSalesScreen): the invoice screen drawn on a stage. */
	public static AbsPosSalesScreen drawSalesScreen() throws Exception {
		return onFx(() -> {
			Stage stage = new Stage();
			stage.setWidth(1366);
			stage.setHeight(768);
			AbsPosSalesScreen screen = (AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice);
			screen.draw(stage, POSDocumentType.Invoice);
			return screen;
		});
	}
}

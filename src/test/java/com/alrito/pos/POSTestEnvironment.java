package com.alrito.pos;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import javafx.application.Platform;

import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.pos.Migrator.POSMigratorUtil;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSGeneralSettings;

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
}

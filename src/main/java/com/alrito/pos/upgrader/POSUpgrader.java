package com.alrito.pos.upgrader;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.upgrader.FileDownloader;
import com.alrito.upgrader.ProcessesUtil;
import com.alrito.upgrader.ProgressHandler;

import java.io.File;
import java.io.IOException;

/**
 * Starts an upgrade of this program: the upgrader is downloaded from the release site into the
 * working folder and started. The upgrader then asks the running program to shut down (the
 * SHUTDOWN-POS command on the single-instance port) and installs the new release.
 */
public class POSUpgrader {

	private static final String UPGRADER_URL = "https://releases.example/download.php?releasename=upgrader";
	private static final String UPGRADER_FILE = "pos-upgrader.exe";

	/** Asks the user first; nothing happens when the user declines. */
	public static void downloadUpgraderAndStartIt() throws IOException {
		if (!NamaConfirmationDialog.showDialogAndWait("Do you want to download the latest release and upgrade now?", null,
				null))
			return;
		downloadUpgraderAndStartItWithoutConfirmation();
	}

	public static void downloadUpgraderAndStartItWithoutConfirmation() throws IOException {
		File upgrader = new File(UPGRADER_FILE);
		NaMaLogger.info("Downloading the upgrader to " + upgrader.getAbsolutePath());
		FileDownloader.download(UPGRADER_URL, ProgressHandler.NULL, upgrader);
		// Started through cmd like the launcher, so this relies on Windows.
		ProcessesUtil.runProcessToConsole(new File("."), new String[] { "cmd", "/c", UPGRADER_FILE });
	}
}

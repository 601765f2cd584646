/*
 * Builds one preselected checkbox for each entry of SYNCABLE_TYPES found in the data reader's type
 * map. Pressing OK runs startSync, which rejects an empty selection and then enforces a minimum
 * interval between starts. An accepted request records its start time and writes a start line to
 * the statistics. It then queues runSync on the reader thread and switches the screen to the data
 * status view. runSync reports the record count or the failure message through the same
 * statistics.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSProcedures;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.util.POSDataReaderRunner;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ButtonType;
import javafx.scene.layout.Priority;

/**
 * Dialog that lets the user pick which data types to sync right now.
 * The sync itself is delegated to POSDataReaderUtil on the data reader thread.
 */
public class POSInstantSyncDialog extends NamaDialog<ButtonType> {

	private static final List<String> SYNCABLE_TYPES = Arrays.asList("Customer", "InvItem", "SalesPriceList",
			"SalesOffers");

	/**
	 * Start of the latest accepted sync, null until one starts. Being static, it makes the
	 * interval apply across every instance of the dialog.
	 */
	private static volatile LocalDateTime lastSyncStartTime;

	private final IHasToolBar screen;
	/**
	 * A LinkedHashMap, so calcSelectedTypes returns types in the order their checkboxes were
	 * added.
	 */
	private final Map<String, NamaCheckBox> checkBoxesByType = new LinkedHashMap<>();

	public POSInstantSyncDialog(IHasToolBar screen) {
		super(POSProcedures.InstantDataSync.name());
		this.screen = screen;
		NamaVBox content = new NamaVBox(5);
		for (String entityType : calcSyncableTypes()) {
			NamaCheckBox checkBox = new NamaCheckBox(entityType);
			checkBox.setSelected(true);
			checkBoxesByType.put(entityType, checkBox);
			content.getChildren().add(checkBox);
		}
		NamaHBox.setHgrow(content, Priority.ALWAYS);
		content(content);
		setOkAction(e -> startSync());
		addOkButton("");
		addCancelButton("");
	}

	public void draw() {
		showAndWait();
	}

	private static List<String> calcSyncableTypes() {
		return CollectionsUtility.filter(SYNCABLE_TYPES,
				t -> POSDataReaderUtil.constructNamaWithPOSTypesMap().containsKey(t));
	}

	private void startSync() {
		List<String> selectedTypes = calcSelectedTypes();
		if (ObjectChecker.isEmptyOrNull(selectedTypes)) {
			POSErrorAndInfoMessagesUtil.showInfo(POSResourcesUtil.id("noInstantSyncTypesSelected"),
					screen.fetchStage());
			return;
		}
		int remainingSeconds = calcRemainingSecondsBeforeNextSync();
		if (remainingSeconds > 0) {
			POSErrorAndInfoMessagesUtil.showInfo(
					POSResourcesUtil.id("instantSyncTooEarly", remainingSeconds), screen.fetchStage());
			return;
		}
		// Recorded before the work is queued, so the interval counts from the start even when the
		// sync later fails.
		lastSyncStartTime = LocalDateTime.now();
		POSDataReaderUtil.appendToCurrentStatistics(
				POSResourcesUtil.id("instantSyncStarted", String.join(", ", selectedTypes)));
		POSDataReaderRunner.runOnReaderThread(() -> runSync(selectedTypes));
		screen.fetchScene().showDataStatusScreen(screen);
	}

	private static void runSync(List<String> selectedTypes) {
		try {
			int syncedRecords = POSDataReaderUtil.syncSelectedTypes(selectedTypes);
			POSDataReaderUtil.appendToCurrentStatistics(
					POSResourcesUtil.id("instantSyncFinished", syncedRecords));
		} catch (Exception e) {
			POSLogger.error(e);
			POSDataReaderUtil.appendToCurrentStatistics(
					POSResourcesUtil.id("instantSyncFailed", ObjectChecker.toStringOrEmpty(e.getMessage())));
		}
	}

	private List<String> calcSelectedTypes() {
		List<String> selectedTypes = new ArrayList<>();
		for (Map.Entry<String, NamaCheckBox> entry : checkBoxesByType.entrySet()) {
			if (entry.getValue().isSelected()) {
				selectedTypes.add(entry.getKey());
			}
		}
		return selectedTypes;
	}

	private static int calcRemainingSecondsBeforeNextSync() {
		if (lastSyncStartTime == null) {
			return 0;
		}
		// The interval comes from instant-sync-min-interval-seconds, with 60 used when that
		// setting gives no nonzero number.
		int minIntervalSeconds = ObjectChecker.getFirstNotEmptyOrZero(
				ObjectChecker.tryParseInt(POSGeneralSettings.getProperty("instant-sync-min-interval-seconds")), 60);
		LocalDateTime allowedTime = lastSyncStartTime.plusSeconds(minIntervalSeconds);
		if (!allowedTime.isAfter(LocalDateTime.now())) {
			return 0;
		}
		// toSeconds truncates, so one is added. With the allowed time 39.5 seconds away this
		// returns 40. A gap of 0.3 seconds returns 1 rather than 0, which startSync would treat as
		// allowed.
		return (int) Duration.between(LocalDateTime.now(), allowedTime).toSeconds() + 1;
	}
}

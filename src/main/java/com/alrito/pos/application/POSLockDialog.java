package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.util.FingerprintLoginHelper;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

/**
 * Dialog that locks the screen until a user logs in with a password or a fingerprint. The user who
 * unlocks becomes the current user.
 */
public class POSLockDialog extends NamaDialog<ButtonType> {

	private Button loginBtn;
	private NamaTextField username;
	private PasswordField password;
	private FingerprintLoginHelper fingerprintHelper;

	public POSLockDialog(IHasToolBar hasToolBar, String headerText) {
		super("");
		try {
			getDialogPane().setId("lock-dialog");
			initStyle(StageStyle.TRANSPARENT);
			setOkAction(event -> tryUnLock(hasToolBar));
			error(headerText);
			addOkButton("login");

			GridPane grid = new GridPane();
			grid.setId("lock-dialog-content");

			username = new NamaTextField(POSFieldType.Text);
			username.setPromptText(POSResourcesUtil.id("Username"));
			password = new PasswordField();
			password.setPromptText(POSResourcesUtil.id("Password"));

			grid.add(username, 0, 0);
			grid.add(password, 0, 1);

			content(grid);

			// Setup fingerprint login helper
			fingerprintHelper = new FingerprintLoginHelper(user -> {
				tryUnLock(hasToolBar, (POSUser) user, new POSResult());
			}, r -> {
				error(((POSResult) r).getMessageByLanguage());
			});
			// Listening starts on construction and is stopped by a manual unlock attempt or Escape.
			fingerprintHelper.startListening();

			Platform.runLater(() -> username.requestFocus());

			username.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
				if (ObjectChecker.isAnyEqualToFirst(event.getCode(), KeyCode.ENTER, KeyCode.TAB)) {
					Platform.runLater(() -> password.requestFocus());
				}
			});
			password.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
				if (ObjectChecker.areEqual(event.getCode(), KeyCode.TAB)) {
					Platform.runLater(() -> requestFocus());
				}

				if (ObjectChecker.areEqual(event.getCode(), KeyCode.ENTER)) {
					Platform.runLater(() -> tryUnLock(hasToolBar));
				}
			});
			loginBtn = new Button();
			loginBtn.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
				tryUnLock(hasToolBar);
			});
			// Escape cannot dismiss the lock: it closes this dialog and opens a new one.
			getDialogPane().setOnKeyPressed(event -> {
				if (ObjectChecker.isFalse(event.getCode().equals(KeyCode.ESCAPE))) {
					return;
				}
				stopFingerprintListening();
				close();
				Platform.runLater(() -> new POSLockDialog(hasToolBar));
			});

			// Recorded on every construction, including reopening after Escape or a failed
			// attempt.
			POSPersister.saveOrUpdate(POSActionHistory.create(null, POSActionType.Locked));
			// The idle count stops while the screen is locked, so the idle lock opens no second dialog.
			if (POSResourcesUtil.lastIdleMonitor != null)
				POSResourcesUtil.lastIdleMonitor.stopMonitoring();
			// Deferred so the constructor finishes before the dialog blocks.
			Platform.runLater(() -> {
				Optional<ButtonType> result = showAndWait();
				if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonType.APPLY.getButtonData())) {
					tryUnLock(hasToolBar);
				}
			});
		} catch (Exception e) {
			POSLogger.error(e);
			// If building fails, the effect on the pane is cleared so the screen stays usable.
			if (hasToolBar != null && hasToolBar.fetchPane() != null) {
				hasToolBar.fetchPane().setEffect(null);
			}

		}
		POSSettingsUtil.addStyleSheetFor("css/salesscreen.css", getDialogPane());
	}

	public POSLockDialog(IHasToolBar hasToolBar) {
		this(hasToolBar, "");

	}

	public void tryUnLock(IHasToolBar hasToolBar) {
		// Stop fingerprint listening when manual login is attempted
		stopFingerprintListening();

		POSResult result = new POSResult();
		POSUser user = LoginUtil.authenticateUser(username.getText(), password.getText(), result);
		tryUnLock(hasToolBar, user, result);
	}

	/**
	 * Sets the current user, applies that user's language, shows the screen for another user, logs
	 * Unlocked and starts the idle count again. Failure reopens the dialog, preferring the result's
	 * message over the generic one.
	 */
	public void tryUnLock(IHasToolBar hasToolBar, POSUser user, POSResult result) {
		boolean authenticateUser = ObjectChecker.isNotEmptyOrNull(user);
		if (authenticateUser) {
			POSSettingsInfo posSettingsInfo = POSSettingsInfo.fetchConfiguration();
			POSUser lockedUser = posSettingsInfo.getCurrentUser();
			posSettingsInfo.setCurrentUser(user);
			POSResourcesUtil.applyCurrentUserLanguage(hasToolBar);
			// Unlocked by another user, as after a log-in: the title bar and the slide menu (built with
			// the user's capabilities) are redone for this screen, and the other cached screens are built
			// anew when drawn. The same user finds the screens and their open documents as they were.
			if (hasToolBar != null && hasToolBar.fetchPane() != null && ObjectChecker.areNotEqual(lockedUser, user)) {
				hasToolBar.fetchPaneCreator().refreshPaneCenter(hasToolBar);
				PosScreenCacheUtil.clearExceptLoginScreen();
				PosScreenCacheUtil.addScreenIfNeeded(hasToolBar);
			}
			POSPersister.saveOrUpdate(POSActionHistory.create(null, POSActionType.Unlocked));
			if (POSResourcesUtil.lastIdleMonitor != null)
				POSResourcesUtil.lastIdleMonitor.startMonitoring();
			close();
		} else {
			close();
			Platform.runLater(() -> {
				String errMsg = POSResourcesUtil.id("Wrong user name or password");
				if (result.isFailed()) {
					errMsg = result.getMessageByLanguage();
				}
				new POSLockDialog(hasToolBar, errMsg);
			});
		}
	}

	private void stopFingerprintListening() {
		if (fingerprintHelper != null) {
			fingerprintHelper.stopListening();
		}
	}
}

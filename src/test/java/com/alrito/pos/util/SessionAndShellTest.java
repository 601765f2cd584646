/*
 * Exercises the JavaFX POS session features through JUnit: manual and idle locking, supervisor
 * authorization, the settings dialog, the language toggle, password change and permission-filtered
 * slide menus. Tests run on the test thread and hop onto the FX thread through onFx or
 * Platform.runLater. Because the program opens its dialogs asynchronously, awaitDialog polls the
 * window list instead of expecting a dialog at once. The tests share global state (the current
 * user in POSSettingsInfo, the POS config and cached screens), so admin is logged back in after
 * each test, and tests that change config or passwords restore them in finally blocks.
 */
package com.alrito.pos.util;

import static com.alrito.pos.POSTestEnvironment.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.NodeOrientation;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.common.utils.ServerStringUtils;
import com.alrito.erp.guiserver.standin.ERPStandInServer;
import com.alrito.modules.namapos.contracts.details.DTOPosConfigRequestAuthorizationLine;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.PosSettingsDialog;
import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.BorderPaneCreator;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSLockDialog;
import com.alrito.pos.application.POSMenuButton;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSShiftInventoryScreen;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.application.POSSlideMenu;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSActionType;

/** Lock and unlock, supervisor override, settings dialog, language, change password. */
class SessionAndShellTest {

	/**
	 * Runs once for the class; the environment must be up before the web-service client logs in.
	 */
	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
		// the program's writer logs in this way before it calls the ERP server
		POSWSClient.LoginIfNotLoggedIn();
	}

	/**
	 * Tests switch to the cashier, so the current user is reset to admin after each one, whether
	 * it passed or failed.
	 */
	@AfterEach
	void loginAdmin() {
		login("admin", "1234");
	}

	/**
	 * Whatever authenticateUser returns becomes the current user, including null for a wrong
	 * password (see the change-password test).
	 */
	private static POSUser login(String user, String password) {
		POSUser posUser = LoginUtil.authenticateUser(user, password, new POSResult());
		POSSettingsInfo.fetchConfiguration().setCurrentUser(posUser);
		return posUser;
	}

	/** The dialog pane of the showing dialog that holds a password field (the lock and security dialogs). */
	private static DialogPane showingDialog(String paneId) {
		// With a null paneId only a pane with no id that holds a password field matches, which
		// skips the lock and settings dialogs because they carry ids; otherwise the id must match
		// exactly. The first match in window order wins.
		for (Window window : Window.getWindows())
			if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane pane
					&& (paneId == null ? pane.getId() == null && !pane.lookupAll(".password-field").isEmpty() : paneId.equals(pane.getId())))
				return pane;
		return null;
	}

	/** Waits up to 10 s (the program opens these dialogs through Platform.runLater) for the dialog, or for its absence. */
	private static DialogPane awaitDialog(String paneId, boolean present) throws Exception {
		// 100 tries of 100 ms each gives the 10 s limit, and the loop returns as soon as presence
		// matches the wish.
		for (int i = 0; i < 100; i++) {
			DialogPane pane = onFx(() -> showingDialog(paneId));
			if ((pane != null) == present)
				return pane;
			Thread.sleep(100);
		}
		// One last look after the timeout: the caller's assertNull or assertNotNull then reports a
		// dialog that never came or never closed.
		return onFx(() -> showingDialog(paneId));
	}

	/** Types the user and password into the dialog and presses its confirm button. */
	private static void fillAndConfirm(DialogPane pane, String user, String password) {
		// PasswordField also carries the text-field style class, so the user field is the first
		// text field that is not a password field. This must run on the FX thread.
		TextField userField = (TextField) pane.lookupAll(".text-field").stream()
				.filter(n -> !(n instanceof PasswordField)).findFirst().orElseThrow();
		userField.setText(user);
		((PasswordField) pane.lookup(".password-field")).setText(password);
		((Button) pane.lookup(".apply-button")).fire();
	}

	/**
	 * Rows persist across tests, so callers compare counts before and after rather than absolute
	 * values.
	 */
	private static long historyCount(POSActionType type) {
		return POSPersister.listAll(POSActionHistory.class).stream().filter(h -> type.name().equals(h.getActionType())).count();
	}

	@Test
	void lockStaysOnAWrongPasswordAndUnlocksWithAUsersPassword() throws Exception {
		// Baseline count, so that only the unlocks from this test are measured.
		long unlocked = historyCount(POSActionType.Unlocked);
		onFx(() -> new POSLockDialog(null));
		DialogPane lock = awaitDialog("lock-dialog", true);
		onFx(() -> {
			fillAndConfirm(lock, "cashier", "wrong");
			return null;
		});
		assertEquals("admin", POSSettingsInfo.fetchConfiguration().getCurrentUser().getUserId());
		// Gives a lock dialog reopened after the rejection time to appear before it is looked up.
		Thread.sleep(300);
		DialogPane again = awaitDialog("lock-dialog", true);
		assertNotNull(again, "a wrong password keeps the screen locked");
		onFx(() -> {
			fillAndConfirm(again, "cashier", "1111");
			return null;
		});
		assertNull(awaitDialog("lock-dialog", false));
		assertEquals("cashier", POSSettingsInfo.fetchConfiguration().getCurrentUser().getUserId());
		// Only the successful attempt adds an Unlocked entry; the wrong password adds none.
		assertEquals(unlocked + 1, historyCount(POSActionType.Unlocked));
	}

	/**
	 * Counts every showing lock dialog, so a second lock stacked on the first would show up as 2.
	 */
	private static long showingLocks() throws Exception {
		return onFx(() -> Window.getWindows().stream().filter(w -> w.isShowing()
				&& w.getScene().getRoot() instanceof DialogPane pane && "lock-dialog".equals(pane.getId())).count());
	}

	@Test
	void theScreenLocksOnceAfterTheConfiguredIdleTime() throws Exception {
		String xml = POSResourcesUtil.currentSetting.getPosConfigXML();
		// 0.03 minutes: the lock comes 1.8 s after the last event on the screen
		POSResourcesUtil.updatePOSConfig(xml.replaceFirst("</\\w+>\\s*$", "<autoTerminateTime>0.03</autoTerminateTime>$0"));
		try {
			POSTestEnvironment.logInAndOpenShift();
			// the screen's draw starts the idle count (PosScene.monitorIdleness)
			AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
			// Timeline: the key at about 0.9 s restarts the 1.8 s count. At about 2.1 s there is
			// no lock, although one would have come at 1.8 s without the key. By about 5.1 s
			// exactly one lock shows, not one per elapsed period.
			Thread.sleep(900);
			Platform.runLater(() -> screen.fetchPane().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.SHIFT, true, false, false, false)));
			Thread.sleep(1200);
			assertEquals(0, showingLocks(), "a key on the screen starts the idle count again");
			Thread.sleep(3000);
			assertEquals(1, showingLocks());
			onFx(() -> {
				fillAndConfirm(showingDialog("lock-dialog"), "admin", "1234");
				// Stopping the monitor keeps the short idle time from locking the screen again
				// once the config is restored.
				POSResourcesUtil.lastIdleMonitor.stopMonitoring();
				return null;
			});
		} finally {
			// Restores the original XML even when an assertion fails.
			POSResourcesUtil.updatePOSConfig(xml);
		}
	}

	@Test
	void aSupervisorsPasswordLetsTheCashierGoOn() throws Exception {
		login("cashier", "1111");
		// Before the authorization rule, the cashier is denied outright.
		assertTrue(POSSecurityUtil.userCan(POSSecurityCapability.CanViewAccountant).isFailed());
		DTOPosConfigRequestAuthorizationLine line = new DTOPosConfigRequestAuthorizationLine();
		line.setCapability(POSSecurityCapability.CanViewAccountant.name());
		// Listing the capability under request-authorization makes the check open a password
		// dialog instead of failing.
		POSResourcesUtil.fetchPOSConfig().setRequestAuthorizationFor(List.of(line));
		try {
			CompletableFuture<POSResult> check = new CompletableFuture<>();
			// The check shows a dialog, so it runs on the FX thread; the future hands its result
			// to the test thread, which waits up to 30 s.
			Platform.runLater(() -> check.complete(POSSecurityUtil.checkIfHasCapability(null, null, POSSecurityCapability.CanViewAccountant)));
			// A null id selects the unnamed password dialog that the security check opens.
			DialogPane security = awaitDialog(null, true);
			onFx(() -> {
				fillAndConfirm(security, "admin", "1234");
				return null;
			});
			assertTrue(check.get(30, TimeUnit.SECONDS).isSucceeded());
			assertEquals("admin", POSSecurityUtil.getLastLoginCapabilityAdmin().getUserId());
		} finally {
			// Clears the rule so later tests see the cashier denied without a dialog.
			POSResourcesUtil.fetchPOSConfig().setRequestAuthorizationFor(null);
		}
	}

	@Test
	void settingsDialogKeepsAnUnknownRegisterOpenAndSavesAValidOne() throws Exception {
		// Shown through runLater, so the test thread is not held while the dialog is open.
		Platform.runLater(() -> new PosSettingsDialog<>(null).showSettingsDialog());
		awaitDialog("settings-dialog", true);
		// The register field is found by its prompt text, the localized registeryCode string.
		TextField register = onFx(() -> (TextField) showingDialog("settings-dialog").lookupAll(".text-field").stream()
				.filter(n -> POSResourcesUtil.id("registeryCode").equals(((TextField) n).getPromptText())).findFirst().orElseThrow());
		onFx(() -> {
			register.setText("NO-SUCH-REGISTER");
			((Button) showingDialog("settings-dialog").lookup(".apply-button")).fire();
			return null;
		});
		assertNotNull(onFx(() -> showingDialog("settings-dialog")), "an unknown register keeps the dialog open");
		onFx(() -> {
			register.setText("POS1");
			((Button) showingDialog("settings-dialog").lookup(".apply-button")).fire();
			return null;
		});
		assertNull(onFx(() -> showingDialog("settings-dialog")));
		// The settings are written as key=value lines, and the saved file must show both the new
		// code and a valid state.
		String saved = Files.readString(Path.of(POSGeneralSettings.settingsFilePath));
		assertTrue(saved.contains("registerycode=POS1") && saved.contains("invalidSettings=false"), saved);
	}

	@Test
	void theLanguageButtonTurnsTheScreen() throws Exception {
		POSTestEnvironment.logInAndOpenShift();
		AbsPosSalesScreen screen = POSTestEnvironment.drawSalesScreen();
		// the shortcuts tab of the sales screen's toolbar holds the language button
		Button language = onFx(() -> {
			((Button) screen.fetchPane().lookupAll(".button").stream()
					.filter(n -> ((Button) n).getText().equals(POSResourcesUtil.id("shortCuts"))).findFirst().orElseThrow()).fire();
			// The language button is the icon whose tooltip is the localized Arabic string; it
			// becomes reachable only after the shortcuts tab button has been fired.
			return (Button) screen.fetchPane().lookupAll(".icon").stream().filter(n -> ((Button) n).getTooltip() != null
					&& ((Button) n).getTooltip().getText().equals(POSResourcesUtil.id("Arabic"))).findFirst().orElseThrow();
		});
		Callable<NodeOrientation> press = () -> {
			language.fire();
			return screen.fetchScene().getNodeOrientation();
		};
		// The first press turns the scene right-to-left and the second turns it back, so the test
		// leaves the orientation where it started.
		assertEquals(List.of(NodeOrientation.RIGHT_TO_LEFT, NodeOrientation.LEFT_TO_RIGHT), List.of(onFx(press), onFx(press)));
	}

	/** BorderPaneCreator's change-password step, with the dialog's three fields. */
	private static void changePassword(String current, String newPassword) throws Exception {
		// The step is private, so it is reached by reflection; invoke with a null target requires
		// it to be static.
		Method change = BorderPaneCreator.class.getDeclaredMethod("tryChangingUserPassword", Stage.class, Dialog.class,
				PasswordField.class, PasswordField.class, PasswordField.class);
		change.setAccessible(true);
		onFx(() -> {
			PasswordField old = new PasswordField(), first = new PasswordField(), second = new PasswordField();
			old.setText(current);
			first.setText(newPassword);
			second.setText(newPassword);
			// A new Stage and Dialog stand in for the owners the step expects; the three fields
			// carry the old password and the new one twice.
			return change.invoke(null, new Stage(), new Dialog<ButtonType>(), old, first, second);
		});
	}

	@Test
	void changePasswordChecksTheOldOneAndTheServerKeepsTheNewHash() throws Exception {
		login("cashier", "1111");
		// A wrong old password must leave the stored password alone, so 2222 is then refused.
		changePassword("not-the-password", "2222");
		assertNull(LoginUtil.authenticateUser("cashier", "2222", new POSResult()));
		changePassword("1111", "2222");
		try {
			assertNotNull(LoginUtil.authenticateUser("cashier", "2222", new POSResult()));
			// The server keeps the hash of the new password, not the plain text.
			assertEquals(ServerStringUtils.hash("2222"), ERPStandInServer.instance().getStore().findUserByLoginId("cashier").getPassword());
		} finally {
			// Restores 1111 so later tests and the after-each login path can still use the
			// cashier.
			changePassword("2222", "1111");
		}
		assertNotNull(LoginUtil.authenticateUser("cashier", "1111", new POSResult()));
	}

	/** The documents group of the slide menu built for a screen, as its button shows it. */
	private static List<String> documentsGroup(String user, String password) throws Exception {
		login(user, password);
		return onFx(() -> {
			// the program's main window and its cached cash-count screen, as Ctrl+F2 draws it
			if (PosEntryPoint.primaryStage == null) {
				PosEntryPoint.primaryStage = new Stage();
				PosEntryPoint.primaryStage.setScene(new Scene(new Pane()));
			}
			PosEntryPoint.primaryStage.setWidth(1366);
			PosEntryPoint.primaryStage.setHeight(768);
			POSShiftInventoryScreen screen = (POSShiftInventoryScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.CashCount);
			screen.draw(PosEntryPoint.primaryStage, false);
			POSSlideMenu menu = new POSSlideMenu(screen);
			// Firing the documents button changes the scroll pane's content, which is then read
			// again to get that group's text ids.
			ScrollPane items = (ScrollPane) menu.lookup("#new-menu-scroll-pane");
			((Pane) items.getContent()).getChildren().stream().map(POSMenuButton.class::cast)
					.filter(b -> "documents".equals(b.getTextId())).findFirst().orElseThrow().fire();
			Pane group = (Pane) items.getContent();
			return group.getChildren().stream().map(n -> ((POSMenuButton) n).getTextId()).toList();
		});
	}

	private static boolean menuOffersSettings(IHasToolBar screen) throws Exception {
		// The screen's menu pane is looked up by its menuId, and settings count as offered when a
		// button there has the text id Settings.
		return onFx(() -> ((Pane) screen.fetchPane().lookup("#" + screen.menuId())).getChildren().stream()
				.anyMatch(n -> n instanceof POSMenuButton b && "Settings".equals(b.getTextId())));
	}

	private static void lockAndUnlock(IHasToolBar screen, String user, String password) throws Exception {
		onFx(() -> new POSLockDialog(screen));
		DialogPane lock = awaitDialog("lock-dialog", true);
		onFx(() -> {
			fillAndConfirm(lock, user, password);
			return null;
		});
		assertNull(awaitDialog("lock-dialog", false));
	}

	@Test
	void unlockKeepsTheScreensForTheSameUserAndRebuildsTheSlideMenuForAnother() throws Exception {
		POSTestEnvironment.logInAndOpenShift();
		AbsPosSalesScreen sales = POSTestEnvironment.drawSalesScreen();
		// Drawing the cash-count screen as admin caches it with an admin-built menu before any
		// unlock.
		documentsGroup("admin", "1234");
		IHasToolBar screen = PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.CashCount);
		assertTrue(menuOffersSettings(screen));
		lockAndUnlock(screen, "admin", "1234");
		// Unlocking as the same user must keep the cached sales screen instance.
		assertSame(sales, PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice), "the sales screen and its document stay");
		lockAndUnlock(screen, "cashier", "1111");
		// Unlocking as another user rebuilds the menu under the cashier's rights, which removes
		// Settings.
		assertFalse(menuOffersSettings(screen), "the cashier may not open the settings");
	}

	@Test
	void slideMenuGroupsHideItemsTheUserMayNotUse() throws Exception {
		List<String> admin = documentsGroup("admin", "1234");
		// Admin sees both items; the cashier keeps ShiftScreen but loses ScrapDoc.
		assertTrue(admin.contains("ScrapDoc") && admin.contains("ShiftScreen"), admin.toString());
		List<String> cashier = documentsGroup("cashier", "1111");
		assertTrue(cashier.contains("ShiftScreen") && !cashier.contains("ScrapDoc"), cashier.toString());
	}
}

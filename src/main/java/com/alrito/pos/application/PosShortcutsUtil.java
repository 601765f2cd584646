/*
 * Builds the POS keyboard shortcuts as public static KeyCombination fields and handles closing the
 * application. Each field comes from a user-configured shortcut for a POSBusinessFunction or,
 * failing that, a built-in default. The static initializer fills the fields when the class loads.
 * fetchShortCut lazily loads the user shortcuts into a map, and resetShortCuts clears that map and
 * rebuilds every field. describe turns a stored shortcut key into the "Alt+Ctrl+Shift+key" text
 * that KeyCodeCombination.keyCombination parses. terminate either hides the window behind a
 * system-tray icon or calls terminateAll, which stops background work and exits the JVM.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSBusinessFunction;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.details.ShortcutLine;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.Shortcuts;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.domain.valueobjects.POSShortcutKey;
import com.alrito.pos.util.POSDataReaderRunner;
import com.alrito.pos.util.POSDataWriterRunner;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSOnlineOrderReaderRunner;
import com.alrito.pos.util.POSOnlineOrderWriterRunner;
import com.alrito.pos.util.POSQuantitiesReaderRunner;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.imageio.ImageIO;

public class PosShortcutsUtil {
	/**
	 * These fields are reassigned whenever initializeShortCuts runs, so callers must read the
	 * current value at event time instead of keeping their own copy.
	 */
	public static KeyCombination replacementShortcut;
	public static KeyCombination moveBetweenScreensShortcut;
	public static KeyCombination returnShortcut;
	public static KeyCombination newSalesShortcut;
	public static KeyCombination shiftScreen;
	public static KeyCombination inventoryScreen;
	public static KeyCombination showSearchTable;
	public static KeyCombination openInvoice;
	public static KeyCombination terminateShortcut;
	public static KeyCombination payDialogShortcuts;
	public static KeyCombination payWithoutPrintingDialogShortcuts;
	public static KeyCombination invoicePayShortcuts;
	public static KeyCombination holdInvoiceShortcuts;
	public static KeyCombination deleteHeldInvoices;
	public static KeyCombination showHeldInvoices;
	public static KeyCombination showCallCenterHeldInvoices;
	public static KeyCombination discountShortcut;
	public static KeyCombination lineDiscountShortcut;
	public static KeyCombination lineDiscount2Shortcut;
	public static KeyCombination lineDiscount3Shortcut;
	public static KeyCombination lineDiscount4Shortcut;
	public static KeyCombination lineDiscount5Shortcut;
	public static KeyCombination lineDiscount6Shortcut;
	public static KeyCombination lineDiscount7Shortcut;
	public static KeyCombination lineDiscount8Shortcut;
	public static KeyCombination deleteLineShortcut;
	public static KeyCombination duplicateLineShortcut;
	public static KeyCombination lockScreen;
	public static KeyCombination help;
	public static KeyCombination priceInquiry;
	public static KeyCombination gridAccessShortcut;
	public static KeyCombination accessHeaderFields;
	public static KeyCombination showDataStatusScreen;
	public static KeyCombination changeFont;
	public static KeyCombination deleteDiscountShortcut;
	public static KeyCombination deleteAllHeld;
	public static KeyCombination activateCustomer;
	public static KeyCombination activateItem;
	public static KeyCombination deleteCustomer;
	public static KeyCombination addNewCustomer;
	public static KeyCombination activateSalesMan;
	public static KeyCombination deleteSalesMan;
	public static KeyCombination showAllNotifications;
	public static KeyCombination editLineQty;
	public static KeyCombination editInvoiceClassification;
	public static KeyCombination transferCreditNotes;
	public static KeyCombination editCustomer;
	public static KeyCombination reprint;
	public static KeyCombination payUsingRewardPoints;
	public static KeyCombination disablePrinting;
	public static KeyCombination editDeliveryCost;
	public static KeyCombination openHeldInvoice;
	public static KeyCombination returnAfterAllowedPeriod;
	public static KeyCombination onlineOrderInquiry;
	static {
		try {
			initializeShortCutsIfNeeded();
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	private static void initializeShortCutsIfNeeded() {
		// replacementShortcut is the first field initializeShortCuts assigns, so a non-null value
		// is taken to mean initialization has already run.
		if (replacementShortcut != null) {
			return;
		}
		initializeShortCuts();
	}

	/**
	 * Each value is the text from fetchShortCut parsed by KeyCodeCombination.keyCombination. The
	 * first call made after persistence is initialized loads the user map. Some functions share a
	 * default, for example payDialogShortcuts and invoicePayShortcuts both default to "f5".
	 */
	public static void initializeShortCuts() {
		replacementShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Replacement, "Shift+f1"));
		moveBetweenScreensShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.MoveBetweenScreens, "f1"));
		returnShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Return, "Ctrl+f1"));
		newSalesShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.NewSales, "alt+f1"));
		shiftScreen = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShiftScreen, "f2"));
		inventoryScreen = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.InventoryScreen, "Ctrl+f2"));
		showSearchTable = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShowSearchTable, "f3"));
		openInvoice = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.OpenInvoice, "Ctrl+f3"));
		terminateShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Terminate, "alt+f4"));
		payDialogShortcuts = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.PayDialog, "f5"));
		payWithoutPrintingDialogShortcuts = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.MultiPayDialog, "Ctrl+f5"));
		invoicePayShortcuts = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.InvoicePay, "f5"));
		holdInvoiceShortcuts = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.HoldInvoice, "f6"));
		deleteHeldInvoices = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteHeldInvoices, "alt+f6"));
		showHeldInvoices = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShowHeldInvoices, "ctrl+f6"));
		showCallCenterHeldInvoices = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShowCallCenterHeldInvoices, "ctrl+shift+f6"));
		discountShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Discount, "f10"));
		lineDiscountShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount, "alt+1"));
		lineDiscount2Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount2, "alt+2"));
		lineDiscount3Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount3, "alt+3"));
		lineDiscount4Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount4, "alt+4"));
		lineDiscount5Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount5, "alt+5"));
		lineDiscount6Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount6, "alt+6"));
		lineDiscount7Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount7, "alt+7"));
		lineDiscount8Shortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LineDiscount8, "alt+8"));
		deleteLineShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteLine, "Ctrl+delete"));
		// The default is the name of the numeric-keypad add key rather than a typed string.
		duplicateLineShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DuplicateLine, KeyCode.ADD.getName()));
		lockScreen = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.LockScreen, "f11"));
		help = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Help, "f12"));
		priceInquiry = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.PriceInquiry, "ctrl+f9"));
		gridAccessShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.GridAccess, KeyCode.PAGE_DOWN.getName()));
		accessHeaderFields = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.AccessHeaderFields, KeyCode.PAGE_UP.getName()));
		showDataStatusScreen = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShowDataStatusScreen, "ctrl+f4"));
		changeFont = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ChangeFont, "f4"));
		deleteDiscountShortcut = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteDiscount, "Ctrl+f10"));
		deleteAllHeld = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteAllHeld, "Shift+f6"));
		deleteCustomer = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteCustomer, "Ctrl+f7"));
		addNewCustomer = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.AddNewCustomer, "shift+f7"));
		deleteSalesMan = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DeleteSalesMan, "Ctrl+f8"));
		showAllNotifications = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ShowAllNotifications, "Ctrl+f11"));
		editLineQty = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.EditLineQty, "Ctrl+q"));
		transferCreditNotes = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.TransferCreditNotes, "Ctrl+Shift+N"));
		editCustomer = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.EditCustomer, "Ctrl+Shift+c"));
		reprint = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.Reprint, "alt+p"));
		payUsingRewardPoints = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.PayUsingRewardPoints, "alt+r"));
		disablePrinting = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.DisablePrinting, "Ctrl+d"));
		editDeliveryCost = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.EditDeliveryCost, "alt+v"));
		openHeldInvoice = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.OpenHeldInvoice, "ctrl+i"));
		returnAfterAllowedPeriod = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ReturnAfterAllowedPeriod, "ctrl+r"));
		onlineOrderInquiry = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.OnlineOrderInquiry, "ctrl+o"));
		// These fields get the search-dialog variant of their shortcut text, so they are handled
		// in a separate pass with the flag set.
		initSearchDialogHeaderFieldsShortcut();
	}

	private static void initSearchDialogHeaderFieldsShortcut() {
		// With the flag set, "f7" becomes "Ignore Alt+f7", so the combination matches whether or
		// not Alt is held.
		activateCustomer = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ActivateCustomer, "f7", true));
		activateSalesMan = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ActivateSalesMan, "f8", true));
		activateItem = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.ActivateItem, "Ctrl+F", true));
		editInvoiceClassification = KeyCodeCombination.keyCombination(fetchShortCut(POSBusinessFunction.EditInvoiceClassification, "Ctrl+shift+i", true));
	}

	private static String fetchShortCut(POSBusinessFunction posBusinessFunction, String defaultShortCut) {
		return fetchShortCut(posBusinessFunction, defaultShortCut, false);
	}

	/**
	 * Before persistence is initialized, the default is returned without touching userShortCuts,
	 * so the map stays null and is loaded on the first call after persistence comes up.
	 */
	private static String fetchShortCut(POSBusinessFunction posBusinessFunction, String defaultShortCut, boolean isSearchDialogHeaderField) {
		if (!POSPersister.isInitialized()) {
			return defaultShortCut;
		}
		if (userShortCuts == null) {
			defineUserShortCuts();
		}
		String userShortCut = userShortCuts.get(posBusinessFunction);
		if (ObjectChecker.isNotEmptyOrNull(userShortCut)) {
			return isSearchDialogHeaderField ? modifySearchDialogShortcut(userShortCut) : userShortCut;
		}
		// A default already taken by a user-defined shortcut is disabled
		if (userShortCuts.values().stream().anyMatch(defaultShortCut::equalsIgnoreCase)) {
			return "NoShortCut";
		}
		return isSearchDialogHeaderField ? modifySearchDialogShortcut(defaultShortCut) : defaultShortCut;
	}

	/**
	 * The check for "Alt" is case-sensitive, matching the capitalised "Alt+" that describe writes.
	 * For example, "Alt+Ctrl+f7" becomes "Ignore Alt+Ctrl+f7", and "Ctrl+F" becomes "Ignore
	 * Alt+Ctrl+F".
	 */
	private static String modifySearchDialogShortcut(String shortCut) {
		if (shortCut.contains("Alt")) {
			return shortCut.replace("Alt", "Ignore Alt");
		} else {
			return "Ignore Alt+" + shortCut;
		}
	}

	/**
	 * Maps each function to its user shortcut text; null means not loaded yet, and resetShortCuts
	 * sets it back to null to force a reload.
	 */
	private static Map<POSBusinessFunction, String> userShortCuts;

	private static void defineUserShortCuts() {
		// The map is created before the early returns, so with no main register it stays empty
		// rather than null and is not re-read until resetShortCuts runs.
		userShortCuts = new HashMap<POSBusinessFunction, String>();
		if (POSResourcesUtil.fetchMainRegister() == null) {
			return;
		}
		Shortcuts shortcuts = POSResourcesUtil.fetchMainRegister().fetchShortcuts();
		if (shortcuts == null) {
			// If the main register has no shortcuts, the set referenced by the POS configuration
			// is loaded instead.
			shortcuts = (Shortcuts) POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getShortcuts());
		}
		if (ObjectChecker.isEmptyOrNull(shortcuts)) {
			return;
		}
		for (ShortcutLine shortCut : shortcuts.getDetails()) {
			if (ObjectChecker.isNotEmptyOrNull(shortCut.getBusinessFunction())) {
				// A name that is not a POSBusinessFunction constant is logged and skipped. A later
				// line for the same function overwrites an earlier one.
				try {
					userShortCuts.put(POSBusinessFunction.valueOf(shortCut.getBusinessFunction()), describe(shortCut));
				} catch (IllegalArgumentException e) {
					POSLogger.error(e);
				}
			}
		}
	}

	public static String describe(ShortcutLine shortCut) {
		return describe(shortCut.getShortcutKey());
	}

	/**
	 * Modifiers are always written in the order Alt, Ctrl, Shift, followed by the lowercased key.
	 * For example, Ctrl and Shift set with key "N" give "Ctrl+Shift+n". An empty key gives
	 * "NoShortCut".
	 */
	public static String describe(POSShortcutKey shortCut) {
		if (ObjectChecker.isEmptyOrNull(shortCut.getTheKey())) {
			return "NoShortCut";
		}
		StringBuilder builder = new StringBuilder();
		if (ObjectChecker.isTrue(shortCut.getUseAlt())) {
			builder.append("Alt+");
		}
		if (ObjectChecker.isTrue(shortCut.getUseCtrl())) {
			builder.append("Ctrl+");
		}
		if (ObjectChecker.isTrue(shortCut.getUseShift())) {
			builder.append("Shift+");
		}
		builder.append(shortCut.getTheKey().toLowerCase());
		return builder.toString();
	}

	/**
	 * Set once the icon is in the system tray, so later terminate calls build a new icon but do
	 * not add it to the tray again.
	 */
	public static boolean trayIconAdded = false;

	/**
	 * The background setting is re-read from the POS configuration on every call and stored in
	 * POSResourcesUtil.addTrayIcon. When it is off, or the platform has no system tray, this is a
	 * full shutdown.
	 */
	public static void terminate(Stage stage, Event terminateEvent, IHasToolBar screen) {
		POSResourcesUtil.addTrayIcon = ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getRunPosInBackground());
		if (!POSResourcesUtil.addTrayIcon || !SystemTray.isSupported()) {
			terminateAll();
			return;
		}
		// Without this, hiding the last window would end the JavaFX runtime and nothing could be
		// shown again from the tray.
		Platform.setImplicitExit(false);
		try (InputStream image = PosScene.class.getClassLoader().getResourceAsStream("posTray.jpg")) {
			final SystemTray tray = SystemTray.getSystemTray();
			tray.getTrayIconSize();
			final BufferedImage bi = ImageIO.read(image);
			// A temporary TrayIcon built from the raw image gives the width to use. The image is
			// scaled to that width with height -1, which keeps its aspect ratio.
			int trayIconWidth = new TrayIcon(bi).getSize().width;
			final TrayIcon trayIcon = new TrayIcon(bi.getScaledInstance(trayIconWidth, -1, Image.SCALE_SMOOTH), "Nama POS");

			((PosScene) stage.getScene()).setTrayIcon(trayIcon);
			final PopupMenu popup = new PopupMenu();
			MenuItem showItem = new MenuItem("Display");
			MenuItem exitItem = new MenuItem("Exit");
			exitItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					PosShortcutsUtil.terminateAll();
					tray.remove(trayIcon);
				}
			});
			showItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					PosShortcutsUtil.displayStage(stage, screen);
				}
			});
			popup.add(showItem);
			popup.add(exitItem);
			// A double-click brings the window back, the same as the "Display" menu item.
			trayIcon.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						PosShortcutsUtil.displayStage(stage, screen);
					}
				}
			});
			trayIcon.setPopupMenu(popup);
			if (!trayIconAdded) {
				tray.add(trayIcon);
				trayIconAdded = true;
			}
			// The window is hidden only after every earlier step succeeds; any exception is logged
			// and leaves the window visible.
			stage.hide();
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	/**
	 * Called from AWT tray listeners, so showing the window is deferred to the JavaFX thread with
	 * runLater. When a screen is given, a POSLockDialog is opened on it after the window comes to
	 * the front.
	 */
	public static void displayStage(final Stage stage, final IHasToolBar screen) {
		if (ObjectChecker.isEmptyOrNull(stage)) {
			NaMaLogger.error("Can not show POS window because it is not created yet");
			return;
		}
		Platform.runLater(() -> {
			stage.show();
			stage.toFront();
			if (ObjectChecker.isNotEmptyOrNull(screen)) {
				new POSLockDialog(screen);
			}
		});
	}

	/**
	 * Takes a WindowEvent so it can be used as a window-close handler; the event itself is
	 * ignored.
	 */
	public static void terminateAll(WindowEvent e) {
		terminateAll();
	}

	/**
	 * Shutdown order: stop the reader and writer runners, stop the executors, close the socket and
	 * display pole, stop the notifications task, then record a LogOut action if persistence is up.
	 * An exception skips the remaining steps, but the finally block still exits the JVM with
	 * status 0.
	 */
	public static void terminateAll() {
		try {
			POSDataReaderRunner.stop();
			POSDataWriterRunner.stop();
			POSQuantitiesReaderRunner.stop();
			POSOnlineOrderWriterRunner.stop();
			POSOnlineOrderReaderRunner.stop();
			POSDataWriterUtil.executor.shutdownNow();
			POSTotalsShowPanel.imagesFetcher.shutdownNow();
			POSCreditNoteAndCouponUtil.executorService.shutdownNow();
			if (PosEntryPoint.socket != null && !PosEntryPoint.socket.isClosed()) {
				PosEntryPoint.socket.close();
			}
			DisplayPoleConnectorUtil.closeDisplayPoleConnection();
			if (ObjectChecker.isNotEmptyOrNull(PosScene.getNotificationsTask())) {
				PosScene.getNotificationsTask().shutdownNow();
			}
			if (POSPersister.isInitialized()) {
				POSPersister.saveOrUpdate(POSActionHistory.create(null, POSActionType.LogOut));
			}
		} catch (Exception e) {
			POSLogger.error(e);
		} finally {
			Platform.exit();
			System.exit(0);
		}
	}

	/**
	 * Maps each shortcut combination to the screen field ID it focuses; it is filled once and
	 * resetShortCuts does not clear it.
	 */
	private static Map<KeyCombination, String> headerFieldsShortcuts;

	public static Map<KeyCombination, String> fetchHeaderFieldsShortcuts() {
		if (headerFieldsShortcuts != null) {
			return headerFieldsShortcuts;
		}
		// Without a main register, a fresh empty map is returned and nothing is cached, so a later
		// call tries again.
		if (POSResourcesUtil.fetchMainRegister() == null) {
			return new ConcurrentHashMap<KeyCombination, String>();
		}
		headerFieldsShortcuts = new ConcurrentHashMap<KeyCombination, String>();
		Shortcuts shortcuts = POSResourcesUtil.fetchMainRegister().fetchShortcuts();
		if (shortcuts == null) {
			shortcuts = (Shortcuts) POSSavable.staticFromReference(POSResourcesUtil.fetchPOSConfig().getShortcuts());
		}
		if (shortcuts != null) {
			for (ShortcutLine detail : shortcuts.getDetails()) {
				if (ObjectChecker.isNotEmptyOrNull(detail.getScreenFieldID())) {
					// Only lines with a screen field ID are kept. Combinations come from describe
					// without the "Ignore Alt" prefix, and a repeated combination keeps the last
					// line's field.
					headerFieldsShortcuts.put(KeyCodeCombination.keyCombination(describe(detail)), detail.getScreenFieldID());
				}
			}
		}
		return headerFieldsShortcuts;
	}

	/**
	 * Clears the cached user map so fetchShortCut reloads it, then reassigns every shortcut field.
	 */
	public static void resetShortCuts() {
		userShortCuts = null;
		initializeShortCuts();
	}
}

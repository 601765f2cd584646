/*
 * Builds the JavaFX scene used by the point-of-sale screens and also serves as a static hub for
 * the keyboard-shortcut, menu and navigation actions those screens share. The constructor sets a
 * click handler on the node tree that closes the slide menu, and on sales screens one that
 * re-selects the first cell of the selected table row. It also installs a single KEY_RELEASED
 * filter that sends every released key through shortcutsHandlers to the first matching action.
 * Most actions check a security capability and then either open a dialog or fetch a cached screen
 * from PosScreenCacheUtil and draw it on the stage. Several static fields hold state shared across
 * screens: the status area, the errors table, the lock-dialog header and the notifications task.
 * Prompts about unsaved data go through continueWithoutSaving, which also drops the screen's
 * cached document when the user agrees.
 */
package com.alrito.pos.application;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.Matcher;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaPasswordField;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSAddCustomerDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSLabeledTextField;
import com.alrito.namacontrols.PosCopyMenu;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.toolbar.NamaToolBar;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSError;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSNotification;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.util.FingerprintLoginHelper;
import com.alrito.pos.util.LoginUtil;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSNotificationsTask;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;

import java.awt.TrayIcon;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class PosScene extends Scene {

	/**
	 * Header shown by the next showSecurityDialog. A refused or unrecognised attempt sets it to an
	 * error text before the dialog reopens, and an OK or Cancel decision resets it to empty.
	 */
	public static String lockDialogHeader = "";
	/**
	 * Shared statistics area. updateStatus creates it on demand if nothing exists yet, and
	 * showDataStatusScreen replaces it with a new instance every time it opens, so later updates
	 * go to the open dialog.
	 */
	public static TextArea status;
	/**
	 * Each call to showErrorsDialog reassigns this to a new table, so any reference taken earlier
	 * points at a table that is no longer displayed.
	 */
	public static NamaTableView<POSError> errors = new NamaTableView<>();

	/**
	 * Only stored and returned through the static getter and setter; this class never starts,
	 * stops or reads the task itself.
	 */
	private static POSNotificationsTask notificationsTask;

	/**
	 * Per-scene tray icon, reached only through the getter and setter near the end of the class.
	 */
	private TrayIcon trayIcon;

	/**
	 * Callable from any thread, because the update is posted to the FX thread with runLater. If no
	 * area exists yet, one is created so text written before the statistics dialog opens is not
	 * lost, and the scroll is then pushed to the bottom.
	 */
	public static void updateStatus(String data) {
		Platform.runLater(() -> {
			if (status == null)
				status = new TextArea();
			status.setText(data);
			status.setScrollTop(Double.MAX_VALUE);
		});
	}

	/**
	 * Re-arms the idle lock for the given screen. Nothing happens unless a current user with
	 * security data exists. Any previous monitor is stopped, and a new one is registered on the
	 * screen's pane only when the configured auto-terminate time is non-empty and non-zero. For
	 * example, a value of 5 gives Duration.minutes(5.0), after which POSLockDialog opens.
	 */
	public static void monitorIdleness(IHasToolBar screen) {

		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (ObjectChecker.isEmptyOrNull(currentUser) || ObjectChecker.isEmptyOrNull(currentUser.getSecurity()))
			return;

		// The previous monitor is stopped even when no new one gets created below, so a zero or
		// empty time leaves no idle monitor running.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.lastIdleMonitor))
			POSResourcesUtil.lastIdleMonitor.stopMonitoring();

		BigDecimal autoTerminateTime = POSResourcesUtil.safeGetValue(
				POSResourcesUtil.fetchPOSConfig().getAutoTerminateTime());
		if (ObjectChecker.isNotEmptyOrZero(autoTerminateTime)) {

			POSIdleMonitor m = screen.fetchMonitor();
			m = new POSIdleMonitor(Duration.minutes(autoTerminateTime.doubleValue()),
					() -> new POSLockDialog(screen),
					true);
			// Registered for Event.ANY on the pane, so the monitor receives every event type on
			// that pane, not only key or mouse input.
			m.register(screen.fetchPane(), Event.ANY);

			// Kept globally so the next call to monitorIdleness can find this monitor and stop it
			// before creating another.
			POSResourcesUtil.lastIdleMonitor = m;
			POSResourcesUtil.idleMonitorNode = screen.fetchPane();
		}
	}

	/**
	 * Order matters. setOnMouseClicked keeps only one handler per node, so the menu-hiding handler
	 * set afterwards replaces the refocus handler that eventOnSalesChildren put on the root, and
	 * on any node reached by both walks. The shortcut filter runs during event capture, before the
	 * focused control's own key handlers.
	 */
	public PosScene(Parent root, double width, double height, IHasToolBar screen, Stage stage) {
		super(root, width, height);
		if (screen instanceof AbsPosSalesScreen)
			eventOnSalesChildren(root, screen);
		EventHandler<MouseEvent> menuEvent = e -> menuHideEvent(screen);
		root.setOnMouseClicked(menuEvent);
		addMenuEventToRootChildren(root, menuEvent);
		addEventFilter(KeyEvent.KEY_RELEASED, event -> shortcutsHandlers(screen, stage, event));
	}

	/**
	 * Looks up the slide menu by the id the screen reports. If the pane holds no node with that id
	 * the lookup gives null, and the method then does nothing.
	 */
	public static void menuHideEvent(IHasToolBar screen) {
		POSSlideMenu menu = (POSSlideMenu) screen.fetchPane().lookup("#" + screen.menuId());

		if (menu != null && menu.isShown())
			menu.hide();
	}

	/**
	 * Uses the same id lookup as menuHideEvent, then asks the menu to toggle printing. A missing
	 * menu is skipped silently.
	 */
	public static void disableOrEnablePrinting(IHasToolBar screen) {
		POSSlideMenu menu = (POSSlideMenu) screen.fetchPane().lookup("#" + screen.menuId());
		if (menu != null)
			menu.disableOrEnablePrinting();
	}

	/**
	 * Consuming the event is what keeps the window open when the user declines. On confirmation
	 * the callback receives the same event and performs the closing work.
	 */
	public static void onCloseRequestEvent(Consumer<Event> callback, Event event) {
		boolean close = NamaConfirmationDialog.showDialogAndWait("The program will be closed, do you want to continue?",
				null, event);
		if (ObjectChecker.isFalse(close))
			event.consume();
		else
			callback.accept(event);
	}

	public static void drawStockTakingDoc(Stage stage) {
		drawStockTakingDoc(stage, null);
	}

	/**
	 * Screens are cached per document type, so this reuses the StockTakingDetails screen and
	 * redraws it on the given stage. The one-argument overload passes a null category.
	 */
	public static void drawStockTakingDoc(Stage stage, PosDocCategory docCategory) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.StockTakingDetails))
				.draw(stage, POSDocumentType.StockTakingDetails, docCategory);
	}

	public static void drawStockReceiptScreen(Stage stage) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.POSStockReceipt))
				.draw(stage, POSDocumentType.POSStockReceipt);
	}

	/**
	 * Walks the node tree depth-first and gives every node the menu-hiding click handler. The menu
	 * search field and the menu buttons are skipped, together with their whole subtrees, so
	 * clicking them does not run the hide handler.
	 */
	public void addMenuEventToRootChildren(Parent root, EventHandler<MouseEvent> menuEvent) {
		ObservableList<Node> children = root.getChildrenUnmodifiable();
		for (Node child : children) {

			// A button counts as a menu button when its tooltip text equals the localized "menu"
			// text, or when its id is "menu-child". The && binds before the ||, so either test
			// alone is enough once the node is a Button.
			boolean menuBtn = child instanceof PosMenuSearchField
					|| (child instanceof Button
							&& (((Button) child).getTooltip() != null
									&& ((Button) child).getTooltip().getText().equals(POSResourcesUtil.id("menu"))
									|| (child.getId() != null && child.getId().equals("menu-child"))));

			if (menuBtn)
				continue;

			child.setOnMouseClicked(menuEvent);
			// Only Parent nodes have children, so recursion stops at leaf nodes.
			if (child instanceof Parent)
				addMenuEventToRootChildren(((Parent) child), menuEvent);
		}
	}

	/**
	 * Every node inside the sales screen's basic containers, and the root itself, gets a click
	 * handler that re-selects the first column of the selected row.
	 */
	private void eventOnSalesChildren(Parent root, IHasToolBar screen) {
		List<Node> list = ((AbsPosSalesScreen) screen).basicContainers();
		list.forEach(node -> recursivleyAddEvent(screen, node));
		root.setOnMouseClicked(e -> focusFirstCellInRow(screen));

	}

	/**
	 * Sets the handler before the Parent check, so leaf nodes also receive it; only their
	 * (non-existent) children are skipped.
	 */
	private void recursivleyAddEvent(IHasToolBar screen, Node parent) {
		parent.setOnMouseClicked(e -> focusFirstCellInRow(screen));
		if (!(parent instanceof Parent))
			return;
		for (Node node : ((Parent) parent).getChildrenUnmodifiable())
			recursivleyAddEvent(screen, node);
	}

	/**
	 * Keeps the selected row but moves the selection to the table's first column. For example, a
	 * selection at row 3 in the quantity column becomes row 3, first column. An empty selection
	 * leaves the table untouched.
	 */
	public static void focusFirstCellInRow(IHasToolBar screen) {
		ObservableList<TablePosition> selectedCells = screen.fetchScreenTable().getSelectionModel()
				.getSelectedCells();
		if (ObjectChecker.isNotEmptyOrNull(selectedCells)) {
			int row = selectedCells.getFirst().getRow();
			screen.fetchScreenTable().getSelectionModel()
					.select(row, (TableColumn) screen.fetchScreenTable().getColumns().getFirst());
		}
	}

	/**
	 * Skipped when the userCan check for ReadItemCodeUsingScannerOnly fails. Otherwise the code
	 * box accepts a keystroke only if it comes within 150 ms of the previous one. A slower
	 * keystroke while the box already holds text clears the box and is swallowed, and the search
	 * button is hidden.
	 */
	public static void applyScannerOnlyIfNeeded(NamaSearchBox searchBox) {
		if (POSSecurityUtil.userCan(POSSecurityCapability.ReadItemCodeUsingScannerOnly, true).isFailed())
			return;
		NamaTextField codeBox = searchBox.getCodeBox();
		// A mutable holder is needed because the filter lambda has to update the last key time,
		// and a captured local must be effectively final.
		NamaSingleValue<Long> lastTime = new NamaSingleValue<>(0l);
		codeBox.addEventFilter(KeyEvent.KEY_TYPED, event -> {
			long now = System.currentTimeMillis();
			// Example: keys at 0, 20 and 40 ms build "123". A key at 500 ms clears it and is
			// dropped, and a key at 510 ms then starts a new code. The first key typed into an
			// empty box is always kept.
			if (now - lastTime.getValue() > 150 && ObjectChecker.isNotEmptyOrNull(codeBox.getText())) {
				codeBox.setText("");
				event.consume();
			}
			// The time is updated even for a swallowed key, so the key right after a reset is
			// measured from the dropped one.
			lastTime.setValue(now);
		});
		searchBox.getSearchBtn().setVisible(false);
	}

	public static void drawCancelReservationScreen(Stage stage) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.POSCancelReservation))
				.draw(stage, POSDocumentType.POSCancelReservation);
	}

	public static void drawReservationScreen(Stage stage) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.POSOrderReservation))
				.draw(stage, POSDocumentType.POSOrderReservation);
	}

	public static void drawSalesScreen(Stage stage) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice))
				.draw(stage, POSDocumentType.Invoice);
	}

	public static void drawSalesScreen(Stage stage, PosDocCategory docCategory) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice))
				.draw(stage, POSDocumentType.Invoice, docCategory);
	}

	/**
	 * Tells whether leaving the shift or inventory screen would lose data. The document is looked
	 * up by id, using the runtime class of the screen's document for shifts and POSInventory
	 * otherwise. If nothing is stored yet, any differing line counts as unsaved; if a stored copy
	 * exists, its lines are compared with the screen's lines in hasChangedLines.
	 */
	private static boolean notSavedOrChangedData(POSShiftInventoryScreen posShiftInventoryScreen) {
		if (posShiftInventoryScreen.isShift()) {
			UUID id = posShiftInventoryScreen.getShiftOrInventory().getId();
			AbsPOSShiftInventory shift = POSPersister
					.findByID(posShiftInventoryScreen.getShiftOrInventory().getClass(), id.toString());
			if (ObjectChecker.isEmptyOrNull(shift))
				return screenHasAddedLines(posShiftInventoryScreen); // most likely a new shift is due to save
			else
				return hasChangedLines(posShiftInventoryScreen, shift.fetchDetails());
		} else {
			UUID id = posShiftInventoryScreen.getShiftOrInventory().getId();
			POSInventory inventory = POSPersister.findByID(POSInventory.class, id.toString());
			if (ObjectChecker.isEmptyOrNull(inventory))
				return screenHasAddedLines(posShiftInventoryScreen); // most likely a new inventory is due to save
			else
				return hasChangedLines(posShiftInventoryScreen, inventory.fetchDetails());
		}
	}

	/**
	 * Returns true as soon as one table line's actual remaining differs from its accountant
	 * remaining. An empty table returns false.
	 */
	private static boolean screenHasAddedLines(POSShiftInventoryScreen posShiftInventoryScreen) {
		ObservableList<AbsPOSInventoryLine> items = posShiftInventoryScreen.getTable().getItems();
		for (AbsPOSInventoryLine absPOSInventoryLine : items) {
			if (ObjectChecker.areNotEqual(absPOSInventoryLine.getActualRemaining(),
					absPOSInventoryLine.getAccountantRemaining()))
				return true;
		}
		return false;
	}

	/**
	 * details holds the stored lines and fetchDetails holds the screen document's lines. Stored
	 * lines with neither a payment way nor a currency are first removed from the list passed in.
	 * The remaining stored lines are then matched against the screen lines on accountant
	 * remaining, payment way and currency, and the matches are collected into intersection.
	 */
	private static boolean hasChangedLines(POSShiftInventoryScreen posShiftInventoryScreen,
			List<? extends AbsPOSInventoryLine> details) {
		List<AbsPOSInventoryLine> fetchDetails = posShiftInventoryScreen.getShiftOrInventory().fetchDetails();
		// Removal walks backwards so that deleting index i does not shift the indexes still to be
		// visited.
		for (int i = details.size() - 1; i >= 0; i--) {
			if (ObjectChecker.areAllEmptyOrNull(details.get(i).getPaymentWay(), details.get(i).getCurrency()))
				details.remove(i);
		}
		List<AbsPOSInventoryLine> intersection = new ArrayList<>();
		CollectionsUtility.compareTwoLists(details, fetchDetails, new Matcher<AbsPOSInventoryLine>() {

			@Override
			public boolean match(AbsPOSInventoryLine obj1, AbsPOSInventoryLine obj2) {
				if (ObjectChecker.areEqual(obj1.getAccountantRemaining(), obj2.getAccountantRemaining())
						&& ObjectChecker.areEqual(obj1.getPaymentWay(), obj2.getPaymentWay())
						&& ObjectChecker.areEqual(obj1.getCurrency(), obj2.getCurrency()))
					return true;
				return false;
			}

		}, intersection, new ArrayList<>(), new ArrayList<>());
		// Counts screen lines whose actual remaining differs from the accountant remaining. If
		// none differ, nothing counts as changed, whatever the stored lines hold.
		int changedLinesCount = 0;
		for (AbsPOSInventoryLine line : fetchDetails) {
			if (ObjectChecker.areNotEqual(line.getAccountantRemaining(), line.getActualRemaining()))
				changedLinesCount++;
		}
		if (changedLinesCount == 0)
			return false;
		// Example: 3 stored lines remain after filtering, 2 of them find a match, and one screen
		// line differs. Sizes 2 and 3 differ, so the method reports a change.
		if (intersection.size() != details.size())
			return true;
		return false;
	}

	/**
	 * Handles every released key on this scene. TAB is checked first and works for every user. All
	 * other shortcuts need a current user with CanUseShortcuts. The branches form one ordered
	 * chain, so the first match wins. Keys tied to a particular screen, such as shift, inventory,
	 * move, Enter/Space and Escape, are only tried when no configured shortcut matched.
	 */
	private void shortcutsHandlers(IHasToolBar screen, Stage stage, KeyEvent event) {
		AbsPosSalesScreen salesScreen = screen instanceof AbsPosSalesScreen ? (AbsPosSalesScreen) screen : null;

		// On a sales screen, TAB switches the edited cell between the quantity and item-code
		// columns of the focused row. From quantity it goes to item code, and from item code to
		// quantity. In any other column TAB falls through to the shortcut chain.
		if (event.getCode().equals(KeyCode.TAB) && salesScreen != null) {
			TablePosition focusedCell = salesScreen.salesTable.getFocusModel().getFocusedCell();
			if (ObjectChecker.isNotEmptyOrNull(focusedCell)) {
				TableColumn col = focusedCell.getTableColumn();
				int row = focusedCell.getRow();
				TableColumn colToEdit = ObjectChecker.isAnyEqualToFirst(col, salesScreen.qtyCol)
						? salesScreen.itemCodeCol
						: salesScreen.qtyCol;
				if (ObjectChecker.isAnyEqualToFirst(col, salesScreen.qtyCol, salesScreen.itemCodeCol)) {
					// The event is consumed and the focus, select and edit calls are deferred with
					// runLater, so they run after the current key handling has finished.
					event.consume();
					Platform.runLater(() -> {
						salesScreen.salesTable.getFocusModel().focus(row, colToEdit);
						salesScreen.salesTable.getSelectionModel().select(row, colToEdit);
						salesScreen.salesTable.edit(row, colToEdit);
					});
					return;
				}
			}
		}

		// Every shortcut below needs a logged-in user with CanUseShortcuts; without one the key is
		// ignored.
		if (POSResourcesUtil.currentSetting.getCurrentUser() == null
				|| POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseShortcuts).isFailed())
			return;

		// Header-field shortcuts map a key combination to the name of a field on the screen class.
		// The first combination that matches the event is used, and its mapping is read again for
		// the field name.
		KeyCombination keyCombination = PosShortcutsUtil.fetchHeaderFieldsShortcuts().keySet()
				.stream().filter(k -> k.match(event))
				.findFirst().orElse(null);
		if (keyCombination != null && salesScreen != null) {
			String fieldID = PosShortcutsUtil.fetchHeaderFieldsShortcuts().get(keyCombination);
			// getDeclaredField only sees fields declared directly on the given class. The lookup
			// therefore tries POSNewSalesScreen first and falls back to AbsPosSalesScreen when
			// that class does not declare the field.
			boolean fired = fireField(fieldID, screen, POSNewSalesScreen.class);
			if (ObjectChecker.isFalse(fired))
				fireField(fieldID, screen, AbsPosSalesScreen.class);
		} else if (PosShortcutsUtil.transferCreditNotes.match(event))
			transferAllCreditNotes();
		else if (PosShortcutsUtil.showAllNotifications.match(event))
			showNotificationsTable();
		else if (PosShortcutsUtil.editInvoiceClassification.match(event)) {
			changeInvoiceClassification(screen);
			// Both steps go through runLater, so the focus request is queued first and the search
			// afterwards sees the new focus owner. The same holds for the customer and sales-man
			// branches below.
			if (event.isAltDown())
				showSearchTableAction(screen);
		} else if (PosShortcutsUtil.editCustomer.match(event))
			showEditCustomer(screen);
		else if (PosShortcutsUtil.duplicateLineShortcut.match(event) && screen instanceof AbsPosSalesScreen)
			salesScreen.duplicateLine(true);
		else if (event.getCode().equals(KeyCode.SUBTRACT) && screen instanceof AbsPosSalesScreen) {
			cancelLine(screen);
		} else if (PosShortcutsUtil.payDialogShortcuts.match(event)) {
			// Documents that take no payment, namely stock transfer or taking, reservations
			// without payment, stock receipts, and shortfalls or scrap, are saved directly. All
			// others go to payment with printing requested.
			if (salesScreen == null)
				return;
			if (salesScreen.stockTransferOrTaking() || salesScreen.reservationWithoutPayment()
					|| salesScreen.isStockReceipt() || salesScreen.isShortfallsOrScrap()) {
				salesScreen.saveDocWithoutPaymentAction();
				return;
			}
			invPayAction(screen, true);
		} else if (PosShortcutsUtil.deleteHeldInvoices.match(event) && screen instanceof AbsPosSalesScreen
				&& salesScreen.getSalesDoc().getHold()) {
			// Only acts when the current document is on hold; otherwise the chain moves on to the
			// following branches.
			AbsPosSalesScreen.deleteAction(event, salesScreen);
		} else if (PosShortcutsUtil.gridAccessShortcut.match(event) && screen instanceof AbsPosSalesScreen)
			accessSalesGridAction(screen);
		else if (PosShortcutsUtil.payWithoutPrintingDialogShortcuts.match(event)) {
			// Same split as the pay shortcut above, but the payment is started without printing.
			if (salesScreen == null)
				return;
			if (salesScreen.stockTransferOrTaking() || salesScreen.reservationWithoutPayment()
					|| salesScreen.isStockReceipt() || salesScreen.isShortfallsOrScrap()) {
				salesScreen.saveDocWithoutPaymentAction();
				return;
			}
			invPayAction(screen, false);
		} else if (PosShortcutsUtil.showDataStatusScreen.match(event))
			showDataStatusScreen(screen);
		else if (PosShortcutsUtil.changeFont.match(event))
			changeFontAction();
		else if (PosShortcutsUtil.activateCustomer.match(event)) {
			activeCustomer(screen);
			if (event.isAltDown())
				showSearchTableAction(screen);
		} else if (PosShortcutsUtil.activateItem.match(event)) {
			if (salesScreen == null)
				return;
			Platform.runLater(() -> salesScreen.getItemCodeField().requestFocus());
			if (event.isAltDown())
				showSearchTableAction(screen);
		} else if (PosShortcutsUtil.activateSalesMan.match(event)) {
			activeSalesMan(screen);
			if (event.isAltDown())
				showSearchTableAction(screen);
		} else if (PosShortcutsUtil.deleteCustomer.match(event))
			delCustomer(screen);
		else if (PosShortcutsUtil.deleteSalesMan.match(event))
			delSalesMan(screen);
		else if (PosShortcutsUtil.addNewCustomer.match(event))
			addNewCustomer(screen);
		else if (PosShortcutsUtil.deleteDiscountShortcut.match(event))
			deleteDisc(screen);
		else if (PosShortcutsUtil.deleteAllHeld.match(event))
			deleteAllHeld(screen, event);
		else if (PosShortcutsUtil.editLineQty.match(event))
			editLineQty(screen);
		else if (PosShortcutsUtil.editDeliveryCost.match(event) && salesScreen.salesDoc != null) {
			// A user without CanEditDeliveryCost sees the error on the stage. Otherwise a decimal
			// field dialog lets the user set a custom delivery cost.
			POSResult result = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanEditDeliveryCost);
			if (result.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(result, stage);
				return;
			}
			NamaDialog<ButtonType> dialog = new NamaDialog<>("deliveryCost");
			POSLabeledTextField deliveryCostField = new POSLabeledTextField("deliveryCost", salesScreen,
					POSFieldType.Decimal);
			deliveryCostField.setId("delivery-cost-dialog-text-field");
			deliveryCostField.setPrefWidth(Screen.getPrimary().getVisualBounds().getWidth() / 4);
			Platform.runLater(() -> deliveryCostField.getField().requestFocus());
			// Enter in the field fires the OK button, so the cost can be confirmed from the
			// keyboard alone.
			deliveryCostField.setOnKeyReleased(e -> {
				if (ObjectChecker.areNotEqual(e.getCode(), KeyCode.ENTER))
					return;
				dialog.fetchOkBtn().fire();
			});
			dialog.content(deliveryCostField);
			dialog.addCancelButton("");
			dialog.setOkAction(e -> {
				// After the typed value is stored as the custom cost, the document recalculates
				// delivery cost and then looks for the line whose item equals the delivery item.
				salesScreen.salesDoc.setCustomDeliveryCost(ObjectChecker.toBigDecimalIfNumber(
						deliveryCostField.getField().fetchValue()));
				salesScreen.salesDoc.calculateDeliveryCost();
				AbsPOSSalesLine deliveryCostLine = salesScreen.salesDoc.fetchDetails()
						.stream()
						.filter(l -> ObjectChecker.areEqual(l.getItem(), AbsPOSSales.fetchDeliveryItem()))
						.findFirst().orElse(null);
				// A document without a delivery line keeps the new cost but has no line to
				// reprice.
				if (deliveryCostLine == null)
					return;
				// Reprices the delivery line against the main register so that its unit price
				// reflects the new cost.
				salesScreen.salesDoc.calcUnitPriceAndFreeLines(POSResourcesUtil.fetchMainRegister(), deliveryCostLine, true, salesScreen);
			});
			dialog.showAndWait();
		} else if (PosShortcutsUtil.openHeldInvoice.match(event))
			new POSRemoteInvoiceDialog(salesScreen).showDialog();
		else if (PosShortcutsUtil.returnAfterAllowedPeriod.match(event))
			returnAfterAllowedPeriodAction(salesScreen);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.holdInvoiceShortcuts)
				&& PosShortcutsUtil.holdInvoiceShortcuts.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.holdInvoice();
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.deleteLineShortcut)
				&& PosShortcutsUtil.deleteLineShortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			AbsPosSalesScreen.deleteLineFromTable(-1, salesScreen, salesScreen.salesDoc, salesScreen.salesTable);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.discountShortcut)
				&& PosShortcutsUtil.discountShortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.discountAction();
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscountShortcut)
				&& PosShortcutsUtil.lineDiscountShortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount2Shortcut)
				&& PosShortcutsUtil.lineDiscount2Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc2);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount3Shortcut)
				&& PosShortcutsUtil.lineDiscount3Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc3);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount4Shortcut)
				&& PosShortcutsUtil.lineDiscount4Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc4);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount5Shortcut)
				&& PosShortcutsUtil.lineDiscount5Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc5);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount6Shortcut)
				&& PosShortcutsUtil.lineDiscount6Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc6);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount7Shortcut)
				&& PosShortcutsUtil.lineDiscount7Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc7);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lineDiscount8Shortcut)
				&& PosShortcutsUtil.lineDiscount8Shortcut.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.lineDiscountAction(POSSecurityCapability.CanMakeLineDisc8);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.lockScreen)
				&& PosShortcutsUtil.lockScreen.match(event))
			new POSLockDialog(screen);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.help)
				&& PosShortcutsUtil.help.match(event))
			AbsPosSalesScreen.showHelpMenu(screen);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.newSalesShortcut)
				&& PosShortcutsUtil.newSalesShortcut.match(event))
			((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Invoice))
					.draw(screen.fetchStage(), POSDocumentType.Invoice);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.openInvoice)
				&& PosShortcutsUtil.openInvoice.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.openDocumentAction();
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.showCallCenterHeldInvoices)
				&& PosShortcutsUtil.showCallCenterHeldInvoices.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.showListOfFeaturedInvoices(POSInvoiceType.HoldFromCallCenter);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.showHeldInvoices)
				&& PosShortcutsUtil.showHeldInvoices.match(event)
				&& screen instanceof AbsPosSalesScreen)
			salesScreen.showListOfFeaturedInvoices(POSInvoiceType.Hold);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.priceInquiry)
				&& PosShortcutsUtil.priceInquiry.match(event))
			new PricesInquiryDialog(screen).draw();
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.reprint)
				&& PosShortcutsUtil.reprint.match(event))
			NamaToolBar.reprintDocumentAction(screen);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.disablePrinting)
				&& PosShortcutsUtil.disablePrinting.match(event))
			disableOrEnablePrinting(screen);
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.onlineOrderInquiry)
				&& PosShortcutsUtil.onlineOrderInquiry.match(event))
			new POSOnlineOrderInquiryDialog(screen).draw();
		else if (ObjectChecker.isNotEmptyOrNull(PosShortcutsUtil.terminateShortcut)
				&& PosShortcutsUtil.terminateShortcut.match(event))
			terminateAction(screen, stage, event);
		else {
			// On a sales screen the shift shortcut only acts when no table row is selected; on
			// other screens it always acts. When it does not act, the key is tried against the
			// following shortcuts.
			boolean salesWithNoSelectedLines = screen instanceof AbsPosSalesScreen
					&& salesScreen.getSalesTable().getSelectionModel().getSelectedIndex() < 0;

			if (PosShortcutsUtil.shiftScreen.match(event)
					&& (!(screen instanceof AbsPosSalesScreen) || salesWithNoSelectedLines))
				drawShiftsScreen(stage, screen, event);
			else if (PosShortcutsUtil.inventoryScreen.match(event))
				drawCashCountScreen(stage);
			else if (PosShortcutsUtil.moveBetweenScreensShortcut.match(event))
				moveAction(screen, stage, event);
			else if (PosShortcutsUtil.returnShortcut.match(event))
				drawSalesReturn(screen, stage, event);
			else if (PosShortcutsUtil.replacementShortcut.match(event))
				drawSalesReplacment(screen, stage, event);
			else if (PosShortcutsUtil.showSearchTable.match(event))
				showSearchTableAction(screen);
			else if (PosShortcutsUtil.accessHeaderFields.match(event))
				accessHeaderAction(screen);
			else if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
				if (screen instanceof LoginScreen && ((LoginScreen) screen).getLoginBtn().isFocused())
					((LoginScreen) screen).getLoginBtn().fire();
				if (screen instanceof POSPaymentReciptScreen) {
					if (((POSPaymentReciptScreen) screen).getOkBtn().isFocused())
						((POSPaymentReciptScreen) screen).getOkBtn().fire();
					if (((POSPaymentReciptScreen) screen).getNoBtn().isFocused())
						((POSPaymentReciptScreen) screen).getNoBtn().fire();
				}
				if (screen instanceof POSShiftInventoryScreen) {
					if (((POSShiftInventoryScreen) screen).getOkBtn().isFocused())
						((POSShiftInventoryScreen) screen).getOkBtn().fire();
					if (((POSShiftInventoryScreen) screen).getNoBtn().isFocused())
						((POSShiftInventoryScreen) screen).getNoBtn().fire();
				}
			} else if (event.getCode().equals(KeyCode.ESCAPE)) {
				// Escape first clears a focused text field. Only when focus is on some other
				// control does the screen's own escape action run.
				if (screen.fetchScene().getFocusOwner() instanceof NamaTextField)
					((NamaTextField) screen.fetchScene().getFocusOwner()).clear();
				else
					screen.escapeAction();
			}
		}
	}

	/**
	 * Reads the field named fieldID, declared on klass, from the screen object by reflection. A
	 * button found there is fired and any other node gets focus. Returns false only when the class
	 * does not declare that field or it cannot be accessed, which lets the caller try a second
	 * class.
	 */
	private static boolean fireField(String fieldID, IHasToolBar screen, Class<?> klass) {
		try {
			Field field = klass.getDeclaredField(fieldID);
			Node node = (Node) field.get(screen);
			if (node instanceof ButtonBase)
				((ButtonBase) node).fire();
			else
				((Node) field.get(screen)).requestFocus();
			return true;
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return false;
		}
	}

	public static void returnAfterAllowedPeriodAction(IHasToolBar hasToolBar) {
		// Only for a sales screen whose document comes from an invoice, and only for a user with
		// AllowReturnAfterAllowedPeriod; otherwise the method returns without showing anything.
		if (!(hasToolBar instanceof AbsPosSalesScreen<?> salesScreen
				&& salesScreen.salesDoc instanceof IPOSDocFromInvoice ret))
			return;

		POSResult posResult = POSSecurityUtil
				.checkIfHasCapability(POSSecurityCapability.AllowReturnAfterAllowedPeriod);
		if (posResult.isFailed())
			return;

		NamaDialog<ButtonType> d = new NamaDialog<>("salesReturn");
		POSLabeledTextField invCodeField = new POSLabeledTextField("invCode", salesScreen, POSFieldType.Text);
		Platform.runLater(invCodeField::requestFocus);
		d.content(invCodeField);
		d.addOkButton("ok");
		d.addCancelButton("cancel");
		d.setOkAction(e -> {

			String invoiceCode = ObjectChecker.toStringOrEmpty(invCodeField.getValue());

			// The web service returns the extended return days for the typed invoice code. These
			// are stored on the document before the invoice is selected into the screen.
			GetResult<Integer> response = POSWSClient.instance
					.fetchReturnPeriodExtendedDaysForInvoice(new SendRequest(invoiceCode));
			ret.setExtendedReturnOrReplacementDays(response.getData());

			salesScreen.selectInvoiceAction(null, invoiceCode);
		});
		d.showAndWait();
	}

	/**
	 * Needs a sales screen and CanEditCustomer. It asks for a customer through a search box, then
	 * loads that customer by the chosen id and opens the add-customer dialog on that record for
	 * editing.
	 */
	public static void showEditCustomer(IHasToolBar screen) {
		if (!(screen instanceof AbsPosSalesScreen))
			return;
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanEditCustomer).isFailed())
			return;
		NamaDialog<ButtonType> dialog = new NamaDialog<>("editCustomer");
		NamaLabel label = new NamaLabel("customer");
		NamaSearchBox customerCodeTextField = new NamaSearchBox(POSCustomer.class, screen, "customer",
				screen.fetchStage());
		Platform.runLater(() -> customerCodeTextField.requestFocus());
		HBox content = new NamaHBox(label, customerCodeTextField);
		content.setId("edit-customer-dialog-content");
		dialog.content(content);
		dialog.addOkButton("");
		dialog.addCancelButton("");

		Optional<ButtonType> result = dialog.showAndWait();

		// Registered as the activated dialog only after showAndWait has returned, so the
		// registration happens once the dialog is closed.
		AbsPosSalesScreen.setActivatedDialog(dialog);
		// Acts only on OK with a non-empty id. An id with no stored customer ends the method
		// quietly, and any other close just hides the dialog.
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)
				&& ObjectChecker.isNotEmptyOrNull(customerCodeTextField.getIdBox().getText())) {

			POSCustomer customer = POSPersister.findByID(POSCustomer.class, customerCodeTextField.getIdBox().getText());
			if (customer == null)
				return;
			POSAddCustomerDialog posAddCustomerDialog = new POSAddCustomerDialog();
			posAddCustomerDialog.setCurrentRecord(customer);
			posAddCustomerDialog.showDialog(screen, "");

		} else
			dialog.hide();

	}

	public static void changeInvoiceClassification(IHasToolBar screen) {
		Platform.runLater(() -> ((AbsPosSalesScreen) screen).invoiceClassification.requestFocus());
	}

	/**
	 * Keypad minus and the slide menu's CancelLine: nothing on replacement screens, and otherwise
	 * needs CanMakeNegativeDuplicate.
	 */
	public static void cancelLine(IHasToolBar screen) {
		if (!(screen instanceof AbsPosSalesScreen<?> salesScreen) || salesScreen.isReplacement())
			return;
		// duplicateLine is called with false here, while the duplicate-line shortcut calls it with
		// true.
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanMakeNegativeDuplicate).isSucceeded())
			salesScreen.duplicateLine(false);
	}

	/**
	 * Skipped when the screen has no table or no rows, and when the document is an old paid
	 * invoice. The target row is chosen before the dialog opens. Focus returns to the item-code
	 * field afterwards, whether or not a quantity was applied.
	 */
	public static void editLineQty(IHasToolBar screen) {
		if (!(screen instanceof AbsPosSalesScreen<?> salesScreen))
			return;
		if (ObjectChecker.isEmptyOrNull(salesScreen.getSalesTable())
				|| ObjectChecker.isEmptyOrNull(salesScreen.getSalesTable().getItems()))
			return;
		if (salesScreen.salesDoc != null && !salesScreen.salesDoc.isOldPaidInvoice()) {

			int selectedIndex = fetchSelectedIndex(salesScreen);

			NamaDialog<ButtonType> dialog = new NamaDialog<>("Edit Line Quantity");
			HBox hBox = new NamaHBox();
			NamaTextField qtyField = new NamaTextField();
			NamaLabel qty = new NamaLabel(POSResourcesUtil.id("qty"));
			hBox.getChildren().addAll(qty, qtyField);

			Platform.runLater(() -> qtyField.requestFocus());
			// Enter hides the dialog and applies the quantity at once. Clicking OK with non-empty
			// text applies it after showAndWait returns.
			qtyField.setOnKeyPressed(e -> {
				if (ObjectChecker.areEqual(e.getCode(), KeyCode.ENTER)) {
					dialog.hide();
					updateLineQty(salesScreen, selectedIndex, qtyField);
				}
			});

			dialog.content(hBox);
			Optional<ButtonType> result = dialog.showAndWait();

			AbsPosSalesScreen.setActivatedDialog(dialog);
			if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)
					&& ObjectChecker.isNotEmptyOrNull(qtyField.getText())) {
				updateLineQty(salesScreen, selectedIndex, qtyField);
			}
			Platform.runLater(() -> ((AbsPosSalesScreen) screen).itemCodeField.requestFocus());
		}
	}

	private static void updateLineQty(AbsPosSalesScreen salesScreen, int selectedIndex, NamaTextField qtyField) {
		// new BigDecimal parses the typed text: "2.5" gives 2.5, while text such as "2x" throws
		// NumberFormatException.
		ObservableList<AbsPOSSalesLine> items = salesScreen.getSalesTable().getItems();
		AbsPOSSalesLine line = items.get(selectedIndex);
		line.updateLineQty(salesScreen.salesDoc, new BigDecimal(qtyField.getText()), salesScreen);
		// Setting the same line back into the observable list fires a replace change, which makes
		// the table redraw that row.
		items.set(selectedIndex, line);
		salesScreen.salesDoc.refreshViewAfterAddLine(line.getItem().getId().toString(), salesScreen,
				line.getItemCode());
	}

	/**
	 * No selection (-1) or an index past the end falls back to the last row. For example, with 5
	 * rows and no selection the result is 4. An empty table would give -1, but editLineQty returns
	 * early on empty items.
	 */
	private static int fetchSelectedIndex(AbsPosSalesScreen salesScreen) {
		int selectedIndex = salesScreen.getSalesTable().getSelectionModel().getSelectedIndex();
		if (selectedIndex == -1 || selectedIndex >= salesScreen.getSalesTable().getItems().size())
			selectedIndex = salesScreen.getSalesTable().getItems().size() - 1;
		return selectedIndex;
	}

	public static void drawStockTransferReq(IHasToolBar screen, Stage stage, Event e) {
		drawStockTransferReq(screen, stage, e, null);
	}

	public static void drawShortfallsDoc(IHasToolBar screen, Stage stage, Event e) {
		drawShortfallsDoc(screen, stage, e, null);
	}

	public static void drawScrapDoc(IHasToolBar screen, Stage stage, Event e) {
		drawScrapDoc(screen, stage, e, null);
	}

	/**
	 * Each of these document openers checks the new-document capability for its type and, only if
	 * that succeeds, draws the cached screen with the given category. The screen and event
	 * arguments are not used.
	 */
	public static void drawStockTransferReq(IHasToolBar screen, Stage stage, Event e, PosDocCategory docCategory) {
		if (POSSecurityUtil
				.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakeStockTransferReq)
				.isSucceeded())
			((AbsPosSalesScreen) PosScreenCacheUtil
					.fetchCachedScreen(POSDocumentType.StockTransferReq))
					.draw(stage, POSDocumentType.StockTransferReq, docCategory);
	}

	public static void drawShortfallsDoc(IHasToolBar screen, Stage stage, Event e, PosDocCategory docCategory) {
		if (POSSecurityUtil
				.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakeShortfallsDoc)
				.isSucceeded())
			((AbsPosSalesScreen) PosScreenCacheUtil
					.fetchCachedScreen(POSDocumentType.ShortfallsDoc))
					.draw(stage, POSDocumentType.ShortfallsDoc, docCategory);
	}

	public static void drawScrapDoc(IHasToolBar screen, Stage stage, Event e, PosDocCategory docCategory) {
		if (POSSecurityUtil
				.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakeScrapDoc)
				.isSucceeded())
			((AbsPosSalesScreen) PosScreenCacheUtil
					.fetchCachedScreen(POSDocumentType.ScrapDoc))
					.draw(stage, POSDocumentType.ScrapDoc, docCategory);
	}

	public static void drawSalesReplacment(IHasToolBar screen, Stage stage, Event e) {
		drawSalesReplacment(screen, stage, e, null);
	}

	/**
	 * Needs CanMakeReplacement. From any screen other than an invoice sales screen the replacement
	 * screen opens directly, and an invoice screen with no unsaved data also opens it directly.
	 */
	public static void drawSalesReplacment(IHasToolBar screen, Stage stage, Event e, PosDocCategory docCategory) {
		if (POSSecurityUtil.checkIfHasCapabilityForNewDoc(
				POSSecurityCapability.CanMakeReplacement).isFailed())
			return;
		if (!(screen instanceof AbsPosSalesScreen && ((AbsPosSalesScreen) screen).isInvoice())) {
			salesReplacement(stage, docCategory);
			return;
		}
		// With unsaved invoice data, CanCancelInvoiceBeforeSave is also required. Then the screen
		// opens without a prompt when doNotCacheLastScreenDoc is false for the doc type; otherwise
		// it opens only after the user confirms continuing without saving.
		if (((AbsPosSalesScreen) screen).notSavedOrChangedData()) {
			POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (result.isFailed())
				return;
			if (ObjectChecker.isFalse(AbsPosSalesScreen.doNotCacheLastScreenDoc(((AbsPosSalesScreen) screen).docType))
					|| continueWithoutSaving(e, screen))
				salesReplacement(stage, docCategory);
		} else
			salesReplacement(stage, docCategory);
	}

	private static void salesReplacement(Stage stage, PosDocCategory docCategory) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Replacement))
				.draw(stage, POSDocumentType.Replacement, docCategory);
	}

	/**
	 * The dialog is shown at once with a placeholder line while notifications load on a background
	 * thread, so the FX thread is not blocked. Task runs its succeeded and failed handlers on the
	 * FX thread, which makes it safe for them to update the list there.
	 */
	public static void showNotificationsTable() {
		NamaDialog<ButtonType> dialog = new NamaDialog<>("Notifications");
		ListView<String> listView = new ListView<>();
		listView.setPrefWidth(400d);
		dialog.content(listView);
		dialog.addCancelButton("");
		listView.getItems().add("Loading notifications...");
		dialog.show();

		Task<List<POSNotification>> fetchNotificationsTask = new Task<List<POSNotification>>() {
			@Override
			protected List<POSNotification> call() throws Exception {
				return POSDataReaderUtil.readEmpNotifications();
			}
		};

		fetchNotificationsTask.setOnSucceeded(e -> {
			List<POSNotification> notifications = fetchNotificationsTask.getValue();
			listView.getItems().clear();
			for (POSNotification posNotification : notifications)
				listView.getItems().add(posNotification.getSubject());
		});

		fetchNotificationsTask.setOnFailed(e -> {
			listView.getItems().clear();
			listView.getItems().add("Failed to load notifications: " + fetchNotificationsTask.getException().getMessage());
		});

		// Marked as a daemon thread so that a slow load does not keep the JVM running after the
		// application exits.
		Thread notificationsThread = new Thread(fetchNotificationsTask, "Notifications Thread");
		notificationsThread.setDaemon(true);
		notificationsThread.start();

	}

	/**
	 * Offers "default" plus the name of every regular file in the Fonts folder, which is resolved
	 * against the working directory and created if missing. Choosing OK saves the selected name
	 * into the settings.
	 */
	public static void changeFontAction() {
		NamaDialog<ButtonType> dialog = new NamaDialog<>("Change Font");
		NamaHBox box = new NamaHBox();
		NamaLabel label = new NamaLabel(POSResourcesUtil.id("Change Font"));

		ObservableList<String> items = FXCollections.observableArrayList();
		items.add("default");
		File folder = new File("Fonts");
		if (!folder.exists())
			folder.mkdir();
		// The check guards against listFiles returning null or an empty array before the loop
		// runs.
		if (ObjectChecker.isNotEmptyOrNull(folder.listFiles())) {
			for (File fileEntry : folder.listFiles()) {
				if (!fileEntry.isDirectory())
					items.add(fileEntry.getName());
			}
		}
		ComboBox<String> fontNames = new ComboBox<>(items);
		fontNames.setPrefHeight(30d);
		fontNames.setPrefWidth(200d);
		// The last entry is preselected, so with no font files the choice is "default".
		fontNames.setValue(items.get(items.size() - 1));
		box.getChildren().addAll(label, fontNames);
		box.setAlignment(Pos.BASELINE_CENTER);
		dialog.content(box);

		dialog.addOkButton("");
		dialog.addCancelButton("");

		Optional<ButtonType> result = dialog.showAndWait();
		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY))
			updateFont(fontNames);

	}

	private static void updateFont(ComboBox<String> fontNames) {
		// An empty selection saves nothing. A chosen name is stored on the configuration and
		// persisted along with action history.
		if (ObjectChecker.isNotEmptyOrNull(fontNames.getValue())) {
			POSSettingsInfo configuration = POSSettingsInfo.fetchConfiguration();
			configuration.setFontName(fontNames.getValue());
			POSPersister.saveOrUpdateWithActionHistory(configuration, null);
		}
	}

	/**
	 * Replaces the shared status area, so later updateStatus calls write into this dialog. The
	 * width is half the stage width and the height is the stage height divided by 2.5.
	 */
	public void showDataStatusScreen(IHasToolBar screen) {
		NamaDialog<ButtonType> statisDialog = new NamaDialog<>("Data Statistics");
		status = new TextArea();
		status.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
		// On every text change the caret moves to the end and the selection is dropped, which
		// keeps the newest statistics in view.
		status.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue,
				String newValue) -> {
			status.selectPositionCaret(status.getLength());
			status.deselect();
		});
		status.setEditable(false);
		status.setMinWidth(screen.fetchStage().getWidth() / 2);
		status.setMinHeight(screen.fetchStage().getHeight() / 2.5);
		status.setScrollTop(Double.MAX_VALUE);
		Platform.runLater(() -> status.setText(POSDataReaderUtil.getCurrentStatistics()));
		NamaVBox namaVBox = new NamaVBox();
		namaVBox.getChildren().addAll(status);
		namaVBox.setSpacing(5);
		NamaButton clearBtn = new NamaButton();
		clearBtn.setSVGIcon("delete.svg");
		clearBtn.setTooltip(new POSTooltip("clear"));
		namaVBox.getChildren().addAll(clearBtn);
		// Clears both the visible text and the stored statistics, so reopening the dialog starts
		// empty.
		clearBtn.setOnAction(e -> {
			status.clear();
			POSDataReaderUtil.clearCurrentStatistics();
		});
		statisDialog.content(namaVBox);
		statisDialog.initStyle(StageStyle.UNIFIED);
		statisDialog.showAndWait();
	}

	/**
	 * Restarts the current document type by redrawing its cached screen. When there is no unsaved
	 * data, it proceeds without any check.
	 */
	public static void cancelInvoiceBeforeSave(IHasToolBar screen, KeyEvent event) {
		POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
		POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
		AbsPosSalesScreen posSalesScreen = (AbsPosSalesScreen) screen;
		// With unsaved data, both CanCancelInvoiceBeforeSave and the user's confirmation are
		// needed. If either is missing, neither clause holds and nothing happens.
		if ((!result.isFailed()
				&& posSalesScreen.notSavedOrChangedData()
				&& continueWithoutSaving(event, screen))
				|| !posSalesScreen.notSavedOrChangedData()) {
			// Any temporary copy of the document is handed to PosTempDocumentUtil for deletion
			// before the fresh screen is drawn.
			PosTempDocumentUtil.deleteTempDocIfNeeded(posSalesScreen.salesDoc);
			((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(((AbsPosSalesScreen) screen).docType))
					.draw(screen.fetchStage(), ((AbsPosSalesScreen) screen).docType);
		}
	}

	public static void drawSalesReturn(IHasToolBar screen, Stage stage, Event e) {
		drawSalesReturn(screen, stage, e, null);
	}

	public static void drawSalesReturn(IHasToolBar screen, Stage stage, Event e, PosDocCategory docCategory) {
		POSResult capResult = POSSecurityUtil.checkIfHasCapabilityForNewDoc(
				POSSecurityCapability.CanMakeReturn);
		if (capResult.isFailed())
			return;
		if (!(screen instanceof AbsPosSalesScreen && ((AbsPosSalesScreen) screen).isInvoice())) {
			salesReturn(stage, docCategory);
			return;
		}
		if (((AbsPosSalesScreen) screen).notSavedOrChangedData()) {
			POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (result.isFailed())
				return;
			if (ObjectChecker.isFalse(AbsPosSalesScreen.doNotCacheLastScreenDoc(((AbsPosSalesScreen) screen).docType))
					|| continueWithoutSaving(e, screen))
				salesReturn(stage, docCategory);
		} else
			salesReturn(stage, docCategory);
	}

	private static void salesReturn(Stage stage, PosDocCategory docCategory) {
		((AbsPosSalesScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Return))
				.draw(stage, POSDocumentType.Return, docCategory);
	}

	/**
	 * For each selected cell whose row still exists and has an item code, this calls the column's
	 * cell factory with that column. The row check guards against a selection left over after rows
	 * were removed.
	 */
	public static void accessMenusAction(IHasToolBar screen) {
		ObservableList<TablePosition> selectedCells = ((AbsPosSalesScreen) screen).getSalesTable().getSelectionModel()
				.getSelectedCells();
		for (TablePosition pos : selectedCells) {
			ObservableList<AbsPOSSalesLine> items = ((AbsPosSalesScreen) screen).getSalesTable().getItems();
			if (pos.getRow() < items.size()) {
				AbsPOSSalesLine selectedItem = items.get(pos.getRow());
				if (ObjectChecker.isNotEmptyOrNull(selectedItem) && ObjectChecker.isNotEmptyOrNull(selectedItem.getItemCode()))
					pos.getTableColumn().getCellFactory().call(pos.getTableColumn());
			}
		}
	}

	/**
	 * Focuses the customer code on invoice screens, the invoice code on other sales screens, and
	 * the subsidiary type combo on payment or receipt screens.
	 */
	public static void accessHeaderAction(IHasToolBar screen) {
		if (screen instanceof AbsPosSalesScreen && ((AbsPosSalesScreen) screen).isInvoice())
			((AbsPosSalesScreen) screen).getCustomerCodeTextField().getCodeBox().requestFocus();

		if (screen instanceof AbsPosSalesScreen && !((AbsPosSalesScreen) screen).isInvoice())
			((AbsPosSalesScreen) screen).getInvCodeTextField().requestFocus();

		if (screen instanceof POSPaymentReciptScreen)
			((POSPaymentReciptScreen) screen).getSubsidiary().getTypeCombo().requestFocus();
	}

	/**
	 * Focuses the sales table and selects the last row in the column at index 1. On an empty table
	 * the row index passed is -1.
	 */
	public static void accessSalesGridAction(IHasToolBar screen) {
		Platform.runLater(() -> {
			AbsPosSalesScreen salesScreen = (AbsPosSalesScreen) screen;
			TableView salesTable = salesScreen.getSalesTable();
			salesTable.requestFocus();
			TableView.TableViewSelectionModel selectionModel = salesTable.getSelectionModel();
			selectionModel.select(salesTable.getItems().size() - 1, (TableColumn) salesTable.getColumns().get(1));
		});
	}

	public static void terminateAction(IHasToolBar screen, Stage stage, Event e) {
		screen.terminateAction(stage, e);
	}

	/**
	 * Terminates only after the user agrees to continue without saving, which also drops the
	 * cached document.
	 */
	public static void continueOrCancelCheck(Stage stage, Event e, IHasToolBar screen) {
		if (continueWithoutSaving(e, screen))
			PosShortcutsUtil.terminate(stage, e, screen);
	}

	public static void showSearchTableAction(IHasToolBar screen) {
		Platform.runLater(() -> {
			// When focus sits in a field whose parent HBox lies directly inside a NamaSearchBox,
			// that box's search button is fired. Otherwise the selected grid cells go to
			// accessMenusAction, which treats the screen as a sales screen.
			if (screen.fetchScene().getFocusOwner().getParent() instanceof HBox && screen.fetchScene().getFocusOwner()
					.getParent().getParent() instanceof NamaSearchBox)
				((NamaSearchBox) screen.fetchScene().getFocusOwner().getParent().getParent()).getSearchBtn()
						.fire();
			else
				accessMenusAction(screen);
		});
	}

	public static void invPayAction(IHasToolBar screen, boolean shouldPrintAfterPayment) {
		// PreventPayment works as a blocking capability: a user who has it cannot pay, while a
		// user without it continues to the register check.
		if (POSSecurityUtil.userCan(POSSecurityCapability.PreventPayment, true).isSucceeded()) {
			POSErrorAndInfoMessagesUtil.showError("You do not have permission to make payments", screen.fetchStage());
			return;
		}
		// Registers in call-center mode refuse every payment, whatever the user's capabilities.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchMainRegister().getCallCenterMode())) {
			POSErrorAndInfoMessagesUtil.showError("This register is in Call Center Mode. Invoice payments are disabled.", screen.fetchStage());
			return;
		}
		screen.fetchPane().requestFocus();
		// When the document is a sales document on a sales screen, its totals are refreshed before
		// any payment starts, so payment works from current figures.
		Object document = screen.document();
		if (document instanceof AbsPOSSales doc
				&& screen instanceof AbsPosSalesScreen<?> scr)
			doc.updateTotals(scr);

		focusFirstCellInRow(screen);
		AbsPosSalesScreen<?> salesScreen = (AbsPosSalesScreen<?>) screen;
		Dialog activatedDialog = AbsPosSalesScreen.getActivatedDialog();
		// If a payment dialog is already active, it processes the document. Otherwise the
		// multi-cash flow starts, with the print flag passed through from the shortcut.
		if (activatedDialog != null && (activatedDialog instanceof MultiplePaymentDialog || activatedDialog.isShowing()))
			((MultiplePaymentDialog) activatedDialog).processAction((AbsPOSSales) screen.document());
		else
			salesScreen.multiCashAction(shouldPrintAfterPayment);
	}

	/**
	 * Move cycles between screens. An invoice goes to payment, payment to receipt, and receipt to
	 * sales. An internal-message screen or a non-invoice sales document goes to sales, and shift
	 * or inventory screens go to sales after the unsaved-data check.
	 */
	public static void moveAction(IHasToolBar screen, Stage stage, Event e) {
		if (screen instanceof AbsPosSalesScreen && ((AbsPosSalesScreen) screen).isInvoice())
			createPaymentScreen(stage, "");
		if (screen instanceof POSPaymentReciptScreen && ((POSPaymentReciptScreen) screen).isPayment())
			createReceiptScreen(stage);
		if (screen instanceof POSPaymentReciptScreen && !((POSPaymentReciptScreen) screen).isPayment())
			drawSalesScreen(stage);
		if (screen instanceof POSInternalMsgScreen)
			drawSalesScreen(stage);
		if (screen instanceof POSShiftInventoryScreen && ((POSShiftInventoryScreen) screen).isShift())
			fromShiftToSales(screen, stage, e);
		if (screen instanceof POSShiftInventoryScreen && !((POSShiftInventoryScreen) screen).isShift())
			fromShiftToSales(screen, stage, e);
		if (screen instanceof AbsPosSalesScreen && !((AbsPosSalesScreen) screen).isInvoice())
			drawSalesScreen(stage);
	}

	private static void fromShiftToSales(IHasToolBar screen, Stage stage, Event e) {
		// Leaving a shift or inventory screen with unsaved lines needs the user's confirmation;
		// without unsaved lines it goes straight to sales.
		if (notSavedOrChangedData((POSShiftInventoryScreen) screen)) {
			if (continueWithoutSaving(e, screen))
				drawSalesScreen(stage);
		} else
			drawSalesScreen(stage);
	}

	public static void createReceiptScreen(Stage stage) {
		POSResult result = POSSecurityUtil.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakeReceipts);
		// If the user may not make receipts, the sales screen opens instead.
		if (!result.isFailed())
			((POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Receipt))
					.draw(stage, false, "");
		else
			drawSalesScreen(stage);
	}

	public static void createPaymentScreen(Stage stage, String payType) {
		POSResult result = POSSecurityUtil.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakePayments);
		// If the user may not make payments, this falls back to createReceiptScreen. A user with
		// neither capability therefore ends up on the sales screen.
		if (!result.isFailed())
			((POSPaymentReciptScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.Payment))
					.draw(stage, true, payType);
		else
			createReceiptScreen(stage);
	}

	/**
	 * A yes answer also drops the screen's cached last document.
	 */
	public static boolean confirmDelete(Event e, Dialog parentDialog, IHasToolBar screen) {
		boolean delete = NamaConfirmationDialog.showDialogAndWait("Are you sure you want to delete?", parentDialog, e);
		removeCachedDocForScreen(screen, delete);
		return delete;
	}

	public static boolean continueWithoutSaving(Event e, IHasToolBar screen) {
		return continueWithoutSaving(e, null, screen);
	}

	/**
	 * The parent dialog, which may be null, is passed on to the confirmation dialog. A yes answer
	 * also removes the screen's cached document.
	 */
	public static boolean continueWithoutSaving(Event e, Dialog parentDialog, IHasToolBar screen) {
		boolean continueWithoutSaving = NamaConfirmationDialog.showDialogAndWait(
				"Do you want to continue without saving the data?", parentDialog, e);
		removeCachedDocForScreen(screen, continueWithoutSaving);
		return continueWithoutSaving;
	}

	private static void removeCachedDocForScreen(IHasToolBar screen, boolean remove) {
		// Only sales screens keep a cached last document, keyed by document type. A refusal, or a
		// non-sales screen, leaves the cache unchanged.
		if (remove && screen instanceof AbsPosSalesScreen)
			POSResourcesUtil.lastScreensDocs.remove(((AbsPosSalesScreen) screen).docType);
	}

	public ClassLoader fetchClassLoader() {
		return getClass().getClassLoader();
	}

	/**
	 * Asks for credentials, typed or by fingerprint, to authorize one capability, and returns the
	 * authorizing user. With preventCapability false the user must have the capability; with true
	 * the user must not have it. Cancel returns null. A refused OK, or any close that is neither
	 * OK nor Cancel, reopens the dialog recursively with an error header.
	 */
	public static POSUser showSecurityDialog(POSSecurityCapability capability, boolean preventCapability) {
		NamaDialog<ButtonType> dialog = new NamaDialog<ButtonType>("lock");
		dialog.headerText(lockDialogHeader);

		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(20, 150, 10, 10));

		NamaTextField username = new NamaTextField(true, POSFieldType.Text, null, null);
		username.setPromptText(POSResourcesUtil.id("Username"));
		NamaPasswordField password = new NamaPasswordField();
		password.setPromptText(POSResourcesUtil.id("password"));

		grid.add(new NamaLabel("Username"), 0, 0);
		grid.add(username, 1, 0);
		grid.add(new NamaLabel("password"), 0, 1);
		grid.add(password, 1, 1);
		dialog.content(grid);
		dialog.addOkButton("");
		dialog.addCancelButton("");
		// Enter in the username field moves focus to the password field, and Enter in the password
		// field fires OK.
		username.setOnKeyPressed(e -> {
			if (e.getCode().equals(KeyCode.ENTER)) {
				Platform.runLater(password::requestFocus);
			}
		});
		password.setOnKeyPressed(e -> {
			if (e.getCode().equals(KeyCode.ENTER)) {
				dialog.fetchOkBtn().fire();
			}
		});

		// Filled by the fingerprint callback. A non-null value means a fingerprint authorized this
		// attempt, and the typed fields are then ignored.
		NamaSingleValue<POSUser> userHolder = new NamaSingleValue<>(null);

		// When a fingerprint is recognised, the user is stored and OK is fired, so the dialog
		// closes along the same path as typed credentials. Failures are shown on the current
		// screen's stage.
		FingerprintLoginHelper fingerprintHelper = new FingerprintLoginHelper(
				e -> {
					POSUser user = (POSUser) e;
					userHolder.setValue(user);
					dialog.fetchOkBtn().fire();
				},
				e -> {
					POSResult posResult = (POSResult) e;
					POSErrorAndInfoMessagesUtil.showError(posResult,
							POSResourcesUtil.fetchCurrentScreenStage());
				});
		// Listening stops on a close request and again after showAndWait returns, so the reader is
		// released however the dialog ends.
		fingerprintHelper.startListening();
		dialog.setOnCloseRequest(e -> fingerprintHelper.stopListening());

		// The focus request is delayed 100 ms after runLater, so the username field receives focus
		// once the dialog is showing.
		Platform.runLater(() -> {
			PauseTransition pause = new PauseTransition(Duration.millis(100));
			pause.setOnFinished(e -> {
				dialog.getDialogPane().requestFocus();
				username.requestFocus();
			});
			pause.play();
		});

		Optional<ButtonType> result = dialog.showAndWait();
		fingerprintHelper.stopListening();

		boolean userHasTheCapability;
		boolean userCanDo = true;
		POSUser typedUser = null;
		if (userHolder.getValue() != null) {
			userHasTheCapability = POSSecurityUtil
					.userCan(userHolder.getValue(), capability, false)
					.isSucceeded();
		} else {
			// Typed credentials are used twice: once to authenticate and obtain the user, and once
			// for the capability check.
			typedUser = LoginUtil.authenticateUser(username.getText(), password.getText(), new POSResult());
			userHasTheCapability = POSSecurityUtil
					.userCan(username.getText(), password.getText(), capability)
					.isSucceeded();
			// Typed credentials that do not authenticate are always refused.
			if (typedUser == null)
				userCanDo = false;
		}
		// Example: a user who holds the capability passes when preventCapability is false and is
		// refused when it is true. A user without it is refused in the first case and passes in
		// the second.
		if (userHasTheCapability && preventCapability)
			userCanDo = false;
		if (!userHasTheCapability && !preventCapability)
			userCanDo = false;

		// On the fingerprint path, the fingerprint user is returned as soon as OK was pressed and
		// the capability rule passed.
		if (userHolder.getValue() != null && result.isPresent()
				&& ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)
				&& userCanDo) {
			lockDialogHeader = "";
			dialog.close();
			return userHolder.getValue();
		}

		if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY)
				&& userCanDo) {
			lockDialogHeader = "";
			dialog.close();
			// The user authenticated from the typed credentials is returned.
			return typedUser;
		} else if (result.isPresent()
				&& ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.CANCEL_CLOSE)) {
			lockDialogHeader = "";
			dialog.close();
		} else {
			// Reached for a refused OK or a close that is neither OK nor Cancel. The header is set
			// first, so the reopened dialog shows it.
			lockDialogHeader = "Wrong user name or password";
			return showSecurityDialog(capability, preventCapability);
		}
		return null;
	}

	public static void drawCashCountScreen(Stage stage) {
		POSResult result = POSSecurityUtil.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanMakeCashCount);
		if (!result.isFailed())
			((IPOSShiftScreen) PosScreenCacheUtil.fetchCachedScreen(POSDocumentType.CashCount)).draw(stage, false);
	}

	public static void drawShiftsScreen(Stage stage, IHasToolBar screen, Event e) {
		// Picks ShiftOpen when the main register has no open shift and ShiftClose otherwise.
		// Permission is then checked for that specific type.
		POSDocumentType type = ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(
				POSResourcesUtil.fetchMainRegister())) ? POSDocumentType.ShiftOpen : POSDocumentType.ShiftClose;
		if (!canOpenCloseShift(type))
			return;
		// Unsaved sales data follows the same rule as returns and replacements:
		// CanCancelInvoiceBeforeSave is required, and confirmation is needed when
		// doNotCacheLastScreenDoc is true for the doc type.
		if (ObjectChecker.isNotEmptyOrNull(screen) && (screen instanceof AbsPosSalesScreen
				&& ((AbsPosSalesScreen) screen).notSavedOrChangedData())) {
			POSSecurityCapability capability = POSSecurityCapability.CanCancelInvoiceBeforeSave;
			POSResult result = POSSecurityUtil.checkIfHasCapability(capability);
			if (result.isFailed())
				return;
			if (ObjectChecker.isFalse(AbsPosSalesScreen.doNotCacheLastScreenDoc(((AbsPosSalesScreen) screen).docType))
					|| continueWithoutSaving(e, screen))
				((IPOSShiftScreen) PosScreenCacheUtil.fetchCachedScreen(type)).draw(stage, true);
		} else
			((IPOSShiftScreen) PosScreenCacheUtil.fetchCachedScreen(type)).draw(stage, true);
	}

	private static boolean canOpenCloseShift(POSDocumentType type) {
		// CanOpenCloseShift allows both opening and closing. Without it, opening needs
		// CanOpenShift and closing needs CanCloseShift, each checked as a new-document capability.
		POSResult result = POSSecurityUtil.userCan(POSSecurityCapability.CanOpenCloseShift);
		if (result.isSucceeded())
			return true;
		if (ObjectChecker.areEqual(type, POSDocumentType.ShiftOpen))
			result = POSSecurityUtil.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanOpenShift);
		else
			result = POSSecurityUtil.checkIfHasCapabilityForNewDoc(POSSecurityCapability.CanCloseShift);
		return result.isSucceeded();
	}

	public static void deleteDisc(IHasToolBar screen) {
		// Sets the discount field and the document's discount percent and value to zero,
		// recomputes line and total money, then fires the field update for "discountP" so
		// dependent fields refresh.
		if (screen instanceof AbsPosSalesScreen) {
			((AbsPosSalesScreen) screen).getDiscountPercentTextField().setText("0");
			((AbsPosSalesScreen) screen).getSalesDoc().setDiscountPercent(BigDecimal.ZERO);
			((AbsPosSalesScreen) screen).getSalesDoc().setDiscountValue(BigDecimal.ZERO);
			((AbsPosSalesScreen) screen).getSalesDoc().updateLineAndTotalMoney(((AbsPosSalesScreen) screen), true);
			((AbsPosSalesScreen) screen).updateFieldsEvent(Arrays.asList("discountP"),
					((AbsPosSalesScreen) screen).getSalesDoc());
		}
	}

	public static void deleteAllHeld(IHasToolBar hasToolBar, Event e) {
		// Confirmation also drops the screen's cached document through confirmDelete. A refusal
		// deletes nothing.
		if (confirmDelete(e, null, hasToolBar)) {
			// Selects only documents on hold that are not waiting for server confirmation. The
			// same filter is applied to invoices, returns and replacements, and each batch is
			// deleted with action history.
			String heldByCashierQuery = " where hold = true and (pendingServerConfirmation is null or pendingServerConfirmation = false)";

			List<POSSalesInvoice> allHeldInvoices = (List<POSSalesInvoice>) POSPersister.listAll(POSSalesInvoice.class,
					heldByCashierQuery);
			POSPersister.deleteAllWithActionHistory(allHeldInvoices);

			List<POSSalesReturn> allHeldReturns = (List<POSSalesReturn>) POSPersister.listAll(POSSalesReturn.class,
					heldByCashierQuery);
			POSPersister.deleteAllWithActionHistory(allHeldReturns);

			List<POSSalesReplacement> allHeldReplacements = (List<POSSalesReplacement>) POSPersister.listAll(POSSalesReplacement.class,
					heldByCashierQuery);
			POSPersister.deleteAllWithActionHistory(allHeldReplacements);

		}
	}

	public static void activeCustomer(IHasToolBar hasToolBar) {
		if (hasToolBar instanceof AbsPosSalesScreen) {
			// These focus and clear helpers act only on sales screens and run through runLater.
			// Clearing the customer needs no capability.
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					((AbsPosSalesScreen) hasToolBar).getCustomerCodeTextField().getCodeBox().requestFocus();
				}
			});
		}
	}

	public static void delCustomer(IHasToolBar hasToolBar) {
		if (hasToolBar instanceof AbsPosSalesScreen) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					((AbsPosSalesScreen) hasToolBar).getCustomerCodeTextField().getCodeBox().clear();
					((AbsPosSalesScreen) hasToolBar).getCustomerCodeTextField().getNameBox().clear();
				}
			});
		}
	}

	public static void addNewCustomer(IHasToolBar hasToolBar) {
		if (hasToolBar instanceof AbsPosSalesScreen) {
			((AbsPosSalesScreen) hasToolBar).getAddCustomerBtn().fire();
		}
	}

	public static void activeSalesMan(IHasToolBar hasToolBar) {
		if (hasToolBar instanceof AbsPosSalesScreen) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					((AbsPosSalesScreen) hasToolBar).getSalesManCodeTextField().getCodeBox().requestFocus();
				}
			});
		}
	}

	public static void delSalesMan(IHasToolBar hasToolBar) {
		if (hasToolBar instanceof AbsPosSalesScreen) {
			// Unlike clearing the customer, clearing the sales man needs CanEditSalesMan; without
			// it nothing is cleared.
			if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanEditSalesMan).isFailed())
				return;
			Platform.runLater(() -> {
				AbsPosSalesScreen<?> salesScreen = (AbsPosSalesScreen<?>) hasToolBar;
				salesScreen.getSalesManCodeTextField().getCodeBox().clear();
				salesScreen.getSalesManCodeTextField().getNameBox().clear();
			});
		}
	}

	public static POSNotificationsTask getNotificationsTask() {
		return notificationsTask;
	}

	public static void setNotificationsTask(POSNotificationsTask notificationsTask) {
		PosScene.notificationsTask = notificationsTask;
	}

	/**
	 * Needs CanShowDataTransferErrors. Opens a table of data-transfer errors with clear,
	 * reset-failures and copy-all buttons, plus a record count.
	 */
	public static void showErrorsDialog(IHasToolBar screen) {
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanShowDataTransferErrors).isFailed())
			return;
		NamaDialog<ButtonType> errorsDialog = new NamaDialog<ButtonType>("Errors Statistics");
		errors = new NamaTableView<POSError>();
		errors.setPrefWidth(screen.fetchStage().getWidth() / 1.5);
		errors.setPrefHeight(screen.fetchStage().getHeight() / 2.0);
		// observableArrayList builds a new list from transferErrors, so clearing the table's items
		// leaves the source list untouched. The clear button therefore also replaces
		// transferErrors with a new empty list.
		errors.setItems(FXCollections.observableArrayList(POSDataWriterUtil.transferErrors));
		TableColumn<POSError, Integer> lineNumCol = new POSTableColumn<>("#");
		// The row number is derived from the item's position. For example, the third error in the
		// list shows 3.
		lineNumCol.setCellValueFactory(param -> new NamaObservable<>(errors.getItems()
				.indexOf(param.getValue()) + 1));
		lineNumCol.setPrefWidth(30);

		TableColumn<POSError, String> entityTypeCol = new POSTableColumn<>("entityType");
		entityTypeCol.setCellValueFactory(new PropertyValueFactory<>("entityType"));
		// The five data columns share the width left after the 30 px number column. For example, a
		// 1200 px stage gives an 800 px table and (800 - 30) / 5 = 154 px per column.
		double width = errors.getPrefWidth() - lineNumCol.getPrefWidth();
		double colWidth = width / 5;
		entityTypeCol.setPrefWidth(colWidth);

		TableColumn<POSError, String> codeCol = new POSTableColumn<>("code");

		codeCol.setCellValueFactory(new PropertyValueFactory<>("code"));
		codeCol.setPrefWidth(colWidth);

		TableColumn<POSError, String> failureCol = new POSTableColumn<>("failure");

		failureCol.setCellValueFactory(new PropertyValueFactory<>("failure"));
		failureCol.setPrefWidth(colWidth);

		TableColumn<POSError, String> timeCol = new POSTableColumn<>("onTime");

		timeCol.setCellValueFactory(new PropertyValueFactory<>("onTime"));
		timeCol.setPrefWidth(colWidth);

		TableColumn<POSError, String> logCol = new POSTableColumn<>("log");

		logCol.setCellValueFactory(new PropertyValueFactory<>("log"));
		logCol.setPrefWidth(colWidth);

		errors.getColumns().addAll(lineNumCol, entityTypeCol, codeCol, failureCol, timeCol, logCol);
		// Multiple-cell selection applies to the entity type, code, failure and log columns only.
		TableUtils.applyMultipleCellSelection(errors, entityTypeCol, codeCol, failureCol, logCol);
		errors.setEditable(false);
		NamaVBox namaVBox = new NamaVBox();
		// Binds a copy menu to the table, and installCopyPasteHandler below adds keyboard copy
		// support.
		new PosCopyMenu(errors).bind();
		namaVBox.getChildren().addAll(errors);
		namaVBox.setSpacing(5);

		NamaHBox btns = new NamaHBox();
		btns.setSpacing(2);

		NamaButton clearBtn = new NamaButton();
		clearBtn.setSVGIcon("delete.svg");
		clearBtn.setTooltip(new POSTooltip("clear"));

		NamaButton resetFailures = new NamaButton();
		resetFailures.setSVGIcon("reset.svg");
		resetFailures.setTooltip(new POSTooltip("resetFailures"));
		resetFailures.setOnAction(e -> POSRegistery.resetFailureTimesAction());

		NamaButton copyAllCells = new NamaButton();
		copyAllCells.setSVGIcon("copy.svg");
		copyAllCells.setTooltip(new POSTooltip("copyAllCells"));
		copyAllCells.setOnMouseClicked(e -> TableUtils.copyAllCellsToClipboard(errors));

		NamaLabel countLabel = new NamaLabel();
		countLabel.setAlignment(Pos.BASELINE_CENTER);
		btns.getChildren().addAll(clearBtn, resetFailures, copyAllCells, countLabel);

		namaVBox.getChildren().addAll(btns);

		clearBtn.setOnAction(e -> {
			errors.getItems().clear();
			POSDataWriterUtil.transferErrors = new ArrayList<>();
		});
		errorsDialog.content(namaVBox);
		errorsDialog.initStyle(StageStyle.UNIFIED);
		// The count is computed once when the dialog opens and is not updated after Clear.
		countLabel.setText(POSDataWriterUtil.transferErrors.size() + " " + POSResourcesUtil.id("records"));
		// Scrolls to the last error; with no errors the index passed is -1.
		errors.scrollTo(POSDataWriterUtil.transferErrors.size() - 1);
		TableUtils.installCopyPasteHandler(errors);
		errorsDialog.showAndWait();
	}

	public static void transferAllCreditNotes() {
		// Each call sends at most 250 unsent credit notes through the main register, so a larger
		// backlog needs repeated calls.
		List<POSCreditNote> notes = (List<POSCreditNote>) POSPersister.selectTop(POSCreditNote.class, " where sent = false", 250);
		POSDataWriterUtil.writePOSCreditNote(POSResourcesUtil.fetchMainRegister(), notes);
	}

	public TrayIcon getTrayIcon() {
		return trayIcon;
	}

	public void setTrayIcon(TrayIcon trayIcon) {
		this.trayIcon = trayIcon;
	}

	/**
	 * Each of these three checks makes a checkConnected call to the web service.
	 */
	public static boolean connectionIsUp() {
		return !connectionIsDown();
	}

	public static boolean connectionIsDown() {
		return noConnection();
	}

	public static boolean noConnection() {
		// Any exception from the call is logged and taken to mean there is no connection, so
		// connectionIsDown returns true.
		try {
			POSWSClient.instance.checkConnected(new ServiceRequest());
		} catch (Exception exception) {
			POSLogger.error(exception);
			return true;
		}
		return false;
	}
}

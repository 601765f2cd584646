/*
 * Lets a caller drive the running POS from another thread, either with a named action verb or with
 * a synthetic key event built from a shortcut name or a raw key code. navigate matches the request
 * against the verbs in a fixed order; anything unmatched goes to buildEvent and is fired at the
 * primary scene root. Almost all work is queued on the FX thread with Platform.runLater while the
 * caller blocks up to ten seconds on a CompletableFuture, and the outcome becomes a NavResult;
 * closeDialog calls its helper on the caller's thread, and captureSwing waits on the Swing event
 * thread instead. The UI verbs search the topmost dialog or the primary stage, flattened
 * depth-first, so the indices printed by listNodes match those used by clickAt, typeAt, selectRow,
 * editCell and selectCombo. Calling navigate on the FX thread would hold that thread for the whole
 * wait, so the queued work could not run before the timeout.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSMenuButton;
import com.alrito.pos.application.POSPreLoader;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSlideMenu;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.application.PosScreenCacheUtil;
import com.alrito.pos.application.PosShortcutsUtil;
import com.alrito.pos.application.priceChecker.POSPriceChecker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Drives the POS by firing keyboard events at the primary scene and by performing UI actions
 * (clicks, typing, menu and dialog handling) on the FX thread. The set of supported key shortcuts
 * is built from the PosShortcutsUtil constants.
 */
public class POSDocNavigationUtil {


	/**
	 * Input to navigate. A non-empty shortcut always takes precedence; code with the ctrl, alt and
	 * shift flags is read only when shortcut is empty.
	 */
	public static class NavRequest {
		public String shortcut;
		public String code;
		public boolean ctrl;
		public boolean alt;
		public boolean shift;
	}

	/**
	 * Outcome of one navigate call. ok is set only on success, and screen then holds the action's
	 * return text, the window title or a file path. error holds the failure text, and
	 * validShortcuts is filled only when a shortcut name is unknown.
	 */
	public static class NavResult {
		public boolean ok;
		public String screen;
		public String error;
		public List<String> validShortcuts;
	}

	/** Registry of shortcut names → KeyCombination, built from live PosShortcutsUtil constants. */
	private static Map<String, KeyCombination> shortcutMap() {
		// A fresh map is built on every call, and its insertion order becomes the order of the
		// names listed in validShortcuts.
		Map<String, KeyCombination> map = new LinkedHashMap<>();
		map.put("newSales", PosShortcutsUtil.newSalesShortcut);
		map.put("search", PosShortcutsUtil.showSearchTable);
		map.put("pay", PosShortcutsUtil.payDialogShortcuts);
		map.put("shift", PosShortcutsUtil.shiftScreen);
		map.put("inventory", PosShortcutsUtil.inventoryScreen);
		map.put("openInvoice", PosShortcutsUtil.openInvoice);
		map.put("return", PosShortcutsUtil.returnShortcut);
		map.put("hold", PosShortcutsUtil.holdInvoiceShortcuts);
		map.put("showHeld", PosShortcutsUtil.showHeldInvoices);
		map.put("discount", PosShortcutsUtil.discountShortcut);
		map.put("help", PosShortcutsUtil.help);
		map.put("priceInquiry", PosShortcutsUtil.priceInquiry);
		// closeDialog is not a key combination; navigate() handles it directly.
		return map;
	}

	/** In-shell burger-menu controls that are NOT PosShortcutsUtil key combinations. */
	private static final Set<String> MENU_ACTIONS =
			new LinkedHashSet<>(Arrays.asList("closeMenu", "openMenu", "toggleMenu"));

	/**
	 * Checks run top to bottom and the first match wins, so prefix tests catch any name that
	 * starts with them; for example "selectLine7x" still goes to selectLine. A shortcut that
	 * matches no verb falls through to buildEvent, which looks it up in shortcutMap.
	 */
	public static NavResult navigate(NavRequest req) {
		// With an empty shortcut every verb is skipped, and buildEvent falls back on the raw key
		// code.
		if (ObjectChecker.isNotEmptyOrNull(req.shortcut)) {
			// closeDialog is an action, not a synthetic key, so it is checked before the key shortcuts.
			if (ObjectChecker.areEqual(req.shortcut, "closeDialog")) {
				return closeDialog();
			}
			// selectLine / selectLine:N is an action name (not a key), so it is routed here.
			if (req.shortcut.startsWith("selectLine")) {
				return selectLine(req.shortcut);
			}
			// Only the text after the prefix is passed on; for example "applyTheme:dark" passes
			// "dark".
			if (req.shortcut.startsWith("applyTheme:")) {
				return applyTheme(req.shortcut.substring("applyTheme:".length()));
			}
			if (MENU_ACTIONS.contains(req.shortcut)) {
				return runMenuAction(req.shortcut);
			}
			// The part after "fire:" must be the exact name of a POSProcedures constant.
			if (req.shortcut.startsWith("fire:")) {
				return fireProcedure(req.shortcut.substring("fire:".length()));
			}
			// Expects "login:apiKey:password"; the split is done in login.
			if (req.shortcut.startsWith("login:")) {
				return login(req.shortcut.substring("login:".length()));
			}
			if (req.shortcut.startsWith("preloader:")) {
				// Any suffix ending in "show" passes true and every other suffix passes false; the
				// reply is "preloader" or "no preloader" according to the boolean returned.
				return runOnFx("Preloader", () -> POSPreLoader.showAgainForDoc(req.shortcut.endsWith("show")) ? "preloader" : "no preloader");
			}
			if (req.shortcut.startsWith("clickText:")) {
				return runOnFx("Click", () -> clickByText(req.shortcut.substring("clickText:".length())));
			}
			if (req.shortcut.startsWith("clickId:")) {
				return runOnFx("Click", () -> clickById(req.shortcut.substring("clickId:".length())));
			}
			if (req.shortcut.startsWith("type:")) {
				return runOnFx("Type", () -> typeText(req.shortcut.substring("type:".length())));
			}
			if (req.shortcut.startsWith("editCell:")) {
				return runOnFx("Edit cell", () -> editCell(req.shortcut.substring("editCell:".length())));
			}
			if (req.shortcut.startsWith("selectRow:")) {
				return runOnFx("Select row", () -> selectRow(req.shortcut.substring("selectRow:".length()), false));
			}
			if (req.shortcut.startsWith("openRow:")) {
				return runOnFx("Open row", () -> selectRow(req.shortcut.substring("openRow:".length()), true));
			}
			// The index is parsed inside the lambda, so a non-numeric index is reported as "Click
			// failed: ..." instead of being thrown from navigate.
			if (req.shortcut.startsWith("clickAt:")) {
				return runOnFx("Click", () -> clickAt(Integer.parseInt(req.shortcut.substring("clickAt:".length()))));
			}
			if (req.shortcut.startsWith("typeAt:")) {
				return runOnFx("Type", () -> typeAt(req.shortcut.substring("typeAt:".length())));
			}
			if (req.shortcut.startsWith("clickTooltip:")) {
				return runOnFx("Click", () -> clickByTooltip(req.shortcut.substring("clickTooltip:".length())));
			}
			if (req.shortcut.startsWith("selectCombo:")) {
				return runOnFx("Select combo", () -> selectCombo(req.shortcut.substring("selectCombo:".length())));
			}
			if (ObjectChecker.areEqual(req.shortcut, "expandAll")) {
				return runOnFx("Expand", POSDocNavigationUtil::expandAllTitledPanes);
			}
			// This verb does not use runOnFx because it waits on the Swing event thread.
			if (ObjectChecker.areEqual(req.shortcut, "captureSwing")) {
				return captureSwingWindow();
			}
			if (req.shortcut.startsWith("posConfig:")) {
				return runOnFx("POS config", () -> overridePOSConfig(req.shortcut.substring("posConfig:".length())));
			}
			if (ObjectChecker.areEqual(req.shortcut, "priceChecker")) {
				return runOnFx("Price checker", () -> {
					// Draws the price checker on the primary stage with a new BorderPaneCreator.
					POSPriceChecker.draw(POSDocCaptureUtil.fetchPrimaryStage(), new com.alrito.pos.application.BorderPaneCreator<>());
					return "price checker";
				});
			}
			if (ObjectChecker.areEqual(req.shortcut, "listNodes")) {
				return runOnFx("List nodes", POSDocNavigationUtil::listNodes);
			}
			if (req.shortcut.startsWith("dialogKey:")) {
				// Takes a KeyCode name such as "escape"; pressKeyOnTopWindow uppercases it.
				return runOnFx("Dialog key", () -> pressKeyOnTopWindow(req.shortcut.substring("dialogKey:".length())));
			}
		}
		// buildEvent writes its own error into result and returns null, so this result goes back
		// with ok still false.
		NavResult result = new NavResult();
		KeyEvent event = buildEvent(req, result);
		if (event == null) {
			return result;
		}

		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// Both the stage and its scene may be missing, for example before the POS window
				// is shown; that case fails the future with "No active POS scene".
				Stage stage = POSDocCaptureUtil.fetchPrimaryStage();
				Scene scene = ObjectChecker.isEmptyOrNull(stage) ? null : stage.getScene();
				if (ObjectChecker.isEmptyOrNull(scene)) {
					done.completeExceptionally(new IllegalStateException("No active POS scene"));
					return;
				}
				// The event is fired at the root, so its dispatch chain covers only the window,
				// the scene and the root; handlers on nested nodes do not see it.
				scene.getRoot().fireEvent(event);
				Window w = scene.getWindow();
				// The window title is reported as the screen name, and an empty string is used
				// when the window is not a Stage.
				String title = w instanceof Stage s ? s.getTitle() : "";
				done.complete(title);
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});

		try {
			// get wraps a failure in ExecutionException, whose message is the cause's toString, so
			// the error reads like "Navigation failed: java.lang.IllegalStateException: No active
			// POS scene".
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (TimeoutException e) {
			result.error = "Navigation timed out";
		} catch (Exception e) {
			result.error = "Navigation failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
		return result;
	}

	/** Drives LoginScreen login through POSResourcesUtil.currentScreen (same path a user hits). */
	private static NavResult login(String apiKeyAndPassword) {
		// The text splits at the first colon: "abc:p:q" gives key "abc" and password "p:q". With
		// no colon, "abc" is used as both key and password.
		int i = apiKeyAndPassword.indexOf(':');
		String apiKey = i < 0 ? apiKeyAndPassword : apiKeyAndPassword.substring(0, i);
		String password = i < 0 ? apiKey : apiKeyAndPassword.substring(i + 1);
		return runOnFx("Login", () -> {
			// A login screen is found only when the current screen is a PosEntryPoint; any other
			// screen ends in the "not available" error.
			com.alrito.pos.application.LoginScreen loginScreen =
					POSResourcesUtil.currentScreen instanceof com.alrito.pos.application.PosEntryPoint ep
							? ep.getLoginScreen() : null;
			if (ObjectChecker.isEmptyOrNull(loginScreen)) {
				throw new IllegalStateException("The login screen is not available");
			}
			loginScreen.loginWith(apiKey, password);
			return "login requested";
		});
	}

	/** Topmost open dialog if any, else the POS stage. */
	private static javafx.stage.Window topWindow() {
		// A null from findTopDialog means no dialog is open, and the primary stage is used
		// instead.
		javafx.stage.Window dlg = POSDocCaptureUtil.findTopDialog();
		return dlg != null ? dlg : POSDocCaptureUtil.fetchPrimaryStage();
	}

	/**
	 * Collects every node reachable from a parent, descending into children AND the content of
	 * ScrollPane / TitledPane (which expose their content only through getContent()).
	 */
	private static List<javafx.scene.Node> allNodes(javafx.scene.Parent root, List<javafx.scene.Node> acc) {
		// Nodes are tracked by identity, not equals, and the set is seeded with acc, so the root
		// that topWindowNodes already added is never collected a second time.
		java.util.Set<javafx.scene.Node> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		seen.addAll(acc);
		collectNodes(root, acc, seen);
		return acc;
	}

	private static void collectNodes(javafx.scene.Parent parent, List<javafx.scene.Node> acc,
	                                 java.util.Set<javafx.scene.Node> seen) {
		// The children are copied because the pane content is appended to the list and the live
		// child list cannot be changed.
		List<javafx.scene.Node> kids = new ArrayList<>(parent.getChildrenUnmodifiable());
		// If the content is also reachable as an ordinary child, the seen set keeps it from being
		// listed twice.
		if (parent instanceof javafx.scene.control.ScrollPane sp && sp.getContent() != null) {
			kids.add(sp.getContent());
		}
		if (parent instanceof javafx.scene.control.TitledPane tp && tp.getContent() != null) {
			kids.add(tp.getContent());
		}
		// Depth-first pre-order: each node comes before its descendants. This order fixes the
		// indices used by every index-based verb.
		for (javafx.scene.Node child : kids) {
			if (!seen.add(child)) {
				continue;
			}
			acc.add(child);
			if (child instanceof javafx.scene.Parent p) {
				collectNodes(p, acc, seen);
			}
		}
	}

	/**
	 * Throws when no window exists, which runOnFx reports as an ordinary failure. The root is
	 * always the first entry.
	 */
	private static List<javafx.scene.Node> topWindowNodes() {
		javafx.stage.Window w = topWindow();
		if (w == null) {
			throw new IllegalStateException("No window");
		}
		// Assumes the chosen window already has a scene.
		javafx.scene.Parent root = w.getScene().getRoot();
		List<javafx.scene.Node> all = new ArrayList<>();
		all.add(root);
		return allNodes(root, all);
	}

	private static String clickByText(String text) {
		for (javafx.scene.Node n : topWindowNodes()) {
			// Only the button's own visible flag is checked, not its ancestors as in
			// visibleButtons, and the first match in scene order is fired.
			if (n instanceof javafx.scene.control.ButtonBase b
					&& n.isVisible() && ObjectChecker.areEqual(text, b.getText())) {
				b.fire();
				return "clicked " + text;
			}
		}
		throw new IllegalStateException("No button with text " + text);
	}

	private static String clickById(String id) {
		for (javafx.scene.Node n : topWindowNodes()) {
			// The first node in scene order with that id is used; later nodes with the same id are
			// ignored.
			if (ObjectChecker.areEqual(id, n.getId())) {
				// Buttons are fired directly; any other node receives a synthetic primary MOUSE_CLICKED.
				if (n instanceof javafx.scene.control.ButtonBase b) {
					b.fire();
				} else {
					// A single primary click at (0,0) with primaryButtonDown and synthesized set,
					// and no pick result.
					javafx.scene.input.MouseEvent click = new javafx.scene.input.MouseEvent(
							javafx.scene.input.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
							javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false,
							true, false, false, true, false, false, null);
					n.fireEvent(click);
				}
				return "clicked #" + id;
			}
		}
		throw new IllegalStateException("No node with id " + id);
	}

	private static String typeText(String arg) {
		// arg format: "id:text" or "focused:text"
		int colon = arg.indexOf(':');
		// Split at the first colon so the text may hold colons: "qty:5:x" targets id "qty" with
		// the text "5:x". The id "focused" instead means the input that owns focus.
		String id = arg.substring(0, colon);
		String text = arg.substring(colon + 1);
		for (javafx.scene.Node n : topWindowNodes()) {
			if (n instanceof javafx.scene.control.TextInputControl t
					&& (ObjectChecker.areEqual(id, n.getId()) || (ObjectChecker.areEqual(id, "focused") && n.isFocused()))) {
				t.requestFocus();
				// setText replaces the whole content and fires no key events, so only listeners on
				// the text property react.
				t.setText(text);
				return "typed into " + id;
			}
		}
		throw new IllegalStateException("No text input " + id);
	}

	private static String pressKeyOnTopWindow(String code) {
		javafx.stage.Window w = topWindow();
		// Falls back on the scene root when nothing in the top window holds focus.
		javafx.scene.Node focus = w.getScene().getFocusOwner();
		if (focus == null) {
			focus = w.getScene().getRoot();
		}
		// An unknown key name makes valueOf throw IllegalArgumentException, which runOnFx reports.
		javafx.scene.input.KeyCode kc = javafx.scene.input.KeyCode.valueOf(code.toUpperCase());
		// A pressed event followed by a released event, with no modifiers and empty text.
		focus.fireEvent(new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "", kc, false, false, false, false));
		focus.fireEvent(new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_RELEASED, "", "", kc, false, false, false, false));
		return "pressed " + code;
	}

	/** Visible tables (TableView/ListView) in the top window, in scene order. */
	private static List<javafx.scene.control.Control> topWindowTables() {
		// Unlike the button checks, isShowing tests every ancestor, so a table inside a hidden tab
		// is skipped.
		List<javafx.scene.control.Control> tables = new ArrayList<>();
		for (javafx.scene.Node n : topWindowNodes()) {
			if ((n instanceof javafx.scene.control.TableView || n instanceof javafx.scene.control.ListView)
					&& isShowing(n)) {
				tables.add((javafx.scene.control.Control) n);
			}
		}
		return tables;
	}

	/** editCell:tableIdx:row:columnIdx:value  (value "n=<number>" → BigDecimal, else String) */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String editCell(String arg) {
		// The limit of 4 keeps any colons in the value. For example "0:2:3:n=4.5" means table 0,
		// row 2, the fourth visible leaf column and BigDecimal 4.5. The table index must point at
		// a TableView and not a ListView, because of the cast.
		String[] parts = arg.split(":", 4);
		javafx.scene.control.TableView table = (javafx.scene.control.TableView) topWindowTables().get(Integer.parseInt(parts[0]));
		int row = Integer.parseInt(parts[1]);
		javafx.scene.control.TableColumn col = (javafx.scene.control.TableColumn) table.getVisibleLeafColumns().get(Integer.parseInt(parts[2]));
		Object value = parts[3].startsWith("n=") ? new java.math.BigDecimal(parts[3].substring(2)) : parts[3];
		javafx.scene.control.TablePosition tp = new javafx.scene.control.TablePosition(table, row, col);
		// Firing the commit event at the column runs the column's onEditCommit handler directly,
		// without putting any cell into edit mode.
		Event.fireEvent(col, new javafx.scene.control.TableColumn.CellEditEvent(table, tp,
				javafx.scene.control.TableColumn.editCommitEvent(), value));
		// Redraws the rows so the committed value shows even when the item exposes no observable
		// property.
		table.refresh();
		return "edited";
	}

	/** selectRow:tableIdx:rowIdx  |  openRow:tableIdx:rowIdx (also fires double-click → opens detail) */
	private static String selectRow(String arg, boolean open) {
		// For example "1:4" means the second visible table and its fifth row.
		String[] parts = arg.split(":");
		javafx.scene.control.Control table = topWindowTables().get(Integer.parseInt(parts[0]));
		int row = Integer.parseInt(parts[1]);
		table.requestFocus();
		if (table instanceof javafx.scene.control.TableView<?> tv) {
			tv.getSelectionModel().clearAndSelect(row);
			tv.getFocusModel().focus(row);
			tv.scrollTo(row);
		} else if (table instanceof javafx.scene.control.ListView<?> lv) {
			lv.getSelectionModel().clearAndSelect(row);
			lv.getFocusModel().focus(row);
			lv.scrollTo(row);
		}
		if (open) {
			// Layout runs first so the row scrolled to above has built its cells before they are
			// looked up.
			table.layout();
			// TableCells are excluded so the double-click reaches the TableRow or ListCell for
			// that index. If no such cell exists, ENTER is sent to the control instead.
			for (javafx.scene.Node cell : table.lookupAll(".indexed-cell")) {
				if (cell instanceof javafx.scene.control.IndexedCell<?> ic
						&& ic.getIndex() == row && !(cell instanceof javafx.scene.control.TableCell)) {
					ic.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED,
							0, 0, 0, 0, javafx.scene.input.MouseButton.PRIMARY, 2, false, false, false,
							false, true, false, false, true, false, false, null));
					return "double-clicked row " + row;
				}
			}
			table.fireEvent(new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED,
					"", "", javafx.scene.input.KeyCode.ENTER, false, false, false, false));
			return "pressed enter on row " + row;
		}
		return "selected";
	}

	/**
	 * Walks up the parents and checks the visible flag at each level. It does not check whether
	 * the window itself is showing.
	 */
	private static boolean isShowing(javafx.scene.Node n) {
		for (javafx.scene.Node c = n; c != null; c = c.getParent()) {
			if (!c.isVisible()) {
				return false;
			}
		}
		return true;
	}

	private static List<javafx.scene.control.ButtonBase> visibleButtons() {
		List<javafx.scene.control.ButtonBase> out = new ArrayList<>();
		for (javafx.scene.Node n : topWindowNodes()) {
			if (n instanceof javafx.scene.control.ButtonBase b && isShowing(n)) {
				out.add(b);
			}
		}
		return out;
	}

	private static List<javafx.scene.control.TextInputControl> visibleInputs() {
		List<javafx.scene.control.TextInputControl> out = new ArrayList<>();
		for (javafx.scene.Node n : topWindowNodes()) {
			if (n instanceof javafx.scene.control.TextInputControl t && isShowing(n)) {
				out.add(t);
			}
		}
		return out;
	}

	/**
	 * The index counts showing buttons in scene order, as numbered btn# by listNodes; an index out
	 * of range throws and is reported.
	 */
	private static String clickAt(int index) {
		javafx.scene.control.ButtonBase b = visibleButtons().get(index);
		b.fire();
		return "clicked button " + index;
	}

	private static String typeAt(String arg) {
		int colon = arg.indexOf(':');
		// "2:hello" sets the third showing input to "hello". The text is split at the first colon,
		// and the caret is then moved to the end.
		int index = Integer.parseInt(arg.substring(0, colon));
		javafx.scene.control.TextInputControl t = visibleInputs().get(index);
		t.requestFocus();
		t.setText(arg.substring(colon + 1));
		t.positionCaret(t.getText().length());
		return "typed";
	}

	private static String clickByTooltip(String text) {
		for (javafx.scene.control.ButtonBase b : visibleButtons()) {
			// A substring match on the tooltip text; the first showing button in scene order whose
			// tooltip contains it is fired.
			if (b.getTooltip() != null && ObjectChecker.toStringOrEmpty(b.getTooltip().getText()).contains(text)) {
				b.fire();
				return "clicked " + b.getTooltip().getText();
			}
		}
		throw new IllegalStateException("No button with tooltip " + text);
	}

	/** Dump visible interactive controls so commands can be built from observed indices. */
	private static String listNodes() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (javafx.scene.control.ButtonBase b : visibleButtons()) {
			sb.append("[btn#").append(i++).append(" id=").append(b.getId())
					.append(" text=").append(b.getText())
					.append(b.getTooltip() == null ? "" : " tip=" + b.getTooltip().getText())
					.append("] ");
		}
		i = 0;
		for (javafx.scene.control.TextInputControl t : visibleInputs()) {
			sb.append("[input#").append(i++).append(" id=").append(t.getId())
					.append(" value=").append(t.getText())
					.append(t.getPromptText() == null ? "" : " prompt=" + t.getPromptText()).append("] ");
		}
		i = 0;
		for (javafx.scene.control.Control c : topWindowTables()) {
			sb.append("[table#").append(i++).append(" id=").append(c.getId())
					.append(" rows=").append(c instanceof javafx.scene.control.TableView<?> tv ? tv.getItems().size()
					: ((javafx.scene.control.ListView<?>) c).getItems().size()).append("] ");
		}
		for (javafx.scene.Node n : topWindowNodes()) {
			if (n instanceof javafx.scene.control.ComboBoxBase<?> cb && isShowing(n)) {
				sb.append("[combo id=").append(n.getId()).append(" value=").append(cb.getValue()).append("] ");
			}
		}
		return sb.toString();
	}

	private static String selectCombo(String arg) {
		// "1:3" selects item 3 of the second showing ComboBox. The reply reports the value after
		// selection, which is null if the item index is out of range.
		String[] parts = arg.split(":");
		int comboIndex = Integer.parseInt(parts[0]);
		int itemIndex = Integer.parseInt(parts[1]);
		int i = 0;
		for (javafx.scene.Node n : topWindowNodes()) {
			if (n instanceof javafx.scene.control.ComboBox<?> cb && isShowing(n)) {
				if (i++ == comboIndex) {
					cb.getSelectionModel().select(itemIndex);
					return "selected " + cb.getValue();
				}
			}
		}
		throw new IllegalStateException("No combo " + comboIndex);
	}

	/**
	 * Returns the number of showing TitledPanes it expanded; panes that were already open are
	 * counted too.
	 */
	private static String expandAllTitledPanes() {
		int n = 0;
		for (javafx.scene.Node node : topWindowNodes()) {
			if (node instanceof javafx.scene.control.TitledPane tp && isShowing(node)) {
				tp.setExpanded(true);
				n++;
			}
		}
		return "expanded " + n;
	}

	/** Renders each showing Swing window to a PNG file and reports the path of the last one written. */
	private static NavResult captureSwingWindow() {
		// invokeAndWait blocks the caller until every showing window with a positive width has
		// been painted into an RGB image and written as a PNG. Each file is named from the current
		// time in milliseconds, in a directory read from the "pos-doc-screenshots-dir" setting
		// with "doc-screenshots" as its default. path keeps only the last file written.
		NavResult result = new NavResult();
		try {
			java.util.concurrent.atomic.AtomicReference<String> path = new java.util.concurrent.atomic.AtomicReference<>();
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w.isShowing() && w.getWidth() > 0) {
						java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(
								w.getWidth(), w.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
						java.awt.Graphics2D g = img.createGraphics();
						w.printAll(g);
						g.dispose();
						java.io.File dir = new java.io.File(POSGeneralSettings.getProperty("pos-doc-screenshots-dir", "doc-screenshots"));
						dir.mkdirs();
						java.io.File f = new java.io.File(dir, "swing-" + System.currentTimeMillis() + ".png");
						try {
							javax.imageio.ImageIO.write(img, "png", f);
						} catch (java.io.IOException e) {
							throw new IllegalStateException(e);
						}
						path.set(f.getAbsolutePath());
					}
				}
			});
			// A null path means no window qualified, which is reported as an error and not as
			// success.
			if (path.get() == null) {
				result.error = "No Swing window showing";
			} else {
				result.ok = true;
				result.screen = path.get();
			}
		} catch (Exception e) {
			result.error = "Swing capture failed: " + e.getMessage();
		}
		return result;
	}

	/**
	 * Sets one POS configuration value in memory through its setter and invalidates the cached
	 * screens, so the next capture renders that configuration.
	 */
	private static String overridePOSConfig(String arg) {
		// "fooBar=12" calls setFooBar. Boolean, Integer and BigDecimal parameters are converted
		// and every other type gets the raw String. The text splits at the first '=', so the value
		// may hold more '=' signs.
		int eq = arg.indexOf('=');
		String field = arg.substring(0, eq);
		String value = arg.substring(eq + 1);
		Object config = POSResourcesUtil.fetchPOSConfig();
		String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		for (java.lang.reflect.Method m : config.getClass().getMethods()) {
			// The first public one-argument method with that name is used; the reflection order is
			// unspecified when the setter is overloaded.
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				Class<?> type = m.getParameterTypes()[0];
				Object converted = value;
				if (type == Boolean.class || type == boolean.class) {
					converted = Boolean.valueOf(value);
				} else if (type == Integer.class || type == int.class) {
					converted = Integer.valueOf(value);
				} else if (type == BigDecimal.class) {
					converted = new BigDecimal(value);
				}
				try {
					m.invoke(config, converted);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				// Cached screens are cleared only after the setter succeeds, so they are rebuilt
				// with the new value.
				PosScreenCacheUtil.clear();
				return field + " overridden in memory";
			}
		}
		throw new IllegalStateException("No POS config setter " + setter);
	}

	/**
	 * Runs an action on the FX thread and reports the string it returns. Used for verbs that act
	 * directly on the FX application rather than dispatching a key event to the scene.
	 */
	private static NavResult runOnFx(String label, Supplier<String> action) {
		NavResult result = new NavResult();
		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				done.complete(action.get());
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});
		try {
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (Exception e) {
			// The cause is unwrapped, so IllegalStateException("No button with text Pay") becomes
			// "Click failed: No button with text Pay". A timeout has no cause and is reported as
			// itself.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			result.error = label + " failed: " + (cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName());
		}
		return result;
	}

	/**
	 * Applies the interface theme: writes the darkMode setting through POSScreenSettings, saves it,
	 * then clears the cached screens.
	 */
	private static NavResult applyTheme(String theme) {
		NavResult result = new NavResult();
		// Any theme other than "dark", including an empty one, is applied as light.
		boolean dark = ObjectChecker.areEqual(theme, "dark");
		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// The setting is stored and saved before the cache is cleared, so rebuilt screens
				// read the new value.
				POSScreenSettings.getProperties().setProperty("darkMode", String.valueOf(dark));
				POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
				PosScreenCacheUtil.clear();
				done.complete("theme " + (dark ? "dark" : "light"));
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});
		try {
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (Exception e) {
			result.error = "Apply theme failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
		return result;
	}

	/**
	 * Focuses the sales table and selects one line. N is a 0-based row index; bare "selectLine"
	 * defaults to line 0.
	 */
	private static NavResult selectLine(String shortcut) {
		NavResult result = new NavResult();
		int index = 0;
		if (shortcut.contains(":")) {
			// "selectLine:3" gives row 3; a suffix that does not parse as an integer leaves the
			// default row 0.
			Integer parsed = ObjectChecker.tryParseInt(shortcut.substring(shortcut.indexOf(':') + 1));
			if (ObjectChecker.isNotEmptyOrNull(parsed)) {
				index = parsed;
			}
		}
		final int rowIndex = index;
		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				IHasToolBar screen = POSResourcesUtil.currentScreen;
				if (!(screen instanceof AbsPosSalesScreen)) {
					done.completeExceptionally(new IllegalStateException("Current screen is not a sales screen"));
					return;
				}
				TableView<?> table = ((AbsPosSalesScreen) screen).getSalesTable();
				// Only the upper bound is checked: on a table with 2 lines, index 2 fails with "No
				// line at index 2".
				if (ObjectChecker.isEmptyOrNull(table) || rowIndex >= table.getItems().size()) {
					done.completeExceptionally(new IllegalStateException("No line at index " + rowIndex));
					return;
				}
				table.requestFocus();
				// The selection is cleared first so only the requested line stays selected.
				table.getSelectionModel().clearSelection();
				table.getSelectionModel().select(rowIndex);
				table.getFocusModel().focus(rowIndex);
				table.scrollTo(rowIndex);
				done.complete("selected line " + rowIndex);
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});
		try {
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (Exception e) {
			result.error = "Select line failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
		return result;
	}

	/**
	 * Closes the topmost open dialog through POSDocCaptureUtil; an outcome starting with "error:"
	 * is reported as a failure.
	 */
	private static NavResult closeDialog() {
		NavResult result = new NavResult();
		// This runs on the caller's thread and is not queued with Platform.runLater here.
		String outcome = POSDocCaptureUtil.closeTopDialog();
		// A null outcome counts as success, with a null screen.
		if (outcome != null && outcome.startsWith("error:")) {
			result.error = outcome;
		} else {
			result.ok = true;
			result.screen = outcome;
		}
		return result;
	}

	/**
	 * Hide/show/toggle the current screen's burger slide menu, located via the screen's menuId().
	 */
	private static NavResult runMenuAction(String action) {
		NavResult result = new NavResult();
		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				IHasToolBar screen = POSResourcesUtil.currentScreen;
				if (ObjectChecker.isEmptyOrNull(screen)) {
					done.completeExceptionally(new IllegalStateException("No active POS screen"));
					return;
				}
				// The slide menu is found by the id the screen reports, and the match is cast to
				// POSSlideMenu.
				POSSlideMenu menu = (POSSlideMenu) screen.fetchPane().lookup("#" + screen.menuId());
				if (ObjectChecker.isEmptyOrNull(menu)) {
					done.completeExceptionally(new IllegalStateException("No slide menu on current screen"));
					return;
				}
				// Only names in MENU_ACTIONS reach this switch. Closing raises the screen's hide
				// event before hiding the menu; opening calls show only when the menu is not
				// already shown.
				switch (action) {
					case "closeMenu":
						PosScene.menuHideEvent(screen);
						menu.setVisible(false);
						break;
					case "openMenu":
						menu.setVisible(true);
						if (!menu.isShown()) {
							menu.show();
						}
						break;
					case "toggleMenu":
						if (menu.isShown()) {
							PosScene.menuHideEvent(screen);
							menu.setVisible(false);
						} else {
							menu.setVisible(true);
							menu.show();
						}
						break;
					default:
						break;
				}
				// Reports the screen's stage title, or an empty string when the screen has no
				// stage.
				done.complete(screen.fetchStage() != null ? screen.fetchStage().getTitle() : "");
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});
		try {
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (Exception e) {
			result.error = "Menu action failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
		return result;
	}

	/**
	 * Fires the POSMenuButton registered for the given procedure in the current screen's burger menu.
	 */
	private static NavResult fireProcedure(String procedureName) {
		NavResult result = new NavResult();
		CompletableFuture<String> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				IHasToolBar screen = POSResourcesUtil.currentScreen;
				if (ObjectChecker.isEmptyOrNull(screen)) {
					done.completeExceptionally(new IllegalStateException("No active POS screen"));
					return;
				}
				POSSlideMenu menu = (POSSlideMenu) screen.fetchPane().lookup("#" + screen.menuId());
				if (ObjectChecker.isEmptyOrNull(menu)) {
					done.completeExceptionally(new IllegalStateException("No slide menu on current screen"));
					return;
				}
				com.alrito.modules.namapos.enums.POSProcedures proc;
				try {
					// valueOf needs the exact, case-sensitive constant name.
					proc = com.alrito.modules.namapos.enums.POSProcedures.valueOf(procedureName);
				} catch (IllegalArgumentException ex) {
					done.completeExceptionally(new IllegalArgumentException("Unknown procedure: " + procedureName));
					return;
				}
				POSMenuButton button = menu.getActionsMap().get(proc);
				if (ObjectChecker.isEmptyOrNull(button)) {
					done.completeExceptionally(new IllegalStateException("No menu action mapped for procedure: " + procedureName));
					return;
				}
				// An open menu is hidden through the screen's hide event before the button fires.
				if (menu.isShown()) {
					PosScene.menuHideEvent(screen);
				}
				button.fire();
				done.complete(screen.fetchStage() != null ? screen.fetchStage().getTitle() : "");
			} catch (Exception ex) {
				POSLogger.error(ex);
				done.completeExceptionally(ex);
			}
		});
		try {
			result.screen = done.get(10, TimeUnit.SECONDS);
			result.ok = true;
		} catch (Exception e) {
			result.error = "Procedure action failed: " + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
		}
		return result;
	}

	/**
	 * Returns null and fills result.error on every failure path. For an unknown name,
	 * validShortcuts lists the map keys and then the menu actions, but not the prefix verbs.
	 */
	private static KeyEvent buildEvent(NavRequest req, NavResult result) {
		if (ObjectChecker.isNotEmptyOrNull(req.shortcut)) {
			Map<String, KeyCombination> map = shortcutMap();
			KeyCombination kc = map.get(req.shortcut);
			if (ObjectChecker.isEmptyOrNull(kc)) {
				result.error = "Unknown shortcut: " + req.shortcut;
				result.validShortcuts = new ArrayList<>(map.keySet());
				result.validShortcuts.addAll(MENU_ACTIONS);
				return null;
			}
			// A combination that is not a KeyCodeCombination is rejected, because no KeyCode can
			// be read from it.
			if (!(kc instanceof KeyCodeCombination k)) {
				result.error = "Shortcut '" + req.shortcut + "' is not a key-code combination";
				return null;
			}
			// Only a modifier marked DOWN is pressed; UP and ANY both count as released.
			return keyEvent(k.getCode(),
					k.getShift() == KeyCombination.ModifierValue.DOWN,
					k.getControl() == KeyCombination.ModifierValue.DOWN,
					k.getAlt() == KeyCombination.ModifierValue.DOWN,
					k.getMeta() == KeyCombination.ModifierValue.DOWN);
		}

		if (ObjectChecker.isNotEmptyOrNull(req.code)) {
			KeyCode code;
			try {
				// Uppercased so "f2" maps to KeyCode.F2; meta is never set on this path.
				code = KeyCode.valueOf(req.code.toUpperCase());
			} catch (IllegalArgumentException e) {
				result.error = "Invalid key code: " + req.code;
				return null;
			}
			return keyEvent(code, req.shift, req.ctrl, req.alt, false);
		}

		result.error = "Provide either 'shortcut' or 'code'";
		return null;
	}

	/**
	 * Builds only a KEY_RELEASED event with empty text and character, so handlers that listen only
	 * for KEY_PRESSED do not react to it.
	 */
	private static KeyEvent keyEvent(KeyCode code, boolean shift, boolean ctrl, boolean alt, boolean meta) {
		return new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, shift, ctrl, alt, meta);
	}
}

package com.alrito.pos.util;

import com.alrito.common.utilities.LoggingConfigurator;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.PosEntryPoint;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

/**
 * Captures the current live POS screen (the topmost open dialog, or the
 * main window) to a PNG file, on demand. Methods block briefly while waiting
 * for the capture to resolve on the FX application thread, and return result
 * POJOs.
 */
public class POSDocCaptureUtil {

	public static class CaptureResult {
		public String path;
		public String screen;
		public boolean dialog;
		public String error;
	}

	public static class StateResult {
		public String screen;
		public boolean dialogOpen;
	}

	/** POS is in debug mode OR {@code enable-doc-screenshot-api} is on. */
	public static boolean isApiEnabled() {
		if (LoggingConfigurator.isInDebugMode()) {
			return true;
		}
		// Outside debug mode the API is on only when the setting passes ObjectChecker.isTrue or
		// equals "1" after trimming. The default "false" keeps it off when the property is absent.
		return ObjectChecker.isTrue(POSGeneralSettings.getProperty("enable-doc-screenshot-api", "false"))
				|| ObjectChecker.areEqual("1", POSGeneralSettings.getProperty("enable-doc-screenshot-api", "false").trim());
	}

	/** primaryStage wins, else the stage of lastScreen. */
	static Stage fetchPrimaryStage() {
		if (ObjectChecker.isNotEmptyOrNull(PosEntryPoint.primaryStage)) {
			return PosEntryPoint.primaryStage;
		}
		// Returns null when neither a primary stage nor a last screen exists. Every caller checks
		// for this before using the stage.
		return ObjectChecker.isEmptyOrNull(PosEntryPoint.lastScreen) ? null : PosEntryPoint.lastScreen.fetchStage();
	}

	/** Capture the main window's current scene to a PNG. */
	public static CaptureResult captureWindow() {
		return captureOnFxThread(() -> {
			Stage stage = fetchPrimaryStage();
			if (ObjectChecker.isEmptyOrNull(stage) || ObjectChecker.isEmptyOrNull(stage.getScene())) {
				return errorResult("No active POS window/scene found");
			}
			return snapshotSceneNow(stage.getScene(), stage.getTitle(), false);
		});
	}

	/**
	 * If a dialog (a Stage/Dialog whose scene is showing above the main
	 * window) is open, capture that; otherwise fall back to capturing the main
	 * window.
	 */
	public static CaptureResult captureTopDialog() {
		return captureOnFxThread(() -> {
			Window dialog = findTopDialog();
			// A window without a scene is not treated as a dialog. In that case the main window is
			// captured instead.
			if (!ObjectChecker.isEmptyOrNull(dialog) && !ObjectChecker.isEmptyOrNull(dialog.getScene())) {
				String title = dialog instanceof Stage ? ((Stage) dialog).getTitle() : "dialog";
				return snapshotSceneNow(dialog.getScene(), title, true);
			}
			Stage stage = fetchPrimaryStage();
			if (ObjectChecker.isEmptyOrNull(stage) || ObjectChecker.isEmptyOrNull(stage.getScene())) {
				return errorResult("No active POS window/scene found");
			}
			return snapshotSceneNow(stage.getScene(), stage.getTitle(), false);
		});
	}

	/**
	 * Close the topmost open dialog via its cancel/close path (never a confirm
	 * button). Returns {@code "closed"}, {@code "hidden"} (fallback),
	 * {@code "no-dialog"}, or an {@code "error: ..."} message.
	 */
	public static String closeTopDialog() {
		CompletableFuture<String> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				Window dialog = findTopDialog();
				if (ObjectChecker.isEmptyOrNull(dialog) || ObjectChecker.isEmptyOrNull(dialog.getScene())) {
					future.complete("no-dialog");
					return;
				}
				// The cancel button is tried first, and Escape only when no cancel button was
				// fired. A fired button counts as "closed" without checking that the window
				// actually hid.
				if (closeViaCancelButton(dialog) || closeViaEscape(dialog)) {
					future.complete("closed");
					return;
				}
				// This is the last resort. It hides the window without firing any button, so it is
				// reported as "hidden" rather than "closed".
				dialog.hide();
				future.complete("hidden");
			} catch (Exception e) {
				POSLogger.error(e);
				future.completeExceptionally(e);
			}
		});
		try {
			// Waits at most 10 seconds. On timeout or an FX-thread exception the caller gets
			// "error: ..." but the queued task may still run later.
			return future.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			POSLogger.error(e);
			return "error: " + e.getMessage();
		}
	}

	/**
	 * Prefers firing a cancel/close-button of a {@link DialogPane}'s button
	 * bar (the safest, non-destructive "dismiss" affordance).
	 */
	private static boolean closeViaCancelButton(Window dialog) {
		Node root = dialog.getScene().getRoot();
		if (!(root instanceof DialogPane)) {
			return false;
		}
		DialogPane pane = (DialogPane) root;
		for (ButtonType type : pane.getButtonTypes()) {
			// Only CANCEL_CLOSE buttons are considered, so confirm-type buttons are never fired.
			// The first match in button-type order wins.
			if (type.getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE) {
				Button button = (Button) pane.lookupButton(type);
				// A type with no looked-up button is skipped and the scan continues.
				if (ObjectChecker.isNotEmptyOrNull(button)) {
					button.fire();
					return true;
				}
			}
		}
		return false;
	}

	/** Fallback: synthesize an Escape key press on the dialog's root node and verify it hid. */
	private static boolean closeViaEscape(Window dialog) {
		Node root = dialog.getScene().getRoot();
		// KEY_PRESSED with no modifiers. Dispatch is synchronous, so isShowing reflects any
		// handler that hid the dialog.
		KeyEvent escape = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false);
		root.fireEvent(escape);
		return !dialog.isShowing();
	}

	/** Resolve the screen title and whether a dialog is currently open. */
	public static StateResult currentState() {
		CompletableFuture<StateResult> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			StateResult state = new StateResult();
			Stage stage = fetchPrimaryStage();
			state.screen = ObjectChecker.isEmptyOrNull(stage) ? "" : stage.getTitle();
			state.dialogOpen = ObjectChecker.isNotEmptyOrNull(findTopDialog());
			future.complete(state);
		});
		try {
			// Waits 5 seconds. A timeout yields an empty title and dialogOpen false,
			// indistinguishable from a real "no dialog" state.
			return future.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			POSLogger.error(e);
			StateResult empty = new StateResult();
			empty.screen = "";
			empty.dialogOpen = false;
			return empty;
		}
	}

	/**
	 * A "dialog" is any currently-showing Stage window other than the main
	 * one; the last such window found is returned.
	 */
	static Window findTopDialog() {
		Stage primary = fetchPrimaryStage();
		Window candidate = null;
		// "Last" means last in Window.getWindows() iteration order. No focus or z-order is
		// consulted, and only showing Stages with a scene qualify.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w != primary && w instanceof Stage && !ObjectChecker.isEmptyOrNull(w.getScene())) {
				candidate = w;
			}
		}
		return candidate;
	}

	/** Runs {@code resolver} on the FX thread, then blocks (returning a CaptureResult) until it completes. */
	private static CaptureResult captureOnFxThread(Supplier<CaptureResult> resolver) {
		CompletableFuture<CaptureResult> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// Exceptions are turned into error results so the future always completes and the
				// caller never waits the full timeout for a thrown error.
				future.complete(resolver.get());
			} catch (Exception e) {
				POSLogger.error(e);
				future.complete(errorResult(e.getMessage()));
			}
		});
		try {
			// After 30 seconds an error is returned, but the queued capture may still finish and
			// write a file afterwards.
			return future.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			POSLogger.error(e);
			return errorResult("Capture timed out or failed: " + e.getMessage());
		}
	}

	private static CaptureResult snapshotSceneNow(Scene scene, String title, boolean dialog) {
		try {
			Node root = scene.getRoot();
			// Node.snapshot must run on the FX application thread. Passing null allocates an image
			// sized to the node.
			WritableImage image = root.snapshot(new SnapshotParameters(), null);
			File outFile = newOutputFile(dialog ? "dialog" : "window");
			BufferedImage buffered = SwingFXUtils.fromFXImage(image, null);
			ImageIO.write(buffered, "png", outFile);
			CaptureResult result = new CaptureResult();
			result.path = outFile.getAbsolutePath();
			result.screen = title;
			result.dialog = dialog;
			return result;
		} catch (Exception e) {
			POSLogger.error(e);
			return errorResult(e.getMessage());
		}
	}

	private static File newOutputFile(String prefix) {
		// A relative directory name resolves against the process working directory.
		String dirName = POSGeneralSettings.getProperty("pos-doc-screenshots-dir", "doc-screenshots");
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is prefix plus millisecond time, e.g. "window-<millis>.png". It is unique only
		// per prefix and millisecond.
		String name = prefix + "-" + System.currentTimeMillis() + ".png";
		return new File(dir, name);
	}

	/**
	 * Only error is set. A null path marks the capture as failed.
	 */
	private static CaptureResult errorResult(String message) {
		CaptureResult result = new CaptureResult();
		result.error = message;
		return result;
	}

}
